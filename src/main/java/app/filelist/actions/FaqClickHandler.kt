/*
 * Handles two settings clicks, an FAQ entry and a pending-state action, with the branch fixed by
 * which public constructor built the handler.
 */
package app.filelist.actions

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.common.PrefsHelper
import app.core2.AppHelper
import app.filedata.PrefStore
import app.util4.CommonUtils

internal class FaqClickHandler private constructor(
    private val mode: Int,
    private val host: FragmentActivity,
    private val owner: SettingFragment
) : (View) -> Unit {

    /**
     * Host-then-owner order selects mode 0 (FAQ); the owner-then-host overload selects mode 1.
     */
    constructor(host: FragmentActivity, owner: SettingFragment) : this(0, host, owner)

    constructor(owner: SettingFragment, host: FragmentActivity) : this(1, host, owner)

    override fun invoke(view: View) {
        when (mode) {
            0 -> {
                CommonUtils.logSetting(AppHelper.decode("", ""))
                val prefStore = PrefStore.getInstance(host)
                // The FAQ-clicked flag is saved and the storage label refreshed even when the
                // fragment has no activity, in which case the FAQ screen is simply not started.
                prefStore.faqClicked = true
                PrefsHelper.putBoolean(
                    PrefsHelper.getInstance(prefStore.context),
                    PrefStore.KEY_FAQ_CLICKED,
                    true
                )
                owner.updateStorageLabelVisibility()
                val ctx = owner.activity ?: return
                FaqActivity.Starter.start(ctx, 1, false)
            }
            else -> {
                CommonUtils.logSetting(AppHelper.decode("", ""))
                val dialog = owner.activity as? MainActivity
                dialog?.showPendingState()
                // Set whether or not the activity is a MainActivity.
                AdState.getInstance(host).suppressNextAd = true
            }
        }
    }
}
