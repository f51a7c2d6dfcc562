/*
 * Builds one tab per part name of the session's model and keeps the shown sheet and the tab styles
 * in step. A tab click calls selectSheet, which switches the ExcelView's part only when the index
 * changes and then restyles every tab.
 */
package lib.android.wps.ss.sheetbar;

import android.content.Context;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lib.android.wps.ss.control.ExcelView;
import lib.android.wps.ss.control.Spreadsheet;

/**
 * The workbook's sheet tabs (SheetButton), one a sheet, in a row that scrolls sideways.
 */
public class SheetBar extends HorizontalScrollView
{
    public final ExcelView excelView;
    public final Spreadsheet sheetView;
    public final LinearLayout barBackground;

    public SheetBar(final Context context, final ExcelView excelView) {
        super(context);
        this.excelView = excelView;
        this.sheetView = excelView.spreadsheet;
        barBackground = new LinearLayout(context);
        addView(barBackground);
        final List<String> names = excelView.session.model.partNames;
        // The padding is 12 density-independent pixels in pixels, for example 24 px at density 2,
        // with half that above and below.
        final int pad = Math.round(getResources().getDisplayMetrics().density * 12);
        for (int i = 0; i < names.size(); i++) {
            final SheetButton button = new SheetButton(context);
            button.sheetIndex = i;
            button.textView = new TextView(context);
            button.textView.setText(names.get(i));
            button.textView.setGravity(Gravity.CENTER);
            button.textView.setPadding(pad, pad / 2, pad, pad / 2);
            button.addView(button.textView);
            button.setOnClickListener(v -> selectSheet(button.sheetIndex, false));
            barBackground.addView(button);
        }
        // The frame already shows sheet 0 and sheetIndex starts at 0, so this call only styles the
        // tabs and marks the first one.
        selectSheet(0, true);
    }

    /** Shows this sheet, if another one is shown, and marks its tab (force: restyle all the same). */
    public void selectSheet(final int index, final boolean force) {
        // Comparing with sheetIndex keeps a click on the shown tab from rebuilding its pages.
        if (index != sheetView.sheetIndex) excelView.showPart(index);
        for (int i = 0; i < barBackground.getChildCount(); i++) {
            final SheetButton button = (SheetButton) barBackground.getChildAt(i);
            button.applyStyle(button.sheetIndex == index);
        }
    }
}
