/*
 * Shows a single-choice list of app languages in a RecyclerView, with a null first entry that is
 * displayed as the "auto" string. The init block builds the list from a fixed base order. Under
 * certain conditions it moves the detected current language to index 1. It then chooses the
 * starting highlighted row from a saved locale. onBindViewHolder colours the highlighted row and
 * installs a click handler. That handler moves selectedPosition and rebinds only the old and new
 * rows. The selection lives only in this adapter's fields.
 */
package all.documentreader.filereader.office.viewer.adapter

import feature.FeatureGate
import localization.LanguageUtils as LanguageResolver
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.data.AppDataHolder
import all.documentreader.filereader.office.viewer.utils.debug.DebugTracker
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.common.LocaleUtils
import app.common.PrefsHelper as PreferenceStore
import locale.AppLanguage as LanCode
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import ui.ViewClickUtils
import java.util.Locale

class LanguageListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * Both init branches add null first to an empty list, so index 0 is always the null "auto"
     * entry, followed by 23 languages.
     */
    private val languages = ArrayList<LanCode?>()

    /**
     * Stays -1 unless the current-language-first ordering is used, in which case it becomes 1;
     * setting it does not change selectedPosition.
     */
    var initialSelection: Int = -1

    /**
     * Index into languages of the highlighted row; it is set once in init and then changed only by
     * row clicks.
     */
    private var selectedPosition = 0

    override fun getItemCount(): Int {
        return languages.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LanguageViewHolder) {
            // The highlighted row gets the main text colour, a selected check icon and a tinted
            // background; every other row is reset to plain colours, because recycled views keep
            // their old state.
            if (selectedPosition == position) {
                holder.nameView.setTextColor(context.resources.getColor(R.color.main_color))
                holder.checkView.setSelected(true)
                holder.itemView.setBackgroundColor(context.resources.getColor(R.color.select_language_color))
            } else {
                holder.nameView.setTextColor(context.resources.getColor(R.color.text_black_color))
                holder.checkView.setSelected(false)
                holder.itemView.setBackgroundColor(context.resources.getColor(R.color.white))
            }
            val lan = languages.get(position)
            // The null entry has no localName, so it shows the "auto" string.
            holder.nameView.setText(lan?.localName ?: context.getText(R.string.auto))
            // The listener reads getAdapterPosition at click time instead of using the bound
            // position, which can be stale. NO_POSITION clicks and clicks on the already-selected
            // row do nothing.
            ViewClickUtils.setOnSingleClickListener(holder.itemView) { v: View ->
                val newPosition = holder.getAdapterPosition()
                if (newPosition != RecyclerView.NO_POSITION && selectedPosition != newPosition) {
                    val oldPosition = selectedPosition
                    selectedPosition = newPosition
                    // Rebinding both rows moves the highlight; for example, a move from 0 to 3
                    // rebinds only rows 0 and 3.
                    notifyItemChanged(oldPosition)
                    notifyItemChanged(selectedPosition)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.item_rcv_select_language_list, parent, false)
        return LanguageViewHolder(itemView)
    }

    init {
        // This fixed sequence is the display order after the null entry, unless the current
        // language is moved to the front.
        val baseLanguages = ArrayList<LanCode>()
        baseLanguages.add(LanCode.EN)
        baseLanguages.add(LanCode.AR)
        baseLanguages.add(LanCode.DE)
        baseLanguages.add(LanCode.ES)
        baseLanguages.add(LanCode.FA)
        baseLanguages.add(LanCode.FR)
        baseLanguages.add(LanCode.IN)
        baseLanguages.add(LanCode.IT)
        baseLanguages.add(LanCode.JA)
        baseLanguages.add(LanCode.KO)
        baseLanguages.add(LanCode.MS)
        baseLanguages.add(LanCode.PT_BR)
        baseLanguages.add(LanCode.RU)
        baseLanguages.add(LanCode.TR)
        baseLanguages.add(LanCode.VI)
        val uz: LanCode = LanCode.UZ
        baseLanguages.add(uz)
        val th: LanCode = LanCode.TH
        baseLanguages.add(th)
        val uk: LanCode = LanCode.UK
        baseLanguages.add(uk)
        val pl: LanCode = LanCode.PL
        baseLanguages.add(pl)
        val fil: LanCode = LanCode.FIL
        baseLanguages.add(fil)
        val zhTw: LanCode = LanCode.ZH_TW
        baseLanguages.add(zhTw)
        val standardUr: LanCode = LanCode.UR
        baseLanguages.add(standardUr)
        val zhCn: LanCode = LanCode.ZH_CN
        baseLanguages.add(zhCn)

        val oldPrefHasLang: Boolean = !PreferenceStore.getInstance(context).getString("", "").isEmpty()

        var currentLanCode: LanCode? = null
        // The language is resolved from the default Locale; if that throws anything, the error is
        // logged and the language is resolved from the context instead.
        try {
            currentLanCode = LanguageResolver.fromLocale(
                Locale.getDefault()
            )
        } catch (e: Throwable) {
            ErrorLogger.log(e, "")
            currentLanCode = LanguageResolver.fromContext(context)
        }

        // For UK and PL locales the current language may be placed right after the null entry.
        val isIndusTw: Boolean = (currentLanCode === uk || currentLanCode === pl)
        // This becomes true only when the current language is UK or PL, the preference lookup
        // returns a non-empty string, FeatureGate 40 is enabled and isFirst is false.
        var useCurrentLanFirst = false
        if (isIndusTw && oldPrefHasLang) {
            if (FeatureGate.isEnabled(context, 40)) {
                val first = AppDataHolder.getIns(context).isFirst
                if (!first) {
                    useCurrentLanFirst = true
                }
            }
        }
        if (useCurrentLanFirst) {
            languages.add(null)
            // The current language goes directly after the null entry, and the loop skips it so it
            // is not listed twice. For example, PL gives [null, PL, EN, AR, …, UK, FIL, ZH_TW, UR,
            // ZH_CN], which is still 24 entries.
            languages.add(1, currentLanCode)
            for (code in baseLanguages) {
                if ((code !== currentLanCode)) {
                    languages.add(code)
                }
            }
            initialSelection = 1
        } else {
            // In the default ordering the null entry is followed by the base order unchanged.
            DebugTracker.debugLanguageSorting(context)
            languages.add(null)
            languages.addAll(baseLanguages)
        }
        // The highlight starts on the saved locale's index when one is saved; otherwise it starts
        // on row 0, the auto entry.
        selectedPosition =
            if ((LocaleUtils.hasSavedLocale(context))) languages.indexOf(LocaleUtils.getSavedLocale(context)) else 0
    }

    /**
     * The holder looks up the name text and the selection-state image once, so binding does not
     * repeat findViewById.
     */
    internal class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: AppCompatTextView = view.findViewById(R.id.tv_name)
        val checkView: AppCompatImageView = view.findViewById(R.id.iv_selected_state)
    }
}
