/*
 * Paints a spreadsheet's column header strip onto a Canvas, and measures how far that strip
 * reaches. Both methods walk the same path. The x position starts at viewport.scroll.start. When
 * frozenColumn is false, the scaled widthRatio of viewport.item's column is added first. Each
 * later non-gap column then adds its scaled width until the clip's right edge or the column cap is
 * passed. drawColumns also fills each cell, draws grid lines and centers labels from
 * Logger2.columnName, overwriting the shared offset and bounds fields on every call.
 */
package app.sheet.header;

import model.Sheet;
import layout.AllFilesFragment;
import render.PaintPool;
import theme.ThemeColors;
import util.Logger2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

// Draws the column header strip: the frozen column first, then the visible columns up to the clip edge.
public final class ColumnHeader {

    /**
     * Source of the sheet, scroll start and current column item; it must be set before either
     * method runs.
     */
    public FontListItem viewport;
    public int height;
    /**
     * Running x position; after either method it holds the right edge of the last column reached.
     */
    public float offset;
    /**
     * Reused rectangle for each cell; drawColumns only calls set on it, so it must already exist
     * before drawing.
     */
    public Rect bounds;

    /**
     * Returns the x where the header ends, capped at the clip's right edge, and draws nothing.
     * Example: start 0, scale 2, a 40-unit item column, then 64-unit columns against a clip right
     * of 300 give 80, 208, 336, so 300 is returned.
     */
    public final int measureWidth(Canvas canvas, float scale) {
        canvas.save();
        Rect save = canvas.getClipBounds();
        Paint paint = PaintPool.USTwos.obtain();
        paint.setTextSize(16f * scale);
        offset = viewport.scroll.start;
        Rect clipBounds = canvas.getClipBounds();
        Sheet sheet = viewport.sheet;
        AllFilesFragment columnItem = viewport.item;
        int start = columnItem.columnIndex;
        int index = start > 0 ? start : 0;
        // When frozenColumn is false, the item's own column is counted first with its scaled
        // widthRatio and the scan resumes at the next index, matching drawColumns.
        if (!columnItem.frozenColumn) {
            index++;
            offset = (float) (offset + (columnItem.widthRatio * scale));
        }
        // The index cap is 256 when settings.large is set, otherwise 16384.
        int maxCols = sheet.settings.large ? 256 : 16384;
        while (offset <= clipBounds.right && index < maxCols) {
            // Gap columns add no width but still advance the index.
            if (!sheet.isGap(index)) {
                offset += sheet.widthOf(index) * scale;
            }
            index++;
        }
        canvas.restore();
        return Math.min((int) offset, save.right);
    }

    public final void drawColumns(Canvas canvas, int gridHeight, float scale) {
        canvas.save();
        Paint paint = PaintPool.USTwos.obtain();
        // Color and text size are saved here so they can be restored at the end of the pass.
        int color = paint.getColor();
        float size = paint.getTextSize();
        paint.setTextSize(16f * scale);
        offset = viewport.scroll.start;
        canvas.getClipBounds();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        Rect clipBounds = canvas.getClipBounds();

        Sheet sheet = viewport.sheet;
        AllFilesFragment column = viewport.item;
        int index = column.columnIndex > 0 ? column.columnIndex : 0;

        if (!column.frozenColumn) {
            // The frozen column is drawn with its visible part only, text aligned to its full width.
            Paint.FontMetrics frozenMetrics = paint.getFontMetrics();
            // value is the column's full scaled width; visibleWidth is the part on screen.
            float value = column.dpWidth * scale;
            float visibleWidth = (float) (column.widthRatio * scale);

            // Selected fill uses ThemeColors.strong when orientation is 2 and soft otherwise;
            // unselected cells are filled opaque white (-1).
            if (Logger2.isColumnSelected(viewport.sheet, column.columnIndex)) {
                if (this.viewport.sheet.orientation == 2) {
                    paint.setColor(ThemeColors.strong);
                } else {
                    paint.setColor(ThemeColors.soft);
                }
            } else {
                paint.setColor(-1);
            }

            bounds.set((int) offset, 0, (int) (offset + visibleWidth), height);
            canvas.drawRect(bounds, paint);

            if (Logger2.isColumnSelected(viewport.sheet, column.columnIndex)) {
                if (this.viewport.sheet.orientation == 2) {
                    paint.setColor(ThemeColors.strong);
                } else {
                    paint.setColor(ThemeColors.soft);
                }
            } else {
                paint.setColor(-2959399);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(1.0f);
            }
            // One-pixel left edge of the cell, in the selection color or in the grid color
            // -2959399.
            canvas.drawRect(offset, 0.0f, offset + 1.0f, this.height, paint);

            canvas.save();
            // Clipping to the visible part hides whatever of the label falls outside it.
            canvas.clipRect(bounds);

            // Bold white text is used only for a selected column when orientation is 2; otherwise
            // the text is normal and black.
            if (viewport.sheet.orientation == 2 && Logger2.isColumnSelected(viewport.sheet, column.columnIndex)) {
                paint.setColor(-1);
                paint.setTypeface(Typeface.defaultFromStyle(1));
            } else {
                paint.setColor(-16777216);
                paint.setTypeface(Typeface.defaultFromStyle(0));
            }

            String label = Logger2.columnName(column.columnIndex);
            float textX = (value - paint.measureText(label)) / 2.0f;
            // Example: height 48 and a text box 19 high give (48 - 19) / 2 = 14 as the text top;
            // the baseline is then that minus the negative ascent.
            float textTop = (((int) (height - Math.ceil(frozenMetrics.descent - frozenMetrics.ascent))) / 2);
            // The label is centered on the full width, then shifted left by the hidden part.
            // Example: value 100, visibleWidth 40 and text 30 wide give textX 35 and x = offset +
            // 35 - 60, so only the label's right side shows.
            canvas.drawText(label, offset + textX - (value - visibleWidth), textTop - frozenMetrics.ascent, paint);

            canvas.restore();

            offset = (float) (offset + (column.widthRatio * scale));
            index++;
        }

        int maxCols = sheet.settings.large ? 256 : 16384;
        // Same scan as measureWidth, so both stop at the same column.
        while (offset <= clipBounds.right && index < maxCols) {
            // A gap column is drawn as a 2-pixel line centered on offset and takes no width.
            if (sheet.isGap(index)) {
                paint.setColor(-2959399);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(1.0f);
                canvas.drawRect(offset - 1, 0.0f, offset + 1, this.height, paint);
            } else {
                float value = sheet.widthOf(index) * scale;
                if (Logger2.isColumnSelected(viewport.sheet, index)) {
                    if (this.viewport.sheet.orientation == 2) {
                        paint.setColor(ThemeColors.strong);
                    } else {
                        paint.setColor(ThemeColors.soft);
                    }
                } else {
                    paint.setColor(-1);
                }

                bounds.set((int) offset, 0, (int) (offset + value), height);
                canvas.drawRect(bounds, paint);

                // Full grid-height line at each column's left edge, skipped for the item's own
                // column index.
                if (index != column.columnIndex) {
                    paint.setColor(-2959399);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setStrokeWidth(1.0f);
                    canvas.drawRect(offset, 0.0f, offset + 1.0f, gridHeight, paint);
                }
                if (Logger2.isColumnSelected(viewport.sheet, index)) {
                    if (this.viewport.sheet.orientation == 2) {
                        paint.setColor(ThemeColors.strong);
                    } else {
                        paint.setColor(ThemeColors.soft);
                    }
                } else {
                    paint.setColor(-2959399);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setStrokeWidth(1.0f);
                }
                canvas.drawRect(offset, 0.0f, offset + 1.0f, this.height, paint);

                canvas.save();
                canvas.clipRect(bounds);

                if (viewport.sheet.orientation == 2 && Logger2.isColumnSelected(viewport.sheet, index)) {
                    paint.setColor(-1);
                    paint.setTypeface(Typeface.defaultFromStyle(1));
                } else {
                    paint.setColor(-16777216);
                    paint.setTypeface(Typeface.defaultFromStyle(0));
                }

                String label = Logger2.columnName(index);
                float textX = (value - ((int) paint.measureText(label))) / 2.0f;
                canvas.drawText(label, offset + textX, ((int) (height - Math.ceil(metrics.descent - metrics.ascent)))
                        / 2 - metrics.ascent, paint);

                canvas.restore();

                offset += value;
            }
            index++;
        }

        paint.setColor(-2959399);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1.0f);
        // Closing right edge: one line through the grid height, then one through the header.
        canvas.drawRect(offset, 0.0f, offset + 1.0f, gridHeight, paint);

        paint.setColor(-2959399);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1.0f);
        canvas.drawRect(offset, 0.0f, offset + 1.0f, this.height, paint);

        // Space past the last column, up to the clip edge, is filled white.
        if (offset < clipBounds.right) {
            paint.setColor(-1);
            bounds.set(((int) offset) + 1, 0, clipBounds.right, clipBounds.bottom);
            canvas.drawRect(bounds, paint);
        }

        paint.setColor(-2959399);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1.0f);
        // Bottom border of the header, from x 0 to the last column's right edge.
        canvas.drawRect(0.0f, height, offset, height + 1, paint);
        // Only color and text size are put back; style, stroke width and typeface keep the values
        // set while drawing.
        paint.setColor(color);
        paint.setTextSize(size);
        canvas.restore();
    }
}
