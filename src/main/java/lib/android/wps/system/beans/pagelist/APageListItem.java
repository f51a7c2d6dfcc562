package lib.android.wps.system.beans.pagelist;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One page of the office engine stand-in: the page's text on a white sheet, its size set by the
 * page list's zoom. A search hit shows as a coloured background under the found text.
 */
public class APageListItem extends TextView
{
    /** Text size at zoom 1, in scaled pixels. */
    static final float BASE_TEXT_SP = 12f;
    static final int HIT_COLOR = 0xFFFFD54F;
    static final int SELECTED_HIT_COLOR = 0xFFFF8A00;

    public final int pageIndex;
    public final String pageText;

    public APageListItem(final Context context, final int pageIndex, final String pageText) {
        super(context);
        this.pageIndex = pageIndex;
        this.pageText = pageText;
        setGravity(Gravity.TOP | Gravity.START);
        setText(pageText);
        applyNightMode(false);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    void applyZoom(final float zoom) {
        setTextSize(BASE_TEXT_SP * zoom);
        final int pad = Math.round(getResources().getDisplayMetrics().density * 16 * zoom);
        setPadding(pad, pad, pad, pad);
    }

    void applyNightMode(final boolean night) {
        setBackgroundColor(night ? Color.BLACK : Color.WHITE);
        setTextColor(night ? Color.LTGRAY : Color.BLACK);
    }

    /** Marks each hit (start offsets, all of the given length); the selected one in a deeper colour. */
    void showHits(final int[] starts, final int length, final int selected) {
        if (starts == null || starts.length == 0) {
            setText(pageText);
            return;
        }
        final Spannable text = new SpannableString(pageText);
        for (final int start : starts) {
            final int color = start == selected ? SELECTED_HIT_COLOR : HIT_COLOR;
            text.setSpan(new BackgroundColorSpan(color), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }
}
