/*
 * Builds an update prompt dialog that shows one of two layouts, a normal one and a major one,
 * chosen from the configured UpdateInfo type and, once supplied, the Play Core AppUpdateInfo.
 * configure finds the views, mirrors artwork for right-to-left locales, picks the type through
 * getUpdateType and renders it, then starts an endless pulse on pulseView. setUpdateInfo can
 * arrive later and re-renders only when the chosen type changes. In the normal layout setupMessage
 * fills the description with one of three message variants, and trackUpdate logs an analytics
 * event built from the current type, variant, language flag and the caller's location.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R

import app.core2.AppHelper
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemAdapter
import app.util4.CommonUtils as Analytics
import app.install.UpdateInfo
import app.install.UpdateManager
import app.install.UpdateNote
import app.common.LocaleUtils
import app.common.PrefsHelper
import locale.AppLanguage
import com.google.android.play.core.appupdate.AppUpdateInfo
import app.errors.AppHelper as ErrorLog
import com.airbnb.lottie.LottieAnimationView
import java.util.Locale
import kotlin.math.floor
import app.update.StringDecoder

/**
 * State lives in currentType, variant and isEnglish, which rendering sets and trackUpdate reads,
 * so trackUpdate labels are only meaningful after configure and, for the variant, after
 * setupMessage. Only the nullness of extraInfo is used, in getUpdateType, and a non-null
 * variantOverride both fixes the message variant and makes showNormalState call setupMessage
 * itself.
 */
class UpdateDialog(
    activity: Activity,
    val extraInfo: UpdateManager?,
    private val data: UpdateInfo,
    private val variantOverride: Int?
): EdgeToEdgeDialog(activity) {
    companion object {
        /**
         * Types are compared with data.type by equality; only TYPE_NORMAL is visible outside, and
         * any type that doesn't match it renders the major layout.
         */
        val TYPE_NORMAL = AppHelper.decodeString("", "")
        private val TYPE_MAJOR = StringDecoder.decode("", "");
        private const val KEY_NEXT_SERIAL = "pi_update_next_serial"
        /**
         * Splits the code at the thousands: 123456 gives 123 as the high part and 456 passed
         * through the decoded format as the low part, joined with a comma.
         */
        private fun formatCode(code: Int): String {
            val high = code / 1000
            val low = String.format(Locale.ENGLISH, StringDecoder.decode("", ""), code % 1000)
            return "$high,$low"
        }
    }
    /**
     * Stays 0 until setupMessage picks 1 to 3, and trackUpdate logs whatever it holds.
     */
    var variant = 0
    @JvmField
    var updateInfo: AppUpdateInfo? = null
    @JvmField var pending = false
    /**
     * Set from the saved locale in showNormalState; it chooses between the feature list and the
     * release note and is logged by trackUpdate.
     */
    var isEnglish = true
    /**
     * setUpdateInfo compares against this to skip redrawing when the type is unchanged.
     */
    var currentType = AppHelper.decodeString("", "")
    var itemId = AppHelper.decodeString("", "")
    private var titleView: AppCompatTextView? = null
    private var descriptionView: AppCompatTextView? = null
    private var actionView: AppCompatTextView? = null

    private var pulseView: View? = null
    private var recyclerView: RecyclerView? = null
    private var animationView: LottieAnimationView? = null

    /**
     * Recreated on each showNormalState call; stays null in the major layout.
     */
    private var adapter: ItemAdapter? = null

    override fun getLayoutId() = R.layout.dialog_update

    /**
     * This override only stops taps outside the dialog from closing it.
     */
    override fun getMaxHeight() {
        setCanceledOnTouchOutside(false)
    }

    /**
     * Views must be looked up before the type is rendered, since both render methods write into
     * these fields.
     */
    override fun configure() {
        titleView = findViewById(R.id.tvTitle)
        descriptionView = findViewById(R.id.tvDescription)
        actionView = findViewById(R.id.btnUpdate)
        pulseView = findViewById(R.id.pulseRing)
        recyclerView = findViewById(R.id.rvFeatures)

        animationView = findViewById(R.id.animationView)
        // Picks one of two animation assets by whether the activity is in night mode.
        animationView?.let { view ->
            val animFile = if ((activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES) {
                StringDecoder.decode("", "")
            } else {
                StringDecoder.decode("", "")
            }
            // An animation file that can't be read leaves the view empty instead of ending the app
            view.setFailureListener { e -> ErrorLog.logException(AppHelper.decodeString("", ""), e) }
            view.setAnimation(animFile)
        }

        animationView?.apply {
            val dialogContext = this@UpdateDialog.context
            // Reads the primary locale through the list API from Android N and the single
            // deprecated locale before it.
            val contextLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dialogContext.resources.configuration.locales.get(0)
            } else {
                dialogContext.resources.configuration.locale
            }
            val isRtlLayout = TextUtils.getLayoutDirectionFromLocale(contextLocale) ==
                    View.LAYOUT_DIRECTION_RTL
            // Mirrors the animation horizontally for right-to-left locales; this block reads the
            // dialog's context, while the background below reads the activity's.
            scaleX = if (isRtlLayout) -1f else 1f
        }

        findViewById<AppCompatImageView>(R.id.ivBackground)?.apply {
            val rtlLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                activity.resources.configuration.locales.get(0)
            } else {
                activity.resources.configuration.locale
            }
            val isRtlLayout = TextUtils.getLayoutDirectionFromLocale(rtlLocale) ==
                    View.LAYOUT_DIRECTION_RTL
            scaleX = if (isRtlLayout) -1f else 1f
        }
        // Renders the initial state; a later setUpdateInfo may switch it.
        currentType = getUpdateType()
        if (currentType == TYPE_NORMAL) showNormalState() else showMajorState()

        findViewById<View>(R.id.btnClose)?.setOnClickListener {
            dismiss()
        }

        actionView?.setOnClickListener(ClickHandler2(this, 6))

        // Pulse animation
        val animatorSet = AnimatorSet()
        // Both animators run the same keyframes on pulseView, shrinking to 0.90 and back each
        // cycle; the property names come from StringDecoder.
        val firstPulse = ObjectAnimator.ofFloat(pulseView, StringDecoder.decode("", ""), *floatArrayOf(1.0f, 0.95f, 0.92f, 0.90f, 0.92f, 0.95f, 1.0f))
        val secondPulse = ObjectAnimator.ofFloat(pulseView, StringDecoder.decode("", ""), *floatArrayOf(1.0f, 0.95f, 0.92f, 0.90f, 0.92f, 0.95f, 1.0f))
        firstPulse.repeatCount = ValueAnimator.INFINITE
        secondPulse.repeatCount = ValueAnimator.INFINITE
        // AnimatorSet passes this 1000 ms duration to each child, so one pulse lasts a second, and
        // with infinite repeats the set never ends by itself.
        animatorSet.duration = 1000L
        animatorSet.play(firstPulse).with(secondPulse)
        animatorSet.start()
    }

    /**
     * Orders notes by ascending code so showNormalState lists them in code order rather than
     * source order.
     */
    class ItemComparator : Comparator<UpdateNote> {
        override fun compare(
            firstItem: UpdateNote,
            secondItem: UpdateNote
        ): Int {
            return compareValues(firstItem.code, secondItem.code)
        }
    }

    // Without Play update info the configured type is used as is
    fun getUpdateType(): String {
        val info = updateInfo ?: return data.type
        // A normal type stays normal only when extraInfo is present and type 0 is allowed, and
        // becomes major otherwise. Any other type becomes major only when extraInfo is present and
        // type 1 is allowed, and otherwise falls to normal.
        if (data.type == TYPE_NORMAL) {
            if (extraInfo == null || !info.isUpdateTypeAllowed(0)) return TYPE_MAJOR
        } else if (extraInfo != null && info.isUpdateTypeAllowed(1)) {
            return TYPE_MAJOR
        }
        return TYPE_NORMAL
    }

    // Moves the stored serial a random step towards 130000 and saves it
    private fun nextSerial(): Int {
        val prefs = PrefsHelper.getInstance(activity)
        // Reads the stored value through PrefsHelper, passing 100000 along with the key.
        val current = prefs.getInt(100000, KEY_NEXT_SERIAL)
        // The step is a fifth of the remaining gap, rounded down: from 100000 the gap 30000 gives
        // next 106000, so the result is random in 100001..106000; at 129996 the step floors to 0.
        val next = current + floor((130000 - current) * 0.2f).toInt()
        // A zero step returns the value unchanged, because current+1..next would be empty and
        // random() would throw.
        val generated = if (current == next) next else (current + 1..next).random()
        // Saving the pick makes the next call start from it, so values climb across calls.
        prefs.putInt(KEY_NEXT_SERIAL, generated)
        return generated
    }

    @SuppressLint("")
    private fun showNormalState() {
        // The normal and major states flip exactly these four visibilities against each other.
        titleView?.visibility = View.VISIBLE
        findViewById<View>(R.id.layoutMajorText)?.visibility = View.GONE
        findViewById<View>(R.id.layoutNormal)?.visibility = View.VISIBLE
        findViewById<View>(R.id.bulletListContainer)?.visibility = View.GONE

        titleView?.text = StringDecoder.decode("", "") + data.version
        findViewById<AppCompatTextView>(R.id.tvFeaturesTitle)?.text = activity.getString(R.string.update_what_new)
        val noticeView = findViewById<AppCompatTextView>(R.id.tvCompatNotice)
        // Uses the notice's own title when present, else a string built with the app name.
        val noticeTitle = data.notice?.title ?: activity.getString(R.string.update_techteach, activity.getString(R.string.app_name))
        noticeView?.text = noticeTitle + StringDecoder.decode("", "")
        val releaseNoteView = findViewById<AppCompatTextView>(R.id.tvReleaseNote)
        releaseNoteView?.text = colorText(activity.getString(R.string.update_releasenote_title) + StringDecoder.decode("", ""))
        // With a forced variant the description is filled here; otherwise setupMessage is left to
        // outside callers.
        if (variantOverride != null) {
            setupMessage()
        }
        val language: AppLanguage = LocaleUtils.getSavedLocale(context)
        isEnglish = language == AppLanguage.EN
        adapter = ItemAdapter(getContext())
        recyclerView?.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        recyclerView?.adapter = adapter
        adapter?.let {
            val notice = data.notice
            val noticeItems = notice?.items
            // Notice items are used only when both the notice and its items exist; otherwise four
            // built-in strings fill the list.
            val items = if (notice != null && noticeItems != null) {
                noticeItems.sortedWith(ItemComparator()).map { item -> item.text }
            } else {
                arrayListOf(activity.getString(R.string.noti_descr_vi),
                    activity.getString(R.string.noti_descr), activity.getString(R.string.noti_descr_ko),
                    activity.getString(R.string.noti_descr_extra))
            }
            // Replaces the adapter's items in place and redraws the whole list.
            it.items.clear()
            it.items.addAll(items)
            it.notifyDataSetChanged()
        }

        // English shows the notice and feature list and hides the release note; any other saved
        // language does the opposite.
        noticeView?.visibility = if (isEnglish) View.VISIBLE else View.GONE
        recyclerView?.visibility = if (isEnglish) View.VISIBLE else View.GONE
        releaseNoteView?.visibility = if (isEnglish) View.GONE else View.VISIBLE
    }
    private fun showMajorState() {
        titleView?.visibility = View.GONE
        findViewById<View>(R.id.layoutMajorText)?.visibility = View.VISIBLE
        findViewById<View>(R.id.layoutNormal)?.visibility = View.GONE
        findViewById<View>(R.id.bulletListContainer)?.visibility = View.VISIBLE

        findViewById<AppCompatTextView>(R.id.tvFeaturesTitle)?.text = activity.getString(R.string.update_major_title)
        val language: AppLanguage = LocaleUtils.getSavedLocale(context)
        // The key comes from the language's enum ordinal, so reordering or adding AppLanguage
        // entries changes which key each language uses, and ordinals past 22 share the else key. A
        // missing map or key yields null and falls back to two built-in body strings.
        val featureList: List<String> = data.features?.extras?.map?.let { extras ->
            extras[when (language.ordinal) {
                0 -> StringDecoder.decode("", "")
                1 -> StringDecoder.decode("", "")
                2 -> StringDecoder.decode("", "")
                3 -> StringDecoder.decode("", "")
                4 -> StringDecoder.decode("", "")
                5 -> StringDecoder.decode("", "")
                6 -> StringDecoder.decode("", "")
                7 -> StringDecoder.decode("", "")
                8 -> StringDecoder.decode("", "")
                9 -> StringDecoder.decode("", "")
                10 -> StringDecoder.decode("", "")
                11 -> StringDecoder.decode("", "")
                12 -> StringDecoder.decode("", "")
                13 -> StringDecoder.decode("", "")
                14 -> StringDecoder.decode("", "")
                15 -> StringDecoder.decode("", "")
                16 -> StringDecoder.decode("", "")
                17 -> StringDecoder.decode("", "")
                18 -> StringDecoder.decode("", "")
                19 -> StringDecoder.decode("", "")
                20 -> StringDecoder.decode("", "")
                21 -> StringDecoder.decode("", "")
                22 -> StringDecoder.decode("", "")
                else -> StringDecoder.decode("", "")
            }]
        } ?: arrayListOf(activity.getString(R.string.update_major_body_1), activity.getString(R.string.update_major_body_2))
        findViewById<ViewGroup>(R.id.bulletListContainer)?.apply {
            // Clearing first keeps bullets from doubling when setUpdateInfo renders this state
            // again.
            removeAllViews()
            featureList.forEachIndexed { index, text ->
                val view = LayoutInflater.from(context).inflate(R.layout.item_bullet_point, this, false) as? AppCompatTextView
                // An inflated view that isn't an AppCompatTextView is skipped without error.
                if (view != null) {
                    // Only the last bullet gets an extra suffix before coloring.
                    view.text = if (index == featureList.size - 1)
                        colorText(text + StringDecoder.decode("", ""))
                    else colorText(text)
                    addView(view)
                }
            }
        }
    }

    fun trackUpdate(location: String) {
        itemId = location
        // Normal events join a prefix, variant, a language part and the location with underscores;
        // major events carry only the prefix and location.
        if (currentType == TYPE_NORMAL) { Analytics.logEvent("update_normal",
            StringDecoder.decode("", "") + variant + '_' + (if (isEnglish) StringDecoder.decode("", "") else StringDecoder.decode("", "")) + '_' + (itemId))
        } else { Analytics.logEvent("update_major",
            StringDecoder.decode("", "") + (itemId))
        }
    }

    private fun styleText(source: String): CharSequence {
        val styled: CharSequence = try {
            val text = source.toString()
            // Finds the opening and closing markers in the raw text, removes both, then colors,
            // enlarges by 1.125 and bolds the range; StyleSpan 1 is Typeface.BOLD.
            val start = text.indexOf(StringDecoder.decode("", ""), startIndex = 0, ignoreCase = false)
            // The end index is computed on the unmodified text, 3 before the closing marker, while
            // the spans are set on the cleaned text.
            val end = text.indexOf(StringDecoder.decode("", ""), startIndex = 0, ignoreCase = false) - 3
            val cleanText = text.replace(StringDecoder.decode("", ""), "").replace(StringDecoder.decode("", ""), "")
            val spannable = SpannableString(cleanText)
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.common_google_signin_btn_text_light)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            spannable.setSpan(RelativeSizeSpan(1.125f), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            spannable.setSpan(StyleSpan(1), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            spannable
        } catch (e: Throwable) {
            ErrorLog.logException(AppHelper.decodeString("", ""), e)
            source
        }
        return styled
    }

    private fun colorText(source: String): CharSequence {
        // Text without the opening marker is returned as is, skipping the span work and the error
        // log.
        if (!source.toString().contains(StringDecoder.decode("", ""))) return source
        return try {
            val text = source.toString()
            val start = text.indexOf(StringDecoder.decode("", ""), startIndex = 0, ignoreCase = false)
            val end = text.indexOf(StringDecoder.decode("", ""), startIndex = 0, ignoreCase = false) - 3
            val cleanText = text.replace(StringDecoder.decode("", ""), "").replace(StringDecoder.decode("", ""), "")
            val spannable = SpannableString(cleanText)
            // Unlike styleText, only a color span is set, with the same index rules.
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.common_google_signin_btn_text_light)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            spannable
        } catch (e: Throwable) {
            ErrorLog.logException(AppHelper.decodeString("", ""), e)
            source
        }
    }

    fun setupMessage() {
        // Only the normal layout shows these messages.
        if (currentType != TYPE_NORMAL) return
        // Math.random()*3 lies in [0,3), floored to 0..2, plus 1 gives variants 1..3.
        variant = variantOverride ?: (floor(Math.random() * 3).toInt() + 1)
        when (variant) {
            1 -> {
                descriptionView?.apply {
                    // Each call advances the stored serial through nextSerial, formats it with
                    // formatCode and places it between decoded markers in the message resource.
                    text = styleText(
                        activity.getString(R.string.non_update_message, StringDecoder.decode("", "") + formatCode(nextSerial()) + StringDecoder.decode("", "")) + StringDecoder.decode("", ""))
                }
            }
            2 -> {
                descriptionView?.apply {
                    text = styleText(
                        activity.getString(R.string.non_update_message_2, StringDecoder.decode("", "") + formatCode(nextSerial()) + StringDecoder.decode("", "")) + StringDecoder.decode("", ""))
                }
            }
            3 -> {
                descriptionView?.apply {
                    // Picks 951..998 and divides by 10, giving a value from 95.1 to 99.8 placed
                    // between decoded markers.
                    val decimal = java.lang.StringBuilder().append(StringDecoder.decode("", "")).append((951..998).random() / 10f).append(StringDecoder.decode("", "")).toString()
                    text = styleText(
                        activity.getString(R.string.non_update_message_3, decimal) + StringDecoder.decode("", ""))
                }
            }
        }
    }

    /**
     * A switch to the normal type here doesn't call setupMessage unless variantOverride is set, so
     * the description keeps whatever it held.
     */
    fun setUpdateInfo(gpUpdateInfo: AppUpdateInfo) {
        updateInfo = gpUpdateInfo
        val type = getUpdateType()
        if (type != currentType) {
            currentType = type
            if (type == TYPE_NORMAL) showNormalState() else showMajorState()
        }
    }

}
