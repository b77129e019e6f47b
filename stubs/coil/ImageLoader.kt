// Stand-in for coil.ImageLoader: runs an ImageRequest through Glide into its target view.
package coil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import coil.request.ImageRequest

class ImageLoader internal constructor() {
    fun enqueue(request: ImageRequest) {
        // Without a target nothing loads here; Coil still runs such a request.
        val target = request.target ?: return
        var glideRequest = Glide.with(target).load(request.data)
        if (request.crossfade) {
            glideRequest = glideRequest.transition(DrawableTransitionOptions.withCrossFade())
        }
        if (request.transformations.isNotEmpty()) {
            glideRequest = glideRequest.transform(MultiTransformation(request.transformations.flatMap { it.toGlide() }))
        }
        glideRequest.into(target)
    }
}
