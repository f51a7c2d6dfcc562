/*
 * Pairs an image annotation with its bounds as a RectF and a selection flag.
 */
package app.editor.task;

import android.graphics.RectF;

import lib.pdfeditor.Annotation;

public final class ImageBlockEntity {
    public final Annotation annotation;
    public final RectF rect;
    public boolean selected = false;

    public ImageBlockEntity(Annotation annotation) {
        this.annotation = annotation;
        // The edges are read once here, so later changes to the annotation's fields don't move
        // rect.
        this.rect = new RectF(annotation.left, annotation.top, annotation.right, annotation.bottom);
    }

    @Override
    public final String toString() {
        return "ImageBlockEntity{" +
                "annotation=" + annotation +
                ", rectF=" + rect +
                ", isSelected=" + selected +
                '}';
    }
}
