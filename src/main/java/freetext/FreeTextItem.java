package freetext;

import android.graphics.Bitmap;

import lib.pdfeditor.Annotation;

/**
 * A free-text annotation of a page as the page view keeps it: its text, colour and size, the
 * annotation it came from and its index among the page's annotations.
 */
public final class FreeTextItem {
    public boolean changed;
    public int index;
    public String text;
    public int textColor;
    public float textSize;
    public Annotation annotation;
    public Bitmap bitmap;
    public int pageIndex;
    public float rotation;
}
