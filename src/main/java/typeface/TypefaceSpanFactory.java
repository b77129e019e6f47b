/*
 * Wraps a given Typeface in a new TypefaceSpan, a constructor needing Android API 28.
 */
package typeface;

import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

public final class TypefaceSpanFactory {
    public static TypefaceSpan createSpan(Typeface typeface) {
        return new TypefaceSpan(typeface);
    }
}
