// Stand-in for coil.transform.Transformation: a change to the loaded image, carried out by Glide.
package coil.transform

import android.graphics.Bitmap

abstract class Transformation {
    internal abstract fun toGlide(): List<com.bumptech.glide.load.Transformation<Bitmap>>
}
