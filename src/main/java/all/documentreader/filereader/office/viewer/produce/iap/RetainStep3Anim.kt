/*
 * Builds and plays phase three. It fills the title, price and retain button texts from billing
 * data and the saved locale, then starts a two-minute dismiss timer. Once shareButton's posted
 * runnable fires, it slides the file name block into place. When the slide ends, the sparkle, coin
 * and badge animations start.
 */
package all.documentreader.filereader.office.viewer.produce.iap

import app.billing.BillingManager
import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.animation.LinearInterpolator
import anim.Retain3PositionRunnable
import anim.Retain3UpdateListener
import locale.AppLanguage
import app.common.LocaleUtils
import kotlin.jvm.internal.Ref
import utils.Utils
internal suspend fun runRetain3Anim(helper: QuiteRetainHelper) {
    // Activity 已经被销毁/正在销毁，跳过动画
    if (helper.activity.isFinishing || helper.activity.isDestroyed) return
    
    helper.bottomView?.visibility = View.VISIBLE

    helper.activity.apply {
        // return@apply skips only the text setup; the timer and entry animation below still run.
        if (isFinishing || isDestroyed) return@apply
        // 当前语言：优先用缓存，其次用已保存的设置，否则按系统语言
        val lang: AppLanguage = LocaleUtils.getSavedLocale(this)
        // The elvis fallback keeps price non-null for the title and the price line.
        val price = BillingManager.getInstance(helper.activity).getProductString(AppHelper.decodeString("", ""), AppHelper.decodeString("", "")) ?: AppHelper.decodeString("", "")
        val priceMicros = BillingManager.getInstance(helper.activity).getProductLong(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
        // Without a micro price, the title uses a decoded fallback instead of the saving computed
        // from the micro price, 365 and the display price.
        val durationText = if (priceMicros != null) {
            val saving = helper.activity.formatPeriodPrice(priceMicros, 365, price)
            getString(R.string.save_a_full, saving ?: Utils.decode("", ""))
        } else {
            getString(R.string.save_a_full, Utils.decode("", ""))
        }
        helper.titleText?.text = durationText

        val priceBuilder = SpannableStringBuilder().apply {
            append(getString(R.string.only, price))
            // Simplified and traditional Chinese join the two price parts with no space; other
            // languages get one.
            if (lang != AppLanguage.ZH_CN && lang != AppLanguage.ZH_TW) {
                append(" ")
            }
            val originPrice = BillingManager.getInstance(helper.activity).getProductString(AppHelper.decodeString("", ""), AppHelper.decodeString("", "")) ?: ""
            val originText = Utils.decode("", "")
            val originTextStr = getString(R.string.but_originprice, originText)
            // Indices come from the template before replacement; because the placeholder is
            // swapped for the price, start to end covers the price. A placeholder at index 4 and a
            // 6-character price give a span from 4 to 10.
            val start = originTextStr.indexOf(originText)
            val end = start + originPrice.length
            val spanStr = originTextStr.replace(originText, originPrice)
            append(SpannableString(spanStr).apply {
                setSpan(StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
        }
        helper.priceText?.text = priceBuilder

        val claimable = helper.activity.hasFreeTrial(helper.activity)
        helper.retainButton?.text = getString(
            if (claimable) R.string.claim_now else R.string.continue_
        )
    }

    // 120 * 1000L is 120000 ms, two minutes.
    QuiteRetainHelper.startDismissTimer(helper, 120 * 1000L)

    // Kept transparent until onEntryFinish offsets the block, so it never appears at its final
    // spot before the slide.
    helper.fileNameLayout?.alpha = 0f

    // Handed to Retain3PositionRunnable, which is posted on shareButton below.
    fun onEntryFinish() {
        helper.retain3Background?.visibility = View.VISIBLE
        helper.closeButton?.apply {
            alpha = 0f
            visibility = View.VISIBLE
            animate().alpha(1f).setInterpolator(LinearInterpolator()).setDuration(200).start()
        }

        // Runs only when the slide ends, through AnimEndListener.
        val startAnim: () -> Unit = {
            helper.sparkleAnim?.visibility = View.VISIBLE
            val animationEnded = Ref.BooleanRef()
            helper.sparkleAnim?.g?.c?.a?.add(Retain3UpdateListener(animationEnded, helper))
            helper.sparkleAnim?.i()
            helper.coinAnim?.i()
            helper.badgeAnim?.i()
        }

        helper.fileNameLayout?.apply {
            // The block starts 50 dp above shareButton's top, measured from its own top. With a
            // share top of 900 px, an own top of 300 px and 50 dp equal to 150 px, the offset is
            // 450 px, which then animates to 0. A missing shareButton counts as top 0.
            translationY =
                ((helper.shareButton?.top ?: 0) - top - helper.activity.resources.getDimensionPixelSize(R.dimen.dp_50)).toFloat()
            alpha = 1f
            animate().translationY(0f).setListener(AnimEndListener(startAnim))
                .setDuration(333).start()
        }
    }

    // INVISIBLE rather than GONE, so shareButton keeps its layout position and its top stays
    // usable for the offset.
    helper.shareButton?.visibility = View.INVISIBLE
    helper.topToolsContainer?.visibility = View.INVISIBLE
    // post defers the runnable to the view's message queue, so it runs after the visibility
    // changes above.
    helper.shareButton?.post(Retain3PositionRunnable(helper, ::onEntryFinish))
}
