/*
 * RecyclerView adapter that shows each string from items in a text view of a scan-document row
 * layout.
 */
package adjust

import all.documentreader.filereader.office.viewer.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

class TextAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Must be assigned before the RecyclerView asks for the count, or getItemCount throws
     * UninitializedPropertyAccessException.
     */
    lateinit var items: ArrayList<String>

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_scan_document, parent, false)
        return TextViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as TextViewHolder
        // Direct indexing assumes items still matches the counts last reported to the
        // RecyclerView; a shorter list throws IndexOutOfBoundsException.
        val text = items[position]
        vh.textView.text = text
    }

    class TextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: AppCompatTextView = view.findViewById(R.id.txtTime)
    }
}
