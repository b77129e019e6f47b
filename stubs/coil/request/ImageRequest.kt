// Stand-in for coil.request.ImageRequest: what to load, into which view, with crossfade and transformations.
package coil.request

import android.content.Context
import android.widget.ImageView
import coil.transform.Transformation

class ImageRequest private constructor(
    val data: Any?,
    val target: ImageView?,
    val crossfade: Boolean,
    val transformations: List<Transformation>,
) {
    /**
     * The context is taken but never read, and the built request exposes none, unlike Coil's
     * ImageRequest.
     */
    class Builder(private val context: Context) {
        private var data: Any? = null
        private var target: ImageView? = null
        private var crossfade = false
        private var transformations: List<Transformation> = emptyList()

        fun data(data: Any?): Builder = apply { this.data = data }

        fun target(imageView: ImageView): Builder = apply { target = imageView }

        fun crossfade(enable: Boolean): Builder = apply { crossfade = enable }

        fun transformations(vararg transformations: Transformation): Builder =
            apply { this.transformations = transformations.toList() }

        fun build(): ImageRequest = ImageRequest(data, target, crossfade, transformations)
    }
}
