/*
 * Handles taps on the rating dialog's action button by reading the star count from the dialog's
 * mode after closing the dialog. A mode of 4 or less, such as 3, ends with onRatingLow(3) and
 * nothing else. Mode 5 opens the store page only when useStoreLink is set, then calls
 * onRatingHigh(5) and onRateConfirmed with the RateConfig kept in the state holder.
 */
package rate

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import config.RateConfig

/**
 * 评分对话框操作按钮的点击监听器。
 *
 * 先关闭对话框；低分时回调 onRatingLow，高分时按配置打开应用商店并回调。
 */
class RateDialogClickListener(
    @JvmField val dialog: RateDialog,
    @JvmField val config: RateConfig,
    @JvmField val activity: Activity,
    @JvmField val state: RateState
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dialog.dismiss()
        val stars = dialog.mode
        if (stars <= 4) {
            state.listener.onRatingLow(stars)
            return
        }
        if (config.useStoreLink) {
            try {
                // The first attempt is pinned to the Play Store package. If it throws, a second
                // intent with no package is tried and starts a new task; its failure is only
                // printed.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(config.storeUrl))
                if (!TextUtils.isEmpty("com.android.vending")) {
                    intent.setPackage("com.android.vending")
                }
                activity.startActivity(intent)
            } catch (e: Exception) {
                // 无法通过 Google Play 打开时，不指定包名再尝试打开一次
                e.printStackTrace()
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(config.storeUrl))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(intent)
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
        }
        state.listener.onRatingHigh(stars)
        // The cast holds because showRateDialog stores a RateConfig in this holder before it
        // creates the state.
        val conf = state.holder.target as RateConfig
        state.listener.onRateConfirmed(conf)
        val shownDialog: Dialog? = dialog.dialog
        if (shownDialog != null && shownDialog.isShowing) {
            dialog.dialog!!.dismiss()
        }
    }
}
