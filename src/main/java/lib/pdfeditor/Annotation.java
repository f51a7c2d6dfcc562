package lib.pdfeditor;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * An annotation or an image of a page: its box in page units and its kind.
 */
public class Annotation extends RectF {
    public enum Type {
        TEXT, LINK, FREETEXT, LINE, SQUARE, CIRCLE, POLYGON, POLYLINE, HIGHLIGHT, UNDERLINE, SQUIGGLY,
        STRIKEOUT, STAMP, CARET, INK, POPUP, FILEATTACHMENT, SOUND, MOVIE, WIDGET, SCREEN, PRINTERMARK,
        TRAPNET, WATERMARK, A3D, IMAGE, UNKNOWN
    }

    public final Type type;
    public final int imgIndex;
    public final float[] matrixValue = {1, 0, 0, 0, 1, 0, 0, 0, 1};
    /** A free-text annotation's text, colour, size, rendered look and rotation (unset for other kinds). */
    public String textContents;
    public int textColor;
    public float textSize;
    public android.graphics.Bitmap bitmap;
    public float annotRotate;

    public Annotation(float left, float top, float right, float bottom, Type type, int imgIndex) {
        super(left, top, right, bottom);
        this.type = type;
        this.imgIndex = imgIndex;
    }

    public int getImgIndex() {
        return imgIndex;
    }

    /** Sets the given matrix to this image's placement matrix. */
    public void setMatrixValue(Matrix matrix) {
        matrix.setValues(matrixValue);
    }
}
