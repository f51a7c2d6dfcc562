package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import all.documentreader.filereader.office.viewer.R

/**
 * Adapter der viser en liste af tekstlinjer i et RecyclerView.
 */
class TextAdapter(
    context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // LayoutInflater, der genbruges til at inflate de rå XML-layouts
    val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Samling af tekstlinjer der skal vises. Hver opføring repræsenterer en
     * enkelt post i RecyclerView.
     */
    val texts: ArrayList<String> = ArrayList()

    override fun getItemCount(): Int = texts.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TextViewHolder -> {
                val text = texts[position]
                holder.textView.text = text
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_text, parent, false)
        return TextViewHolder(view)
    }

    /**
     * ViewHolder brugt til grundlæggende tekst. Den indeholder kun et AppCompatTextView.
     */
    class TextViewHolder(view: View
    ) : RecyclerView.ViewHolder(view) {
        val textView: AppCompatTextView = view.findViewById(R.id.textItem)
    }

}
