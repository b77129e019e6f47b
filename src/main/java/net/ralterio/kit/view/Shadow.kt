/*
 * Draws a view's shadow as one rounded rectangle on a canvas it is handed. Init reads the Shadow
 * styleable once to seed twelve properties, and setting any of them invalidates the view. On every
 * call, drawShadow derives alpha, offset, bounds, scale and blur from their current values, then
 * leaves the canvas state as it found it.
 */
package net.ralterio.kit.view

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.IntDef
import com.talrovan.reader.R
import kotlin.math.cos
import kotlin.math.sin
import kotlin.properties.Delegates

/**
 * 给 view 画在内容下方的阴影。阴影形状为 view 内缩 shadowMargin、外扩 shadowRadius 的圆角矩形
 * （圆角 cornerRadius），按 shadowScale 绕中心缩放，偏移 (shadowDx, shadowDy) 再沿 shadowAngle
 * （度，90 向下）偏移 shadowElevation；blurRadius 大于 0 时按 shadowStyle 模糊。
 */
class Shadow(private val view: View, attrs: AttributeSet?, defStyleAttr: Int) : ShadowMethods {

    /**
     * Values are indices into BlurMaskFilter.Blur.values(), whose order NORMAL, SOLID, OUTER,
     * INNER matches 0 to 3.
     */
    @IntDef(NORMAL, SOLID, OUTER, INNER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Style

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    /**
     * Each property set through this delegate calls view.invalidate, so a change shows on the next
     * draw, including the sets made in init.
     */
    private fun <T> redraw(initial: T) = Delegates.observable(initial) { _, _, _ -> view.invalidate() }

    override var blurRadius by redraw(0f)
    override var shadowElevation by redraw(0f)
    override var shadowAlpha by redraw(1f)
    override var shadowScale by redraw(1f)
    override var shadowColor by redraw(0x33000000)
    override var shadowDx by redraw(0f)
    override var shadowDy by redraw(0f)
    override var shadowRadius by redraw(0f)
    @Style
    override var shadowStyle by redraw(NORMAL)
    override var cornerRadius by redraw(0f)
    override var shadowAngle by redraw(90f)
    override var shadowMargin by redraw(0f)

    init {
        val a = view.context.obtainStyledAttributes(attrs, R.styleable.Shadow, defStyleAttr, 0)
        blurRadius = a.getDimension(R.styleable.Shadow_blurRadius, blurRadius)
        shadowElevation = a.getDimension(R.styleable.Shadow_shadowElevation, shadowElevation)
        shadowAlpha = a.getFloat(R.styleable.Shadow_shadowAlpha, shadowAlpha)
        shadowScale = a.getFloat(R.styleable.Shadow_shadowScale, shadowScale)
        shadowColor = a.getColor(R.styleable.Shadow_shadowColor, shadowColor)
        shadowDx = a.getDimension(R.styleable.Shadow_shadowDx, shadowDx)
        shadowDy = a.getDimension(R.styleable.Shadow_shadowDy, shadowDy)
        shadowRadius = a.getDimension(R.styleable.Shadow_shadowRadius, shadowRadius)
        shadowStyle = a.getInt(R.styleable.Shadow_shadowStyle, shadowStyle)
        cornerRadius = a.getDimension(R.styleable.Shadow_cornerRadius, cornerRadius)
        shadowAngle = a.getFloat(R.styleable.Shadow_shadowAngle, shadowAngle)
        shadowMargin = a.getDimension(R.styleable.Shadow_shadowMargin, shadowMargin)
        a.recycle()
        // 硬件加速下 BlurMaskFilter 不生效，模糊阴影需要软件层
        if (blurRadius > 0f) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    fun drawShadow(canvas: Canvas) {
        // Example: the default color 0x33000000 has alpha 51; with shadowAlpha 0.5 this becomes 25
        // after truncation, and shadowAlpha outside 0..1 is clamped first.
        val alpha = (Color.alpha(shadowColor) * shadowAlpha.coerceIn(0f, 1f)).toInt()
        if (alpha == 0) return
        val angle = Math.toRadians(shadowAngle.toDouble())
        // Saving before translate and scale and restoring to this count at the end keeps the
        // shadow's transform off whatever the caller draws next.
        val saveCount = canvas.save()
        // Angle 90 gives cos 0 and sin 1, so an elevation of 8 moves the shadow 8 px down, on top
        // of (shadowDx, shadowDy).
        canvas.translate(
            shadowDx + shadowElevation * cos(angle).toFloat(),
            shadowDy + shadowElevation * sin(angle).toFloat()
        )
        // Example: a 100x50 view with margin 4 and radius 6 gives (4,4,96,46), which the inset
        // widens to (-2,-2,102,52).
        rect.set(shadowMargin, shadowMargin, view.width - shadowMargin, view.height - shadowMargin)
        rect.inset(-shadowRadius, -shadowRadius)
        // Scaling about the rect centre, here (50,25), grows or shrinks the shadow while keeping
        // it centred on the view.
        canvas.scale(shadowScale, shadowScale, rect.centerX(), rect.centerY())
        paint.color = shadowColor
        // Set after color, because setting color also replaces the paint's alpha.
        paint.alpha = alpha
        // A new filter is built on each draw, so changes to blurRadius or shadowStyle take effect;
        // a radius of zero or below draws a sharp edge.
        paint.maskFilter = if (blurRadius > 0f) BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.values()[shadowStyle]) else null
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        canvas.restoreToCount(saveCount)
    }

    companion object {
        const val NORMAL = 0
        const val SOLID = 1
        const val OUTER = 2
        const val INNER = 3
    }
}
