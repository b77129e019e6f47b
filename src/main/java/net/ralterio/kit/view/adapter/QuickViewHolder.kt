/*
 * A RecyclerView holder that finds child views by id and sets their text, image, visibility, state
 * and listeners. Each setter returns the holder, so calls can be chained. Most setters resolve the
 * view through getView, which caches it.
 */
package net.ralterio.kit.view.adapter

import android.graphics.Bitmap
import android.graphics.Typeface
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

/**
 * layoutId defaults to -1 when no layout id is passed.
 */
open class QuickViewHolder @JvmOverloads constructor(itemView: View, val layoutId: Int = -1) :
    RecyclerView.ViewHolder(itemView) {
    @JvmField
    val rootView: View = itemView
    /**
     * Maps each view id to a weak reference to the child found for it, so later lookups skip
     * findViewById.
     */
    private val viewCache: SparseArray<WeakReference<View>> = SparseArray()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T {
        val viewReference = viewCache[viewId]
        return if (viewReference == null) {
            val view: View? = itemView.findViewById(viewId)
            if (view != null) {
                viewCache.put(viewId, WeakReference(view))
            }
            view
        } else {
            viewReference.get()
        } as T
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getViewOrNull(@IdRes viewId: Int): T? {
        return itemView.findViewById<View>(viewId) as? T
    }

    fun setImageResource2(viewId: Int, resId: Int): QuickViewHolder {
        getView<ImageView>(viewId).setImageResource(resId)
        return this
    }

    fun setViewLongClickListener(viewId: Int, listener: View.OnLongClickListener?): QuickViewHolder {
        getView<View>(viewId).setOnLongClickListener(listener)
        return this
    }

    fun setLineSpacing2(viewId: Int, add: Float): QuickViewHolder {
        // The value is added as extra spacing with a multiplier of 1, so the original line height
        // is kept.
        getView<TextView>(viewId).setLineSpacing(add, 1f)
        return this
    }

    fun setTypeface2(viewId: Int, typeface: Typeface): QuickViewHolder {
        getView<TextView>(viewId).typeface = typeface
        return this
    }

    fun setTextSize2(viewId: Int, sp: Float): QuickViewHolder {
        // The size is read in scaled pixels, so it follows the user's font scale.
        getView<TextView>(viewId).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
        return this
    }

    fun setVisibility2(viewId: Int, visibility: Int): QuickViewHolder {
        getView<View>(viewId).visibility = visibility
        return this
    }

    fun setImageBitmap2(viewId: Int, bitmap: Bitmap?): QuickViewHolder {
        getView<ImageView>(viewId).setImageBitmap(bitmap)
        return this
    }

    fun setViewClickListener(viewId: Int, listener: View.OnClickListener?): QuickViewHolder {
        getView<View>(viewId).setOnClickListener(listener)
        return this
    }

    fun setFakeBold(viewId: Int, isBold: Boolean): QuickViewHolder {
        // Sets the fake-bold flag on the TextView's paint rather than changing its typeface.
        getView<TextView>(viewId).paint.isFakeBoldText = isBold
        return this
    }

    /**
     * Acts on the whole row rather than a child view.
     */
    fun setItemClickListener(listener: View.OnClickListener?): QuickViewHolder {
        itemView.setOnClickListener(listener)
        return this
    }

    fun setBackgroundResource2(viewId: Int, resId: Int): QuickViewHolder {
        getView<View>(viewId).setBackgroundResource(resId)
        return this
    }

    fun getItemView(): View {
        return itemView
    }

    fun setChecked2(viewId: Int, checked: Boolean): QuickViewHolder {
        (getView<View>(viewId) as Checkable).isChecked = checked
        return this
    }

    fun setItemLongClickListener(listener: View.OnLongClickListener?) : QuickViewHolder{
        itemView.setOnLongClickListener(listener)
        return this
    }

    fun setSelected2(viewId: Int, select: Boolean): QuickViewHolder {
        getView<View>(viewId).isSelected = select
        return this
    }
}
