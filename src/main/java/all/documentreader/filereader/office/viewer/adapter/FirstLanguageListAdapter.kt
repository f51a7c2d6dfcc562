/*
 * Lists languages as rows with a single selection. The first row is null and is shown with the
 * auto-detect string, while the others show each language's localName. Selection starts at row 0,
 * so auto-detect is selected until a different row is tapped. A tap moves selectedPosition and
 * redraws only the old and new rows, and the caller reads selectedPosition to learn the choice.
 */
package all.documentreader.filereader.office.viewer.adapter

import all.documentreader.filereader.office.viewer.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import locale.AppLanguage as LanCode
import app.tasks4.setThrottledClickListener as onSafeClick

class FirstLanguageListAdapter(
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * The leading null stands for auto-detect and is mapped to its label at bind time.
     */
    private val languages = arrayListOf(
        null,
        LanCode.EN,//英文
        LanCode.AR,//阿语
        LanCode.DE,//德语
        LanCode.ES,//西班牙语
        LanCode.FA,//波斯语
        LanCode.FR,//法语
        LanCode.IN,//印尼语
        LanCode.IT,//意大利语
        LanCode.JA,//日语
        LanCode.KO,//韩语
        LanCode.MS,//马来语
        LanCode.PT_BR,//葡语
        LanCode.RU,//俄语
        LanCode.TR,//土耳其语
        LanCode.VI,//越南语
        LanCode.UZ,//乌兹别克语
        LanCode.TH,//泰语
        LanCode.UK,//乌克兰语
        LanCode.PL,//波兰语
        LanCode.FIL,//菲律宾语
        LanCode.ZH_TW,//繁体
        LanCode.UR,//乌尔都语
        LanCode.ZH_CN,//简体
    )

    /**
     * Index into languages; 0 means the auto-detect row.
     */
    var selectedPosition = 0

    override fun getItemCount(): Int {
        return languages.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LanguageViewHolder) {
            val code = languages[position]
            val languageName = code?.localName ?: context.getText(R.string.auto_detect)
            holder.nameView.text = languageName
            holder.selectedIcon.isSelected = if (selectedPosition == position) {
                true
            } else {
                false
            }

            holder.itemView.onSafeClick {
                // The position is read when the tap happens, not captured at bind, so it matches
                // the row's current place. NO_POSITION and taps on the already selected row are
                // ignored.
                val clickPosition = holder.adapterPosition
                if (clickPosition != RecyclerView.NO_POSITION && selectedPosition != clickPosition) {
                    val lastPosition = selectedPosition
                    selectedPosition = clickPosition
                    // Example: with row 0 selected, tapping row 3 sets selectedPosition to 3 and
                    // rebinds rows 0 and 3 only.
                    notifyItemChanged(lastPosition)
                    notifyItemChanged(selectedPosition)
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_rcv_first_select_language_list, parent, false)
        return LanguageViewHolder(view)
    }

    class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView = view.findViewById<AppCompatTextView>(R.id.tv_name)
        val selectedIcon = view.findViewById<AppCompatImageView>(R.id.iv_selected_state)

    }
}
