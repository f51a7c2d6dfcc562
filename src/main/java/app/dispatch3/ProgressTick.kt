package app.dispatch3

import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgSelectPreviewActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import android.lib.fontlib.views.FontsManagerView
import android.view.View
import app.billing.BillingManager
import app.dialog.ActionDialog
import app.filelist.actions.SettingFragment
import app.filelist.actions.ToolsFragment
import kotlin.jvm.internal.Ref

/**
 * Posted task whose work is chosen by [type] and applied to [target].
 */
class ProgressTick(@JvmField val target: Any?, @JvmField val type: Int) : Runnable {

    override fun run() {
        when (type) {
            // A second of throttling after a product query: queries may run again.
            6 -> (target as BillingManager).initialized = false
            // The letter hint of the font list goes half a second after the finger stops.
            12 -> (target as FontsManagerView).loadingOverlay?.visibility = View.GONE
            // The storage permission was turned down for good: only the settings help.
            17 -> (target as ImageSingleChooseActivity).showRationaleDialog()
            // Restored after the process died while converting: the selection is gone.
            18 -> (target as ImgSelectPreviewActivity).finish()
            // The focus mark hides a while after focusing.
            19 -> (target as TakePhotoActivity).previewFocusView?.visibility = View.GONE
            23 -> {
                @Suppress("UNCHECKED_CAST")
                val dialogRef = target as Ref.ObjectRef<ActionDialog?>
                dialogRef.element?.dismiss()
                dialogRef.element = null
            }
            // Rows that depend on purchases and ads are brought up to date once the page shows.
            24 -> {
                val fragment = target as SettingFragment
                fragment.updateAdRow()
                fragment.updatePremiumRow()
            }
            // Tool tiles' states are brought up to date once the page shows.
            25 -> {
                val fragment = target as ToolsFragment
                fragment.refreshToolState1()
                fragment.refreshToolState3()
                fragment.refreshToolState6()
                fragment.refreshToolState7()
                fragment.refreshToolState8()
                fragment.refreshToolState9()
                fragment.refreshToolState10()
                fragment.refreshToolState11()
                fragment.refreshToolState12()
            }
        }
    }
}
