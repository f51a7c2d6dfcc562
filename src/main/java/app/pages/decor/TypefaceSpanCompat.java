/*
 * Applies one given Typeface both when text is drawn and when it is measured.
 */
package app.pages.decor;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/** Span that applies a given Typeface. */
public final class TypefaceSpanCompat extends TypefaceSpan {
    public final Typeface typeface;

    public TypefaceSpanCompat(Typeface typeface) {
        super("");
        this.typeface = typeface;
    }

    @Override public void updateDrawState(TextPaint tp) { tp.setTypeface(typeface); }
    /**
     * Setting the typeface for measuring as well keeps measured widths in step with the glyphs
     * that are drawn.
     */
    @Override public void updateMeasureState(TextPaint tp) { tp.setTypeface(typeface); }
}
