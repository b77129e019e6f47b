/*
 * Empty class: no fields or methods, so only the type of an instance counts.
 */
package com.torbebex.reader.bean.event

class SelectBookStoreRecommendChannelEvent {
}
