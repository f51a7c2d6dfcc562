/*
 * A RecyclerView adapter for the home page grid that shows each HomeItem as an icon, a title, a
 * hint line and a Lottie loading view. The full bind picks the icon and title from the item's id,
 * adjusts title spacing for some languages on API 33, and sets the hint and loading view from
 * editMode. The payload bind uses PAYLOAD_REFRESH to update only the hint and loading view,
 * leaving icon and title as they are. Clicks are passed to the OnItemClickListener with the item's
 * id and type.
 */
package all.documentreader.filereader.office.viewer.adapter

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import locale.AppLanguage as LanCode
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import all.documentreader.filereader.office.viewer.utils.debug.DebugTracker
import localization.LanguageUtils as LanguageResolver
import app.common.LocaleUtils
import app.common.PrefsHelper as PreferenceStore
import app.tasks4.setThrottledClickListener as setSafeClickListener
import item.HomeItem
import config.AdConfig2 as AppConfig
import java.util.Locale
import vh.CoroutineUtil

/**
 * The adapter reads the caller's items list by position and never copies it, so the caller must
 * notify the adapter after changing that list.
 */
class HomePageAdapter(
    val activity: Activity,
    val items: ArrayList<HomeItem>,
    val listener: OnItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is a plain property with no custom setter, so changing it updates nothing until rows
     * are bound again, for example with PAYLOAD_REFRESH.
     */
    var editMode = false
    private val inflater = LayoutInflater.from(activity)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ItemViewHolder) return
        val item = items[position]
        DebugTracker.getInstance(activity)
        val config = AppConfig.getInstance()
        // An empty iconStyle or the matching configured value chooses the bold icon set; any other
        // style uses the regular set.
        val useBoldIcons = TextUtils.isEmpty(config.iconStyle) ||
                config.iconStyle == CoroutineUtil.decode("", "")
        holder.iconView.setImageResource(
            if (useBoldIcons) {
                // Ids that match no case fall back to the "all" icon in both sets.
                when (item.id) {
                    CoroutineUtil.decode("", "") -> R.drawable.ic_word_bold
                    CoroutineUtil.decode("", "") -> R.drawable.ic_pdf_bold
                    CoroutineUtil.decode("", "") -> R.drawable.ic_excel_bold
                    CoroutineUtil.decode("", "") -> R.drawable.ic_ppt_bold
                    CoroutineUtil.decode("", "") -> R.drawable.ic_txt_bold
                    CoroutineUtil.decode("", "") -> R.drawable.ic_img_bold
                    CoroutineUtil.decode("", "") -> R.drawable.ic_directories_bold
                    CoroutineUtil.decode("", "") -> R.drawable.ic_all_bold
                    else -> R.drawable.ic_all_bold
                }
            } else {
                when (item.id) {
                    CoroutineUtil.decode("", "") -> R.drawable.ic_word
                    CoroutineUtil.decode("", "") -> R.drawable.ic_pdf
                    CoroutineUtil.decode("", "") -> R.drawable.ic_excel
                    CoroutineUtil.decode("", "") -> R.drawable.ic_ppt
                    CoroutineUtil.decode("", "") -> R.drawable.ic_txt
                    CoroutineUtil.decode("", "") -> R.drawable.ic_img
                    CoroutineUtil.decode("", "") -> R.drawable.ic_directories
                    CoroutineUtil.decode("", "") -> R.drawable.ic_all
                    else -> R.drawable.ic_all
                }
            }
        )

        // The first five ids map to decoded text and the next three to string resources; an
        // unknown id gets the same resource as the last case.
        holder.nameView.setText(
            when (item.id) {
                CoroutineUtil.decode("", "") -> CoroutineUtil.decode("", "")
                CoroutineUtil.decode("", "") -> CoroutineUtil.decode("", "")
                CoroutineUtil.decode("", "") -> CoroutineUtil.decode("", "")
                CoroutineUtil.decode("", "") -> CoroutineUtil.decode("", "")
                CoroutineUtil.decode("", "") -> CoroutineUtil.decode("", "")
                CoroutineUtil.decode("", "") -> activity.getString(2131886397)
                CoroutineUtil.decode("", "") -> activity.getString(2131886309)
                CoroutineUtil.decode("", "") -> activity.getString(2131886322)
                else -> activity.getString(2131886322)
            }
        )

        // On API 33, CJK labels get font padding and adjusted top margins
        if (Build.VERSION.SDK_INT == 33 && getItemViewType(position) == 1) {
            // The language is resolved in this order: the cached value, then the saved preference,
            // then the default locale, and finally the activity context if reading the locale
            // throws.
            val lan = if (LocaleUtils.cachedLanguage == null) {
                val saved = PreferenceStore.getInstance(activity).getString("", "")
                if (saved.isEmpty()) {
                    try {
                        LanguageResolver.fromLocale(Locale.getDefault())
                    } catch (e: Throwable) {
                        ErrorLogger.log(e, "")
                        LanguageResolver.fromContext(activity)
                    }
                } else {
                    // Only a saved value is written back to the cache, so later binds skip the
                    // preference read; valueOf throws IllegalArgumentException if the saved text
                    // names no LanCode constant.
                    LocaleUtils.cachedLanguage = LanCode.valueOf(saved)
                    LocaleUtils.cachedLanguage!!
                }
            } else {
                LocaleUtils.cachedLanguage!!
            }
            if (lan == LanCode.KO || lan == LanCode.JA || lan == LanCode.ZH_CN || lan == LanCode.ZH_TW) {
                holder.nameView.includeFontPadding = true
                // Margins are changed only when the params are MarginLayoutParams, and reassigning
                // layoutParams makes the view lay out again with the new values.
                val lp = holder.nameView.layoutParams as? ViewGroup.MarginLayoutParams
                if (lp != null) {
                    lp.topMargin = activity.resources.getDimensionPixelSize(R.dimen.dp_4)
                    holder.nameView.layoutParams = lp
                }
                val hhp = holder.hintView.layoutParams as? ViewGroup.MarginLayoutParams
                if (hhp != null) {
                    hhp.topMargin = activity.resources.getDimensionPixelSize(R.dimen.dp_1)
                    holder.hintView.layoutParams = hhp
                }
            }
        }
        holder.hintView.text = item.desc
        // INVISIBLE, unlike GONE, keeps the hint's space, so the row keeps its layout while the
        // loading animation shows in edit mode.
        holder.hintView.visibility = if (editMode) View.INVISIBLE else View.VISIBLE
        if (editMode) {
            holder.loadingView.visibility = View.VISIBLE
            // A missing or bad animation asset throws here; the error is printed so the rest of
            // the row still binds.
            try {
                holder.loadingView.setAnimation(CoroutineUtil.decode("", ""))
                holder.loadingView.playAnimation()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else {
            holder.loadingView.visibility = View.GONE
        }
        // The listener is set again on each bind, so a recycled view reports the item it currently
        // shows.
        holder.itemView.setSafeClickListener {
            listener.onItemClick(item.id, item.type)
        }
    }

    /**
     * Each view type gets a GridItemViewHolder, which is an ItemViewHolder, so the type checks in
     * both bind methods pass.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GridItemViewHolder(
            inflater.inflate(
                R.layout.item_rcv_home_page_grid, parent,
                false
            )
        )

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // With no payloads, the base implementation calls the full two-argument bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return;
        }
        // for payloads
        if (payloads.size > 0 && payloads.contains(PAYLOAD_REFRESH)) {
            if (holder is ItemViewHolder) {
                val item = items[position]
                holder.hintView.text = item.desc
                holder.hintView.visibility = if (editMode) View.INVISIBLE else View.VISIBLE
                // The animation is not set or restarted here; only its visibility follows
                // editMode.
                holder.loadingView.visibility = if (editMode) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * The child views are looked up once per inflated view and reused on every bind.
     */
    open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView = view.findViewById<AppCompatImageView>(R.id.iv_icon)
        val nameView = view.findViewById<AppCompatTextView>(R.id.tv_name)
        val hintView = view.findViewById<AppCompatTextView>(R.id.tv_hint)
        val loadingView = view.findViewById<LottieAnimationView>(R.id.loadingView)
    }

    class GridItemViewHolder(view: View) : ItemViewHolder(view)

    interface OnItemClickListener {
        /**
         * The adapter passes the item's type as the second argument.
         */
        fun onItemClick(id: String, position: Int)
    }

    companion object {
        val PAYLOAD_REFRESH = CoroutineUtil.decode("", "")
    }
}
