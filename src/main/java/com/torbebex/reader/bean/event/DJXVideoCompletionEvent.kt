/*
 * Empty class with no fields or methods, so only its type means anything.
 */
package com.torbebex.reader.bean.event

class DJXVideoCompletionEvent {
}
