// Stand-in for coil.transform.RoundedCornersTransformation: crops the image to the view and rounds its corners (radius in px).
package coil.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners

class RoundedCornersTransformation(private val radius: Float) : Transformation() {
    override fun toGlide(): List<com.bumptech.glide.load.Transformation<Bitmap>> =
        listOf(CenterCrop(), GranularRoundedCorners(radius, radius, radius, radius))
}
