/*
 * Computes bounding boxes for ink strokes and groups strokes into INK annotation geometries. A
 * stroke's box spans its non-null points, is grown on every side by the line width (a width of
 * zero counts as one) and is clamped to the page size passed as a PointF. buildAnnotations starts
 * a new geometry whenever a stroke's width or style id differs from the previous stroke's. matches
 * compares geometries by page, kind and bounds only.
 */
package app.jaldetro;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

import lib.pdfeditor.Annotation;

public final class AnnotationGeometry {
    public float[] widths;
    public PointF[][] strokes;
    public int index;
    public int page;
    public Rect bounds;
    public Annotation.Type kind;
    public PointF[] points;
    public int[] ids;

    /**
     * Returns one box over all strokes. An empty outer array returns an all-zero rectangle without
     * clamping. Null or empty strokes and null points are skipped. Example: points (10,20) and
     * (30,5), width 2, size (31,100): min/max gives 10,5,30,20; the inset by -2 gives 8,3,32,22;
     * clamping cuts right to 31.
     */
    public static RectF computeBounds(PointF[][] pointsArray, float lineWidth, PointF size) {
        RectF boundingBox = new RectF();
        int pointIndex = 0;
        if (pointsArray.length == 0) {
            return boundingBox;
        }
        if (lineWidth == 0.0f) {
            lineWidth = 1.0f;
        }
        int strokeIndex = 0;
        // The first point sets all four edges, so the box is not stretched toward the initial zero
        // rectangle.
        boolean first = true;
        while (strokeIndex < pointsArray.length) {
            PointF[] current = pointsArray[strokeIndex];
            if (!(current == null || current.length == 0)) {
                for (int i = pointIndex; i < current.length; i++) {
                    PointF point = current[i];
                    if (point != null) {
                        if (first) {
                            float f2 = point.x;
                            boundingBox.left = f2;
                            boundingBox.right = f2;
                            float f3 = point.y;
                            boundingBox.top = f3;
                            boundingBox.bottom = f3;
                            first = false;
                        } else {
                            boundingBox.left = Math.min(boundingBox.left, point.x);
                            boundingBox.top = Math.min(boundingBox.top, point.y);
                            boundingBox.right = Math.max(boundingBox.right, point.x);
                            boundingBox.bottom = Math.max(boundingBox.bottom, point.y);
                        }
                    }
                }
            }
            strokeIndex++;
            pointIndex = 0;
        }
        if (!first) {
            float f4 = boundingBox.left;
            float f5 = -lineWidth;
            // A negative inset moves each edge outward by lineWidth.
            boundingBox.inset(f5, f5);
            if (f4 == boundingBox.left && boundingBox.isEmpty()) {
                boundingBox.left -= lineWidth;
                boundingBox.top -= lineWidth;
                boundingBox.right += lineWidth;
                boundingBox.bottom += lineWidth;
            }
        }
        clampToBounds(size, boundingBox);
        return boundingBox;
    }

    /**
     * Missing widths or style ids past the end of their arrays count as 0. Example: widths {2,2,3}
     * and styleIds {1,1,1} give two geometries, one for strokes 0–1 and one for stroke 2. Widths
     * {2} over three strokes with the same style also give two: stroke 0, then strokes 1–2, which
     * both get width 0.
     */
    public static ArrayList<AnnotationGeometry> buildAnnotations(int pageIndex, PointF[][] pointsArray, int[] styleIds, float[] widths, PointF size) {
        ArrayList<AnnotationGeometry> annotations = new ArrayList<>();
        RectF bounds = new RectF();
        AnnotationGeometry geometry = null;
        // The -1 seeds make the first stroke open a geometry, unless its width and its style id
        // are both -1.
        float lastWidth = -1.0f;
        int lastStyle = -1;
        int strokeIndex = 0;
        for (PointF[] current : pointsArray) {
            float width = strokeIndex < widths.length ? widths[strokeIndex] : 0.0f;
            int styleId = strokeIndex < styleIds.length ? styleIds[strokeIndex] : 0;
            // A new annotation starts whenever the width or style changes.
            boolean newBatch = false;
            if (width != lastWidth) {
                newBatch = true;
                lastWidth = width;
            }
            if (styleId != lastStyle) {
                newBatch = true;
                lastStyle = styleId;
            }
            if (newBatch) {
                // Resetting bounds here keeps each geometry's box limited to its own strokes.
                bounds = new RectF();
                geometry = new AnnotationGeometry();
                geometry.page = pageIndex;
                geometry.bounds = new Rect();
                geometry.kind = Annotation.Type.INK;
                geometry.index = 0;
                annotations.add(geometry);
            }
            RectF strokeBounds = new RectF();
            if (current != null && current.length != 0) {
                float stroke = width == 0.0f ? 1.0f : (float) width;
                boolean first = true;
                for (int i = 0; i < current.length; i++) {
                    PointF point = current[i];
                    if (point != null) {
                        if (first) {
                            float f2 = point.x;
                            strokeBounds.left = f2;
                            strokeBounds.right = f2;
                            float f3 = point.y;
                            strokeBounds.top = f3;
                            strokeBounds.bottom = f3;
                            first = false;
                        } else {
                            strokeBounds.left = Math.min(strokeBounds.left, point.x);
                            strokeBounds.top = Math.min(strokeBounds.top, point.y);
                            strokeBounds.right = Math.max(strokeBounds.right, point.x);
                            strokeBounds.bottom = Math.max(strokeBounds.bottom, point.y);
                        }
                    }
                }
                if (!first) {
                    float f4 = strokeBounds.left;
                    float f5 = -stroke;
                    strokeBounds.inset(f5, f5);
                    if (f4 == strokeBounds.left && strokeBounds.isEmpty()) {
                        strokeBounds.left -= stroke;
                        strokeBounds.top -= stroke;
                        strokeBounds.right += stroke;
                        strokeBounds.bottom += stroke;
                    }
                }
            }
            // RectF.union ignores an empty argument and copies the argument into an empty
            // receiver. So null or empty strokes add nothing, and the first real stroke sets the
            // box.
            bounds.union(strokeBounds);
            clampToBounds(size, bounds);
            // geometry is null only in the -1/-1 first-stroke case. Rounding on every pass leaves
            // geometry.bounds equal to the union after the batch's last stroke.
            if (geometry != null) {
                bounds.round(geometry.bounds);
            }
            strokeIndex++;
        }
        return annotations;
    }

    /**
     * Edits the rectangle in place. Left and top are raised to 0, and right and bottom are lowered
     * to size.x and size.y, each edge independently.
     */
    public static void clampToBounds(PointF size, RectF rect) {
        if (rect.left < 0.0f) {
            rect.left = 0.0f;
        }
        if (rect.top < 0.0f) {
            rect.top = 0.0f;
        }
        if (rect.right > size.x) {
            rect.right = size.x;
        }
        if (rect.bottom > size.y) {
            rect.bottom = size.y;
        }
    }

    /**
     * Strokes, points, widths and ids are not compared. A null bounds on either side throws
     * NullPointerException.
     */
    public final boolean matches(AnnotationGeometry annotationGeometry) {
        return this.page == annotationGeometry.page && this.kind == annotationGeometry.kind && this.bounds.left == annotationGeometry.bounds.left && this.bounds.top == annotationGeometry.bounds.top && this.bounds.right == annotationGeometry.bounds.right && this.bounds.bottom == annotationGeometry.bounds.bottom;
    }
}
