/*
 * Callback for a click on a list item, given the possibly null item and its position.
 */
package net.ralterio.kit.utils

interface OnItemClickListener<T> {

    fun onItemClick(item: T?, position: Int)
}
