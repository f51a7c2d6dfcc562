/*
 * Lists four fixed uninstall-feedback reasons and marks one of them as chosen. Each ReasonItem
 * pairs a string resource of the activity, used as its label, with a value TextJoiner builds from
 * that same text. Binding compares each position with selectedPosition to set the check icon and
 * pick one of two backgrounds. Clicks go to a ClickActionListener given the code 8, the holder and
 * this adapter. selectedPosition starts at 0, so the first reason is chosen before any click.
 */
package adapter

import app.pdf.actions.ClickActionListener
import all.documentreader.filereader.office.viewer.pages.UninstallFeedbackActivity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.core2.AppHelper
import common.TextHelper
import text.TextJoiner
import app.tasks4.ViewUtils
import java.util.ArrayList

class FeedbackReasonAdapter(activity: UninstallFeedbackActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The order of the adds sets the positions that selectedPosition refers to.
     */
    val items = ArrayList<ReasonItem>()
    /**
     * Holds an index into items, not an id.
     */
    var selectedPosition = 0

    init {
        // The list is new at this point, so clearing it changes nothing.
        items.clear()
        activity.getString(2131755376).let {
            items.add(
                ReasonItem(
                    it, TextJoiner.join(
                        "", "", it, "", ""

                    )
                )
            )
        }
        activity.getString(2131755604).let {
            items.add(
                ReasonItem(
                    it, TextJoiner.join(
                        "", "", it, "", ""

                    )
                )
            )
        }
        activity.getString(2131755947).let {
            items.add(
                ReasonItem(
                    it, TextJoiner.join(
                        "", "", it, "", ""

                    )
                )
            )
        }
        activity.getString(2131755661).let {
            items.add(
                ReasonItem(
                    it, TextJoiner.join(
                        "", "", it, "", ""

                    )
                )
            )
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = app.callbacks2.RequestDispatcher.inflateView(parent, 2131493065, parent, false)
        return ReasonViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as ReasonViewHolder
        val item = items[position]
        // Only the row whose position equals selectedPosition looks chosen, so moving the choice
        // needs both the old row and the new row to be rebound.
        val isSelected = selectedPosition == position
        h.titleView.text = item.label
        h.checkView.isSelected = isSelected
        h.itemView.setBackgroundResource(

            if (isSelected) 2131165759
            else 2131165760

        )

        // Set again on every bind because holders are reused for other positions.
        ViewUtils.setClickAction(
            h.itemView, ClickActionListener(
                8, h, this
            )

        )

    }

    class ReasonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: AppCompatTextView = itemView.findViewById(2131298480)
        val checkView: AppCompatImageView = itemView.findViewById(2131297241)
    }

    /**
     * Two items are equal only when both label and value match, and hashCode uses the same two
     * fields.
     */
    class ReasonItem(val label: String, val value: String) {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is ReasonItem) {
                return false
            }
            if (label != other.label) {
                return false
            }
            if (value != other.value) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            // Labels hashing to 2 and values hashing to 5 give 2 * 31 + 5 = 67.
            val labelHash = label.hashCode() * 31
            return value.hashCode() + labelHash
        }

        override fun toString(): String {
            val builder = StringBuilder()
            builder.append(AppHelper.decodeString("", ""))
            builder.append(label).append(AppHelper.decodeString("", ""))
            return TextHelper.appendClosing(builder, value, ')')
        }
    }
}
