// Stand-in for coil.Coil: hands out the shared ImageLoader.
package coil

import android.content.Context

object Coil {
    private val imageLoader by lazy { ImageLoader() }

    @JvmStatic
    fun imageLoader(context: Context): ImageLoader = imageLoader
}
