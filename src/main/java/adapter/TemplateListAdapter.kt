/*
 * Shows template covers in a RecyclerView with three row kinds: a type header for entries without
 * a templateId, a cover card for other entries and a footer for the last entry. Text direction,
 * night mode and card size are read once in init and reused for every card. Binding a card starts
 * a Glide load whose TemplateCoverCallback hides the loading animation and writes loadCoverStatus
 * back into the shared TemplateItem. A VIP payload refreshes only the badge, without reloading the
 * cover.
 */
package adapter

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.bean.TemplateItem
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.common.PrefsHelper
import app.core2.AppHelper
import app.dialog.ActionDispatcher
import app.pages.decor.CenteredImageSpan
import app.pdf.actions.ClickActionListener
import R.UiActionRunner
import app.storage2.ApiCompat
import app.tasks4.ViewUtils
import app.viewer.base.UiEventDispatcher
import com.airbnb.lottie.LottieAnimationView

class TemplateListAdapter(val activity: TemplateListActivity, var newData: ArrayList<TemplateItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var actionDispatcher: ActionDispatcher? = null
    var uiActionRunner: UiActionRunner? = null

    /**
     * The badge shows only when this is true and the item is VIP. A payload bind with VIP_PAYLOAD
     * reapplies this rule without a full rebind.
     */
    var showVipBadge = true
    val isRtl: Boolean
    val isNightMode: Boolean
    val itemWidth: Int
    val itemHeight: Int
    val placeholder: BitmapDrawable

    companion object {
        @JvmField
        val VIP_PAYLOAD: String = AppHelper.decodeString("", "")
    }

    init {
        // On API 24 and above, the first locale of the configuration's locale list decides
        // direction; older versions use the single configuration locale.
        isRtl = TextUtils.getLayoutDirectionFromLocale(if (Build.VERSION.SDK_INT >= 24) ApiCompat.firstLocale(activity.resources.configuration.locales) else activity.resources.configuration.locale) == View.LAYOUT_DIRECTION_RTL

        isNightMode = activity.resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        // Takes half of the screen width left after subtracting the gap, truncated. For example, a
        // 1080 px screen with a 96 px gap gives (1080 - 96) / 2 = 492, and the height line then
        // gives 492 * 242 / 171 = 696.
        itemWidth = (activity.resources.displayMetrics.widthPixels - activity.resources.getDimensionPixelSize(R.dimen.default_gap_36)) / 2
        // Cover keeps a 171:242 aspect ratio
        itemHeight = itemWidth * 242 / 171

        // A transparent bitmap of card size, used as the Glide placeholder so nothing is drawn in
        // the cover until the image arrives.
        val emptyBitmap = Bitmap.createBitmap(itemWidth, itemHeight, Bitmap.Config.ARGB_8888)
        Canvas(emptyBitmap).drawColor(Color.TRANSPARENT)
        placeholder = BitmapDrawable(activity.resources, emptyBitmap)
    }

    override fun getItemCount(): Int {
        return newData.size
    }

    /**
     * The last position is always the footer (2), even if it has a templateId. Otherwise, a null
     * templateId gives a type header (0) and anything else a cover card (1), so a one-item list is
     * only a footer.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == newData.size - 1 -> 2
            newData[position].templateId == null -> 0
            else -> 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // With payloads, only VIP_PAYLOAD is acted on, and only for cover cards. Other payloads
        // are ignored, and the full bind is skipped.
        if (payloads.isNotEmpty()) {
            val element = newData[position]
            for (payload in payloads) {
                if (payload == VIP_PAYLOAD && holder is ItemViewHolder) {
                    if (element.isVip && showVipBadge) {
                        holder.vipBadge.visibility = View.VISIBLE
                    } else {
                        holder.vipBadge.visibility = View.GONE
                    }
                }
            }
            return
        }
        // Empty payloads fall through to the base class, which runs the two-argument
        // onBindViewHolder.
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.v_type, parent, false)
                TypeViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.v_footer, parent, false)
                val adapter = FooterViewHolder(view)
                // The span over index 0 to 1 swaps the first leading space for the arrow drawable,
                // and the second space separates the icon from the text.
                val spanText = "  ${parent.context.getString(R.string.txt_template_footer)}"
                val spannable = SpannableString(spanText)
                spannable.setSpan(CenteredImageSpan(activity, R.drawable.ic_arrow_left_black), 0, 1, 33)
                adapter.footerText.text = spannable
                adapter
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.v_template_item, parent, false)
                val adapter = ItemViewHolder(view)

                // Each card is forced to itemWidth by itemHeight. Inflating with a parent normally
                // supplies layout params, and their absence throws.
                val layoutParams = adapter.itemView.layoutParams
                if (layoutParams != null) {
                    layoutParams.width = itemWidth
                    layoutParams.height = itemHeight
                    adapter.itemView.layoutParams = layoutParams
                } else {
                    throw NullPointerException(AppHelper.decodeString("", ""))
                }

                // One of four loading animations is chosen by layout direction and night mode.
                if (isRtl) {
                    if (isNightMode) {
                        adapter.loadingView.setAnimation(AppHelper.decodeString("", ""))
                    } else {
                        adapter.loadingView.setAnimation(AppHelper.decodeString("", ""))
                    }
                } else {
                    if (isNightMode) {
                        adapter.loadingView.setAnimation(AppHelper.decodeString("", ""))
                    } else {
                        adapter.loadingView.setAnimation(AppHelper.decodeString("", ""))
                    }
                }
                adapter.loadingView.progress = 0.0f
                adapter
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val element = newData[position]
        if (holder is TypeViewHolder) {
            val type = element.templateTypeName
            holder.typeName.text = type
        } else if (holder is FooterViewHolder) {
            ViewUtils.setClickListener(holder.cover, UiEventDispatcher(this, 14))
        } else if (holder is ItemViewHolder) {
            ViewUtils.setClickListener(holder.itemView, ClickActionListener(6, this, element))

            // The loading view is shown on every bind, since a recycled holder may have had it
            // hidden by an earlier callback.
            holder.loadingView.visibility = View.VISIBLE
            // Status 0 and 2 become 3 before loading. Status 1 is kept, yet the cover is still
            // requested again below.
            if (element.loadCoverStatus == 0 || element.loadCoverStatus == 2) {
                element.loadCoverStatus = 3
            }

            val isVip = element.isVip
            if (isVip && showVipBadge) {
                holder.vipBadge.visibility = View.VISIBLE
            } else {
                holder.vipBadge.visibility = View.GONE
            }

            val settings = DebugSettings.provider.getSettings(activity)
            // Skip-cover debug switch: status becomes 3, no request is made and the loading view
            // stays visible.
            if (PrefsHelper.holder.getInstance(settings.context).getBoolean(DebugSettings.SKIP_COVER_KEY, false)) {
                element.loadCoverStatus = 3
            } else if (PrefsHelper.holder.getInstance(DebugSettings.provider.getSettings(activity).context).getBoolean(DebugSettings.HIDE_COVER_KEY, false)) {
                holder.loadingView.visibility = View.GONE
                element.loadCoverStatus = 2
            } else {
                val request = com.bumptech.glide.Glide.with(activity).load(element.previewUrl)
                val transition = com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions()
                transition.crossFade(com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true))

                val options = com.bumptech.glide.request.RequestOptions().run {
                    val metrics = activity.resources.displayMetrics
                    val screenWidth = metrics.widthPixels
                    val density = metrics.densityDpi

                    // Small low-density screens request a larger cover, capped at 2048 px
                    if ((screenWidth <= 600 && density <= 240)
                            || (screenWidth <= 720 && density <= 200)
                    ) {
                        // For example, itemWidth 280 and itemHeight 396 request 700 by 990 px in
                        // ARGB_8888. A height of 900 would give 2250, cut to 2048, so a capped
                        // size can lose the card ratio, and centerCrop trims the excess.
                        val tempWidth = (itemWidth * 2.5f).toInt()
                        val tempHeight = (itemHeight * 2.5f).toInt()
                        val width = if (tempWidth > 2048) 2048 else tempWidth
                        val height = if (tempHeight > 2048) 2048 else tempHeight
                        override(width, height).format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888).centerCrop()
                    } else {
                        // Other screens decode at the exact card size in RGB_565, which uses half
                        // the memory per pixel of ARGB_8888 but has no alpha channel.
                        override(itemWidth, itemHeight).format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).centerCrop()
                    }
                }
                val callback = TemplateCoverCallback(holder, element)
                // The callback keeps this holder and element. When Glide reports the result, it
                // hides the loading view and sets status 1 or 2.
                request.transition(transition).apply(options).placeholder(placeholder).listener(callback).into(holder.coverImage)
            }
        }
    }

    class TypeViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val typeName: AppCompatTextView = item.findViewById(R.id.txt_template_type)
    }

    class FooterViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val cover: View = item.findViewById(R.id.btn_cover)
        val footerText: AppCompatTextView = item.findViewById(R.id.txt_footer_message)
    }

    class ItemViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val loadingView: LottieAnimationView = item.findViewById(R.id.lottie)
        val coverImage: AppCompatImageView = item.findViewById(R.id.img_cover)
        val vipBadge: FrameLayout = item.findViewById(R.id.frame_vip_badge)
    }

}
