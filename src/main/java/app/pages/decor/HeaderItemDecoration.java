/*
 * Reserves room above the first list item and paints a header bar with a title over the list at
 * the top padding edge, whatever the scroll position. The constructor reads colours, text size,
 * font and sizes from the activity's resources and picks text alignment from the locale's layout
 * direction. getItemOffsets makes the gap, and onDrawOver fills it with the background and draws
 * the title, which can be changed through the public title field.
 */
package app.pages.decor;

import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks2.CallbackDispatcher;
import app.fonts.FontCache;

/** Draws a title header above the first item of the list. */
public final class HeaderItemDecoration extends RecyclerView.ItemDecoration {
    public final Paint titlePaint;
    public final Paint backgroundPaint;
    public final int headerHeight;
    public final int textPadding;
    public         String title = "";
    public         boolean rtl  = false;

    public HeaderItemDecoration(AddedFileListActivity context) {
        titlePaint = new Paint();
        titlePaint.setColor(androidx.core.content.ContextCompat.getColor(context, 2131034438));
        titlePaint.setTextSize(context.getResources().getDimensionPixelSize(
                2131100603));
        // If the font lookup fails or returns null, the paint keeps its default typeface, and the
        // exception is only printed.
        try {
            Typeface font = FontCache.getFont(
                    2131230729, context);
            if (font != null) titlePaint.setTypeface(font);
        } catch (Exception e) { e.printStackTrace(); }
        titlePaint.setAntiAlias(true);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(androidx.core.content.ContextCompat.getColor(context, 2131034298));
        // On API 24 and above, the direction comes from the first locale of the configuration's
        // locale list; on older versions it comes from the single locale field.
        int layoutDirection = Build.VERSION.SDK_INT >= 24
                ? TextUtils.getLayoutDirectionFromLocale(app.storage2.ApiCompat.firstLocale(context.getResources().getConfiguration().getLocales()))
                : TextUtils.getLayoutDirectionFromLocale(context.getResources().getConfiguration().locale);
        // TextUtils returns 1 for a right-to-left locale, which is View.LAYOUT_DIRECTION_RTL.
        rtl = layoutDirection == 1;
        // With right alignment, the x passed to drawText is where the text ends, so onDrawOver
        // passes the right edge in that case.
        if (rtl) titlePaint.setTextAlign(Paint.Align.RIGHT);
        headerHeight = context.getResources().getDimensionPixelSize(2131100274);
        textPadding  = context.getResources().getDimensionPixelSize(2131100208);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only adapter position 0 gets the top inset, so the header space opens once, above the
        // first item, and every other item gets none.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = headerHeight;
        } else {
            outRect.top = 0;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int headerHeight = this.headerHeight;
        super.onDrawOver(canvas, parent, state);
        int left,right;
        float headerTop;
        // The bar spans the width inside the horizontal padding and starts at the top padding. If
        // any step throws, the method returns without drawing the title.
        try {
            left  = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            headerTop = parent.getPaddingTop();
            float headerBottom = headerTop + headerHeight;
            canvas.drawRect(left, headerTop, right, headerBottom, backgroundPaint);
        } catch (Throwable t) { t.printStackTrace(); return; }
        Paint pnt = titlePaint;
        float textHeight;
        float top;
        try {
            Paint.FontMetrics metrics = pnt.getFontMetrics();
            textHeight = metrics.bottom - metrics.top;
            top = metrics.top;
        } catch (Throwable t) { t.printStackTrace(); return; }
        // metrics.top is negative, so subtracting it moves the value down by the text's top extent
        // and gives the baseline that drawText expects.
        float cy = CallbackDispatcher.normalizeOffset(headerHeight, textHeight, 2.0f, headerTop) - top;
        try {
            // In right-to-left mode, the text ends textPadding in from the right edge; otherwise
            // it starts textPadding in from the left edge.
            int startX = rtl ? right - textPadding : left + textPadding;
            canvas.drawText(title, startX, cy, pnt);
        } catch (Throwable t) { t.printStackTrace(); }
    }
}
