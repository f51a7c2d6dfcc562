/*
 * Shows an outline list and keeps its scroll position in the shared OutlineState.instance:
 * onCreate restores the saved first visible row, and a row click stores the current one.
 */
package all.documentreader.filereader.office.viewer;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import outline.OutlineState;

import lib.pdfeditor.OutlineAdapter;

public class OutlineActivity extends ListActivity {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The shared state is created on demand wherever it is read, so the activity works even
        // when nothing has set it up yet.
        if (OutlineState.instance == null) {
            OutlineState.instance = new OutlineState();
        }
        OutlineState.instance.getClass();
        setListAdapter(new OutlineAdapter(getLayoutInflater(), null));
        ListView listView = getListView();
        if (OutlineState.instance == null) {
            OutlineState.instance = new OutlineState();
        }
        listView.setSelection(OutlineState.instance.firstVisiblePosition);
        getListView().setDividerHeight(0);
        // -1 is Activity.RESULT_OK.
        setResult(-1);
    }

    @Override
    public final void onListItemClick(ListView listView, View view, int i, long j) {
        super.onListItemClick(listView, view, i, j);
        if (OutlineState.instance == null) {
            OutlineState.instance = new OutlineState();
        }
        // Saved here so the next onCreate can scroll back to the same row.
        OutlineState.instance.firstVisiblePosition = getListView().getFirstVisiblePosition();
        throw null;
    }
}
