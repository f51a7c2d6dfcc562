/*
 * Mutable holder that pairs an Annotation with list display data, including a preview bitmap and
 * its size.
 */
package app.jaldetro;

import android.graphics.Bitmap;

import lib.pdfeditor.Annotation;

public final class AnnotationItem {
    public int type;
    public String text;
    public int pageNumber;
    public boolean selected;
    public Annotation annotation;
    public float rotation;
    public Bitmap preview;
    public int width;
    public int height;
}
