/*
 * Backs a list with the given array, one simple_list_item_1 row per element showing String.valueOf
 * of it. A null array gives no rows; getView reuses a recycled row when one is passed.
 */
package lib.pdfeditor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The PDF outline screen's list: one row per outline entry, showing its text; no entries without an outline. */
public class OutlineAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public final Object[] items;

    public OutlineAdapter(LayoutInflater inflater, Object[] items) {
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Null items count as no rows, so an adapter made without an outline is safe to show.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The row's position is its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is assumed to come from the same layout, so it has text1.
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(String.valueOf(items[position]));
        return view;
    }
}
