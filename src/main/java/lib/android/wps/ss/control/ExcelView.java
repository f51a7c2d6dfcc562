package lib.android.wps.ss.control;

import android.content.Context;
import android.view.View;

import lib.android.wps.ss.sheetbar.SheetBar;
import lib.android.wps.system.DocumentFrame;
import lib.android.wps.system.ReaderSession;

/**
 * Stand-in for the office engine's workbook view: the sheet shown (Spreadsheet) above a bar with
 * one tab a sheet; a tab shows its sheet.
 */
public class ExcelView extends DocumentFrame
{
    public final Spreadsheet spreadsheet;
    public final View sheetContainer;
    public final SheetBar sheetBar;

    public ExcelView(final Context context, final ReaderSession session) {
        super(context, session, new Spreadsheet(context));
        spreadsheet = (Spreadsheet) listView;
        sheetContainer = listView;
        sheetBar = new SheetBar(context, this);
        addView(sheetBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void showPart(final int part) {
        super.showPart(part);
        ((Spreadsheet) listView).sheetIndex = part;
    }
}
