package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import all.documentreader.filereader.office.viewer.R
import app.core2.AppHelper
import app.tasks4.ViewUtils
import app.common.LocaleUtils
import app.common.PrefsHelper
import app.filedata.PrefStore
import app.util3.UpdateChecker
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import app.language.AppLanguage

class LanguageAdapter(
    val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val inflater = LayoutInflater.from(context)

    /**
     * The languages shown in the list.  A null entry is shown with a fixed label.
     */
    val languages: ArrayList<AppLanguage?> = ArrayList()

    /**
     * The index of the device language when it was moved to the top of the list,
     * or -1 when the list keeps its default order.
     */
    var initialIndex: Int = -1

    var selectedIndex: Int

    init {
        // All supported languages in their default order.
        val allLanguages = ArrayList<AppLanguage>().apply {
            add(AppLanguage.EN)
            add(AppLanguage.AR)
            add(AppLanguage.DE)
            add(AppLanguage.ES)
            add(AppLanguage.FA)
            add(AppLanguage.FR)
            add(AppLanguage.IN)
            add(AppLanguage.IT)
            add(AppLanguage.JA)
            add(AppLanguage.KO)
            add(AppLanguage.MS)
            add(AppLanguage.PT_BR)
            add(AppLanguage.RU)
            add(AppLanguage.TR)
            add(AppLanguage.VI)
            add(AppLanguage.UZ)
            add(AppLanguage.TH)
            add(AppLanguage.UK)
            add(AppLanguage.PL)
            add(AppLanguage.FIL)
            add(AppLanguage.ZH_TW)
            add(AppLanguage.UR)
            add(AppLanguage.ZH_CN)
        }

        // Determine whether the user previously selected a language.
        val hasSaved = PrefsHelper.getInstance(context).getString("").isNotEmpty()

        // Map the device's current locale to a supported AppLanguage.  If that fails,
        // getAppLocale(context) is used instead.
        val systemApp = try {
            app.errors.AppHelper.toAppLanguage(Locale.getDefault())
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
            app.common.LocaleUtils.getSavedLocale(context)
        }

        // The device language is moved to the top when it is Ukrainian or Polish, a
        // language was saved, the update check passes and the stored flag is not set.
        val isSupportedForReorder = listOf(
            AppLanguage.UK, AppLanguage.PL
        ).contains(systemApp)
        val updatePending = hasSaved && isSupportedForReorder && UpdateChecker.shouldShowUpdate(context, 40)
        val pendingUpdate = updatePending && !PrefStore.getInstance(context).cloudComplete

        if (!pendingUpdate) {
            DebugSettings.setup(context)

            // Default behaviour: the null entry first, followed by all languages in the
            // original order.
            languages.add(null)
            languages.addAll(allLanguages)
        } else {
            // Reordered behaviour: the detected language follows the null entry.
            languages.add(null)
            // Insert the system language at index 1 (after null).
            languages.add(1, systemApp)
            // Add the rest of the languages in order, skipping the detected one to avoid
            // duplicates.
            for (lang in allLanguages) {
                if (lang != systemApp) languages.add(lang)
            }
            // The detected language now appears at index 1; record that as the initial index.
            initialIndex = 1
        }

        // Select the saved language, or the first entry when none is saved.
        selectedIndex = if (LocaleUtils.hasSavedLocale(context)) {
            val saved = LocaleUtils.getSavedLocale(context)
            languages.indexOf(saved)
        } else {
            0
        }
    }

    override fun getItemCount(): Int = languages.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is LanguageViewHolder -> {
                // Set highlight colours based on selection state.
                if (selectedIndex == position) {
                    holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.textPrimary))
                    holder.checkView.isSelected = true
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_selected))
                } else {
                    holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.selector_text_primary))
                    holder.checkView.isSelected = false
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.surface))
                }
                // A null entry is shown with a fixed label.
                val language = languages[position]
                val label = language?.localName ?: context.getText(R.string.language_system_default)
                holder.nameView.text = label
                ViewUtils.bindClick(holder.itemView) {
                    selectedIndex = holder.adapterPosition
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_language, parent, false)
        return LanguageViewHolder(view)
    }

    /**
     * ViewHolder representing a single language row.
     */
    class LanguageViewHolder(view: View
    ) : RecyclerView.ViewHolder(view) {
        val nameView: AppCompatTextView = view.findViewById(R.id.itemTitle)
        val checkView: AppCompatImageView = view.findViewById(R.id.languageCheck)
    }
}
