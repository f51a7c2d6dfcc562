package lib.android.wps.system;

import android.content.Context;
import android.widget.LinearLayout;

import lib.android.wps.system.beans.pagelist.APageListView;

/**
 * The view that the office engine stand-in shows for a document: the page list of one part of
 * the model, and whatever a kind of document adds below it (the sheet bar of a workbook).
 */
public class DocumentFrame extends LinearLayout
{
    public final ReaderSession session;
    public final APageListView listView;

    public DocumentFrame(final Context context, final ReaderSession session, final APageListView listView) {
        super(context);
        this.session = session;
        setOrientation(VERTICAL);
        this.listView = listView;
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        listView.setNightMode(app.document.DocumentView.nightMode);
        showPart(0);
    }

    /** Shows the pages of one part of the model (a sheet of a workbook; the body otherwise). */
    public void showPart(final int part) {
        session.shownPart = part;
        listView.setPages(session.model.getPages(part));
    }

    public APageListView getListView() {
        return listView;
    }
}
