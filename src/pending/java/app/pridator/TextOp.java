/*
 * Captures a text run with its position, font size, font id and name, encoding, style flags and a
 * copied transform. apply then writes it to a native PDF page through pageWriteText.
 */
package app.pridator;

import app.featureloader.callback.PdfOperation;

import android.graphics.Matrix;

import lib.pdfeditor.ZjPDFCore;

public final class TextOp implements PdfOperation {
    public final String text;
    public final float x;
    public final float y;
    public final float fontSize;
    public final int fontId;
    public final String fontName;
    public final String encoding;
    public final boolean bold;
    public final boolean italic;
    public final boolean underline;
    public final boolean strike;
    public final Matrix matrix;

    public TextOp(final String text, final float x, final float y,
                  final float fontSize, final int fontId,
                  final String fontName, final String encoding,
                  final boolean bold, final boolean italic,
                  final boolean underline, final boolean strike,
                  final Matrix matrix) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.fontSize = fontSize;
        this.fontId = fontId;
        this.fontName = fontName;
        this.encoding = encoding;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strike = strike;
        // The matrix is copied so that the operation keeps the transform as it was at construction
        // time.
        this.matrix = new Matrix(matrix);
    }

    @Override
    public final boolean apply(ZjPDFCore.PageHandle pageHandle) {
        Boolean success = true;
        if (pageHandle.ptr != 0) {
            final float[] mat = new float[9];
            matrix.getValues(mat);

            // Spaces are stripped from the font name, so "My Font Name" is passed as "MyFontName".
            // fontName must be non-null or this line throws.
            final String pdfFontFullName = this.fontName.replace(" ", "");
            // Red, green and blue are fixed at zero, so every text run is written with the same
            // colour components.
            final float r = 0.0f;
            final float g = 0.0f;
            final float b = 0.0f;
            success = pageHandle.core.pageWriteText(pageHandle.ptr, text, x, y,
                    fontSize, fontId, pdfFontFullName, encoding,
                    bold, italic, underline, strike, r, g, b, mat);
        }
        // A null result from the core counts as success.
        return (success == null) || success;
    }

    @Override
    public final void cleanup() {
    }
}
