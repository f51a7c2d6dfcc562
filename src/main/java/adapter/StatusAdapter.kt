/*
 * Binds MenuItemState rows into grid cells: the icon and title are chosen by the item's id, the
 * subtitle is the item's label, and a Lottie view plays while animating is true. Callers can flip
 * animating and notify with PAYLOAD_KEY, so the payload overload refreshes only the subtitle and
 * the animation. Taps report the item's current index and id to SelectionListener. Dark mode and a
 * locale flag are read once, when the adapter is built.
 */
package adapter

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import java.util.Locale
import all.documentreader.filereader.office.viewer.R
import app.core2.AppHelper
import app.tasks4.ViewUtils
import app.menu.MenuItemState
import app.common.LocaleUtils
import app.common.PrefsHelper
import app.language.AppLanguage

/**
 * Adapter for a grid of menu items.  Each row shows an icon, a title, a
 * subtitle and an optional Lottie animation.
 */
class StatusAdapter(
    val activity: FragmentActivity,
    /**
     * Menu items shown by the adapter.
     */
    val items: ArrayList<MenuItemState>,
    /**
     * Listener that is notified when an item row is tapped.
     */
    val listener: SelectionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val inflater = LayoutInflater.from(activity)


    /**
     * Read once at construction, so a night-mode change only takes effect in a newly built
     * adapter.
     */
    val darkMode: Boolean = (activity.resources.configuration.uiMode and
        android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
        android.content.res.Configuration.UI_MODE_NIGHT_YES
    /**
     * Resolves the language from the cached value, then from the saved preference (which is then
     * cached), then from the default locale, falling back to getSavedLocale if mapping throws;
     * true for ordinals 8, 9, 20 and 22.
     */
    val specialLocale: Boolean = run {
        val appLang = LocaleUtils.cachedLanguage ?: run {
            val saved = PrefsHelper.getInstance(activity).getString("")
            if (saved.length > 0) {
                LocaleUtils.cachedLanguage = AppLanguage.valueOf(saved)
                LocaleUtils.cachedLanguage!!
            } else {
                try {
                    app.errors.AppHelper.toAppLanguage(Locale.getDefault())
                } catch (e: Throwable) {
                    app.errors.AppHelper.logException("", e)
                    app.common.LocaleUtils.getSavedLocale(activity)
                }
            }
        }
        val ordinal = appLang.ordinal
        ordinal == 8 || ordinal == 9 || ordinal == 20 || ordinal == 22
    }
    /**
     * Top padding given to the one subtitle that needs it in onBindViewHolder.
     */
    val paddingTop = activity.resources.getDimensionPixelSize(R.dimen._1dp)

    /**
     * Chooses the asset by darkMode and starts playback; any Throwable is printed and swallowed,
     * so a failed load does not abort the bind.
     */
    fun playAnimation(view: LottieAnimationView) {
        try {
            val assetPath = if (darkMode) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
            view.setAnimation(assetPath)
            view.playAnimation()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    interface SelectionListener {
        /**
         * Invoked when an item is selected.
         */
        fun onItemSelected(position: Int, id: String)
    }

    /**
     * When true, rows hide the subtitle and show and play the Lottie view; change it, then notify
     * with PAYLOAD_KEY.
     */
    var animating = false

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                val item = items[position]
                // Ids with no match get the same icon as the last case.
                val iconRes = when (item.id) {
                    AppHelper.decodeString("", "") -> 2131166288
                    AppHelper.decodeString("", "") -> 2131166063
                    AppHelper.decodeString("", "") -> 2131165968
                    AppHelper.decodeString("", "") -> 2131166122
                    AppHelper.decodeString("", "") -> 2131166152
                    AppHelper.decodeString("", "") -> 2131165931
                    AppHelper.decodeString("", "") -> 2131166317
                    AppHelper.decodeString("", "") -> 2131165892
                    else -> 2131165892
                }
                holder.icon.setImageResource(iconRes)
                // Some ids use a decoded string and others a string resource; unmatched ids fall
                // back to the last resource.
                val titleText = when (item.id) {
                    AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")
                    AppHelper.decodeString("", "") -> activity.getString(2131755462)
                    AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")
                    AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")
                    AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")
                    AppHelper.decodeString("", "") -> activity.getString(2131755262)
                    AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")
                    AppHelper.decodeString("", "") -> activity.getString(2131755314)
                    else -> activity.getString(2131755314)
                }
                holder.title.setText(titleText)
                holder.subtitle.setText(item.label)
                // Some languages get extra top padding on Android 13 for one item.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU && specialLocale && item.id == AppHelper.decodeString("", "")) {
                    holder.subtitle.setPadding(0, paddingTop, 0, 0)
                } else {
                    // Reset because holders are recycled; without it the extra padding would carry
                    // over to other rows.
                    holder.subtitle.setPadding(0, 0, 0, 0)
                }
                // INVISIBLE keeps the subtitle's layout space while the animation is shown.
                holder.subtitle.visibility = if (animating) View.INVISIBLE else View.VISIBLE
                val lottieView = holder.animationView
                if (animating) {
                    lottieView.visibility = View.VISIBLE
                    // Full binds restart playback every time, unlike the payload path, which
                    // checks isAnimating first.
                    playAnimation(lottieView)
                } else {
                    lottieView.visibility = View.GONE
                }
                // The index is looked up at tap time, so it follows later list changes; it is -1
                // if the item was removed.
                ViewUtils.bindClick(holder.itemView) { listener.onItemSelected(items.indexOf(item), item.id) }
            }
            else -> {
                // No additional binding required for unknown view types.
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every holder is a DefaultViewHolder whatever viewType is, so full binds always take the
        // ItemViewHolder branch.
        val view = inflater.inflate(R.layout.item_home_grid, parent, false)
        return DefaultViewHolder(view)
    }

    /**
     * Adds nothing to ItemViewHolder; it is the concrete type that onCreateViewHolder returns.
     */
    class DefaultViewHolder(view: View) : ItemViewHolder(view)

    // Default ViewHolder used for regular items.
    open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: AppCompatImageView = view.findViewById(R.id.itemIcon)
        val title: AppCompatTextView = view.findViewById(R.id.itemTitle)
        val subtitle: AppCompatTextView = view.findViewById(R.id.itemSubtitle)
        val animationView: LottieAnimationView = view.findViewById(R.id.animation)
    }

    /**
     * Empty payloads fall through to super, which runs the full two-argument bind; non-empty
     * payloads without PAYLOAD_KEY change nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        if (payloads.size > 0 && payloads.contains(PAYLOAD_KEY) && holder is ItemViewHolder) {
            val item = items[position]
            holder.subtitle.setText(item.label)
            holder.subtitle.visibility = if (animating) View.INVISIBLE else View.VISIBLE
            val lottieView = holder.animationView
            lottieView.visibility = if (animating) View.VISIBLE else View.GONE
            // Skips a view that is already playing, so repeated payload notifications don't reset
            // its animation.
            if (animating && !lottieView.isAnimating) {
                playAnimation(lottieView)
            }
        }
    }

    /**
     * Matched with contains against the payload list, so a partial refresh needs this exact value
     * passed as the payload.
     */
    companion object {
        // Payload that refreshes only the subtitle and the animation.
        val PAYLOAD_KEY = AppHelper.decodeString("", "")
    }
}
