/*
 * Paints a spreadsheet's row number strip onto a Canvas, sizes the strip's width from the item
 * row's digits, and measures how far the rows reach down. measureHeight and drawRows share one
 * walk. The y position starts at 30 * scale, and the item row's scaled heightRatio is added first
 * when frozenRow is false. Each following row then adds its own size, or sheet.defaultSize, unless
 * it is collapsed. drawRows also draws grid lines across screenWidth and 1-based row numbers
 * centered in the strip, at most 300 rows per call, overwriting the offset and bounds fields.
 */
package app.sheet.header;

import model.Cell;
import model.Sheet;
import layout.AllFilesFragment;
import render.PaintPool;
import theme.ThemeColors;
import util.Logger2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

// Draws the row number strip: the frozen row first, then the visible rows down to the clip edge.
public final class RowHeader {

    /**
     * Source of the sheet, default row size and current row item; it must be set before any method
     * is called.
     */
    public FontListItem viewport;
    /**
     * Strip width in pixels; updateWidth sets it and drawRows reads it, so updateWidth should run
     * first.
     */
    public int width;
    public Rect bounds;
    /**
     * Running y position; after a pass it holds the bottom of the last row reached.
     */
    public float offset;

    /**
     * Width is the unscaled 16-unit text width of rowIndex plus 10, at least 50, then scaled and
     * rounded. Example: text 36 wide gives 46, raised to 50, and scale 2 makes 100.
     */
    public final void updateWidth(float scale) {
        Paint paint = PaintPool.USTwos.obtain();
        paint.setTextSize(16.0f);
        width = Math.round(Math.max(Math.round(paint.measureText(String.valueOf(viewport.item.rowIndex))) + 10, 50) * scale);
    }

    /**
     * Returns the y where the strip ends, capped at the clip's bottom, and draws nothing. Example:
     * scale 1, default size 20 and clip bottom 100 give 30, 50, 70, 90, 110, so 100 is returned.
     */
    public final int measureHeight(Canvas canvas, float scale) {
        canvas.save();
        Rect saveRect = canvas.getClipBounds();
        Paint paint = PaintPool.USTwos.obtain();
        paint.setTextSize(16.0f * scale);
        // Rows start 30 * scale below the top of the canvas.
        offset = 30.0f * scale;
        Rect clipBounds = canvas.getClipBounds();
        Sheet sheet = viewport.sheet;
        AllFilesFragment rowItem = viewport.item;
        int rowIdx = rowItem.rowIndex >= 0 ? rowItem.rowIndex : 0;
        if (!rowItem.frozenRow) {
            rowIdx++;
            offset = (float) (offset + ((double) rowItem.heightRatio * (double) scale));
        }
        // The row cap is 65536 when settings.large is set, otherwise 1048576.
        int maxRows = sheet.settings.large ? 65536 : 1048576;
        while (offset <= clipBounds.bottom && rowIdx < maxRows) {
            Cell cellRow = sheet.cellAt(rowIdx);
            // A row with no Cell uses the sheet default size; a collapsed row adds no height but
            // still advances the index.
            if (cellRow == null || !cellRow.isCollapsed()) {
                float rowHeight = cellRow == null ? viewport.sheet.defaultSize * scale : cellRow.size * scale;
                offset += rowHeight;
            }
            rowIdx++;
        }
        canvas.restore();
        return Math.min((int) offset, saveRect.bottom);
    }

    public final void drawRows(Canvas canvas, int screenWidth, float scale) {
        canvas.save();
        Paint paint = PaintPool.USTwos.obtain();
        int textColor = paint.getColor();
        float textSize = paint.getTextSize();
        paint.setTextSize(16.0f * scale);
        offset = 30.0f * scale;
        // bounds is replaced by a fresh clip-bounds Rect, so it need not be set beforehand; the
        // whole strip is then painted white before any row.
        bounds = canvas.getClipBounds();
        bounds.set(0, 0, width, bounds.bottom);
        paint.setColor(-1);
        canvas.drawRect(bounds, paint);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        Rect clipRect = canvas.getClipBounds();

        Sheet sheet = viewport.sheet;
        AllFilesFragment freezeRow = viewport.item;
        int freezeRowIdx = Math.max(freezeRow.rowIndex, 0);

        if (!freezeRow.frozenRow) {
            // The frozen row is drawn with its visible part only, text placed against its full height.
            int visibleScreenWidth = screenWidth;
            Paint.FontMetrics freezeFontMetrics = paint.getFontMetrics();
            canvas.getClipBounds();
            // rowHeight is the row's full scaled height; rh is the part on screen.
            float rowHeight = freezeRow.dpHeight * scale;
            float rh = (float) ((double) freezeRow.heightRatio * (double) scale);

            if (Logger2.isRowSelected(this.viewport.sheet, freezeRow.rowIndex)) {
                if (this.viewport.sheet.orientation == 1) {
                    paint.setColor(ThemeColors.strong);
                } else {
                    paint.setColor(ThemeColors.soft);
                }
            } else {
                paint.setColor(-1);
            }

            bounds.set(0, (int) offset, width, (int) (rh + offset));
            canvas.drawRect(bounds, paint);

            paint.setColor(-2959399);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(1.0f);
            // Grid line across the whole screenWidth at the row's top, followed by a second line
            // limited to the strip, in the selection or grid color.
            canvas.drawRect(0.0f, offset, visibleScreenWidth, offset + 1.0f, paint);

            if (Logger2.isRowSelected(this.viewport.sheet, freezeRow.rowIndex)) {
                if (this.viewport.sheet.orientation == 1) {
                    paint.setColor(ThemeColors.strong);
                } else {
                    paint.setColor(ThemeColors.soft);
                }
            } else {
                paint.setColor(-2959399);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(1.0f);
            }
            canvas.drawRect(0.0f, offset, this.width, offset + 1.0f, paint);

            canvas.save();
            canvas.clipRect(bounds);

            // Bold white text is used only when orientation is 1 and the row is selected.
            if (viewport.sheet.orientation == 1 && Logger2.isRowSelected(viewport.sheet, freezeRow.rowIndex)) {
                paint.setColor(-1);
                paint.setTypeface(Typeface.defaultFromStyle(1));
            } else {
                paint.setColor(-16777216);
                paint.setTypeface(Typeface.defaultFromStyle(0));
            }

            // Shown row numbers are 1-based, one more than the index.
            String rowNumberStr = String.valueOf(freezeRow.rowIndex + 1);
            int textWidth = (int) paint.measureText(rowNumberStr);
            int rowCaption = (this.width - textWidth) / 2;
            int textHeight = (int) (rowHeight - Math.ceil(freezeFontMetrics.descent - freezeFontMetrics.ascent));
            // Text is centered on the full height, then raised by the hidden part. Example:
            // rowHeight 40, rh 15 and a text box 19 high give textHeight 21 and 21 / 2 = 10, with
            // the baseline raised 25 above where a full row would put it.
            canvas.drawText(rowNumberStr, rowCaption, offset + (textHeight / 2) - freezeFontMetrics.ascent
                    - (rowHeight - rh), paint);

            canvas.restore();

            offset = (float) ((double) offset + ((double) freezeRow.heightRatio * (double) scale));
            freezeRowIdx++;
        }

        int maxRows = sheet.settings.large ? 65536 : 1048576;

        // At most 300 rows are drawn per pass.
        int drawCount = 0;
        // The 300 count includes collapsed rows, so a long run of them also ends the pass.
        while (offset <= clipRect.bottom && freezeRowIdx < maxRows && drawCount < 300) {
            Cell cellRow = sheet.cellAt(freezeRowIdx);
            // A collapsed row is drawn as a 2-pixel line at offset and adds no height.
            if (cellRow != null && cellRow.isCollapsed()) {
                paint.setColor(-2959399);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(1.0f);
                canvas.drawRect(0.0f, offset - 1, this.width, offset + 1, paint);
                freezeRowIdx++;
                drawCount++;
                continue;
            }

            // Height is at least 1 pixel, so offset keeps moving even for rows of size 0.
            float rowHeight = Math.max((cellRow == null ? viewport.sheet.defaultSize : cellRow.size) * scale, 1.0f);

            if (Logger2.isRowSelected(viewport.sheet, freezeRowIdx)) {
                if (this.viewport.sheet.orientation == 1) {
                    paint.setColor(ThemeColors.strong);
                } else {
                    paint.setColor(ThemeColors.soft);
                }
            } else {
                paint.setColor(-1);
            }

            bounds.set(0, (int) offset, this.width, (int) (rowHeight + offset));
            canvas.drawRect(bounds, paint);

            paint.setColor(-2959399);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(1.0f);
            canvas.drawRect(0.0f, offset, screenWidth, offset + 1.0f, paint);

            if (Logger2.isRowSelected(viewport.sheet, freezeRowIdx)) {
                if (this.viewport.sheet.orientation == 1) {
                    paint.setColor(ThemeColors.strong);
                } else {
                    paint.setColor(ThemeColors.soft);
                }
            } else {
                paint.setColor(-2959399);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(1.0f);
            }
            canvas.drawRect(0.0f, offset, this.width, offset + 1.0f, paint);

            canvas.save();
            canvas.clipRect(bounds);

            if (viewport.sheet.orientation == 1 && Logger2.isRowSelected(viewport.sheet, freezeRowIdx)) {
                paint.setColor(-1);
                paint.setTypeface(Typeface.defaultFromStyle(1));
            } else {
                paint.setColor(-16777216);
                paint.setTypeface(Typeface.defaultFromStyle(0));
            }

            String rowNumber = String.valueOf(freezeRowIdx + 1);
            int textWidth;
            // If measuring fails, width 0 is used and the number starts at the strip's center.
            try {
                textWidth = (int) paint.measureText(rowNumber);
            } catch (Throwable e) {
                e.printStackTrace();
                textWidth = 0;
            }
            int markerX = (this.width - textWidth) / 2;
            int vecticalOffset = (int) (rowHeight - Math.ceil(fontMetrics.descent - fontMetrics.ascent));
            // Example: rowHeight 30 and a text box 19 high give (30 - 19) = 11 and 11 / 2 = 5, so
            // the baseline is offset + 5 minus the negative ascent.
            canvas.drawText(rowNumber, markerX, offset + (vecticalOffset / 2) - fontMetrics.ascent, paint);

            canvas.restore();

            offset += rowHeight;
            freezeRowIdx++;
            drawCount++;
        }

        paint.setColor(-2959399);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1.0f);
        // Closing line under the last row, drawn across screenWidth and again across the strip.
        canvas.drawRect(0.0f, offset, screenWidth, offset + 1.0f, paint);

        paint.setColor(-2959399);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1.0f);
        canvas.drawRect(0.0f, offset, this.width, offset + 1.0f, paint);

        // Space below the last row, down to the clip bottom, is filled white across the full clip
        // width.
        if (offset < clipRect.bottom) {
            paint.setColor(-1);
            bounds.set(0, (int) (offset + 1), clipRect.right, clipRect.bottom);
            canvas.drawRect(bounds, paint);
        }

        paint.setColor(-2959399);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1.0f);
        // Right border of the strip, from the top down to the last row.
        canvas.drawRect(width, 0.0f, width + 1, offset, paint);

        // Only color and text size are restored; style, stroke width and typeface stay as last
        // set.
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        canvas.restore();
    }
}
