package lib.android.wps.ss.control;

import android.content.Context;

import lib.android.wps.system.beans.pagelist.APageListView;

/**
 * Stand-in for the office engine's sheet view: the page list of the sheet shown, its cells as
 * lines (one line a row: the row number, then the cells by column, tab-separated).
 */
public class Spreadsheet extends APageListView
{
    /** 0-based index of the sheet shown. */
    public int sheetIndex;

    public Spreadsheet(final Context context) {
        super(context);
    }
}
