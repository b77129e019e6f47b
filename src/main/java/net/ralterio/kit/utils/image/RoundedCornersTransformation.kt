/*
 * A Glide bitmap transformation that redraws the source into a pooled bitmap of the same size
 * through a clamped shader. It paints only a rounded rectangle inset by margin, so everything
 * outside it stays transparent. equals, hashCode and the disk cache key all use the same three
 * parameters, so Glide treats equal settings as one transformation for caching.
 */
package net.ralterio.kit.utils.image

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide 圆角变换：在距边 margin 像素内画出 radius 圆角，cornerType 决定哪些角是圆的
 */
class RoundedCornersTransformation(
    private val radius: Int,
    private val margin: Int,
    private val cornerType: CornerType = CornerType.ALL
) : BitmapTransformation() {

    enum class CornerType { ALL, TOP }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // The output keeps the source size; outWidth and outHeight are not used.
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val canvas = Canvas(bitmap)
        val rect = RectF(margin.toFloat(), margin.toFloat(), (width - margin).toFloat(), (height - margin).toFloat())
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        if (cornerType == CornerType.TOP) {
            // 下半部分补成直角
            canvas.drawRect(rect.left, minOf(rect.top + radius, rect.bottom), rect.right, rect.bottom, paint)
        }
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Changing any parameter changes the digest, so differently rounded results never share a
        // disk cache entry.
        messageDigest.update("$ID$radius$margin$cornerType".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundedCornersTransformation && other.radius == radius &&
                other.margin == margin && other.cornerType == cornerType
    }

    /**
     * For example, radius 8, margin 2 and ALL give the hash of ID plus 80000 + 200 + 0.
     */
    override fun hashCode(): Int = ID.hashCode() + radius * 10000 + margin * 100 + cornerType.ordinal

    private companion object {
        const val ID = "net.ralterio.kit.utils.image.RoundedCornersTransformation"
    }
}
