/*
 * Shows a vertical list of letters, highlights one selected row, and reports taps through
 * onLetterSelected with the letter and its position. Row colours follow darkTheme, and compact
 * switches rows between the normal and the smaller height and text size.
 */
package app.ui3

import all.documentreader.filereader.office.viewer.R
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class LetterAdapter(
    val context: Context,
    val letters: ArrayList<String>,
    val onLetterSelected: (String, Int) -> Unit,
    val darkTheme: Boolean = false
) : RecyclerView.Adapter<LetterAdapter.LetterViewHolder>() {

    /**
     * -1 means no row is selected.
     */
    private var selectedPosition = -1
    var compact = false
    val normalHeight = context.resources.getDimensionPixelSize(R.dimen._30dp)
    val normalTextSize = context.resources.getDimension(R.dimen._14ssp)
    val compactHeight = context.resources.getDimensionPixelSize(R.dimen._20dp)
    val compactTextSize = context.resources.getDimension(R.dimen._12ssp)

    /**
     * Only the old and new rows are rebound: moving from 3 to 5 refreshes rows 3 and 5, and
     * passing -1 clears the highlight.
     */
    fun setSelectedPosition(position: Int) {
        val prev = selectedPosition
        selectedPosition = position
        if (prev != -1) notifyItemChanged(prev)
        if (position != -1) notifyItemChanged(position)
    }

    override fun getItemCount(): Int = letters.size

    override fun onBindViewHolder(holder: LetterViewHolder, position: Int) {
        val letter = letters[position]
        holder.letterView.text = letter
        // The listener is set again on each bind because a recycled holder shows a different
        // letter.
        holder.itemView.setOnClickListener { onLetterSelected(letter, position) }

        if (position == selectedPosition) {
            val cSelected = if (darkTheme) R.color.sidebar_letter_selected_dark else R.color.sidebar_letter_selected_light
            holder.letterView.setTextColor(context.getColor(cSelected))
        } else {
            val cNormal = if (darkTheme) R.color.sidebar_letter_normal_dark else R.color.sidebar_letter_normal_light
            holder.letterView.setTextColor(context.getColor(cNormal))
        }
        // getDimension returns pixels, so the size is set in px units to avoid scaling it a second
        // time.
        holder.letterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (compact) compactTextSize else normalTextSize)
        val lp = holder.letterView.layoutParams
        // compact is read here at bind time, so rows already on screen keep their size until they
        // are rebound.
        lp.height = if (compact) compactHeight else normalHeight
        holder.letterView.layoutParams = lp
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LetterViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_letter, parent, false)
        return LetterViewHolder(view)
    }

    class LetterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val letterView: androidx.appcompat.widget.AppCompatTextView =
            view.findViewById(R.id.tvLetter)
    }
}
