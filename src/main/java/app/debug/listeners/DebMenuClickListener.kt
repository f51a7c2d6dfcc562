/*
 * Launches one debug preview per menu row. The caseIndex fixed at construction selects which
 * dialog, activity, notification or toast a click shows. Most branches build their target with
 * freshly created callback objects or null listeners and show it at once, so nothing comes back
 * into this listener afterwards. The storage branch is the only one that computes data first: it
 * measures free space on the data partition and formats it next to a fixed requirement. Any index
 * past 22, or a negative one, falls through to the final toast branch.
 */
package app.debug.listeners

import app.ui.dialogs.AlertBuilder
import app.ui.dialogs.MessageDialog
import all.documentreader.filereader.office.viewer.EntranceCrashHandleActivity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.OnboardingActivity
import all.documentreader.filereader.office.viewer.permisson.OpenShortcutExplainTransparentActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.content.Intent
import android.os.Environment
import android.os.StatFs
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.common.LocaleUtils
import app.core2.AppHelper
import app.dialog.ConfirmDialog
import app.dialog.NoticeDialog
import app.dialog.RecommendBottomDialog
import app.dialog.StorageSpaceDialog
import selection.SelectionDialog as OptionDialog
import app.recall.NotificationHelper
import app.pages.decor.ToastUtils
import app.util3.TimeUtils
import java.io.File

class DebMenuClickListener(val activity: DebActivity, val caseIndex: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        when (caseIndex) {
            0 -> {
                val options = arrayOf(
                    AppHelper.decodeString("", ""),
                    AppHelper.decodeString("", ""),
                    AppHelper.decodeString("", ""),
                    AppHelper.decodeString("", "")
                )

                // The returned settings instance is discarded; the options and handler below do
                // not depend on it.
                DebugSettings.getInstance(activity)

                val builder = AlertDialog.Builder(activity)
                // Uses the platform single-choice list with entry 0 preselected and no buttons;
                // selecting an entry goes to DebugDialogClickListener built with 1.
                builder.setSingleChoiceItems(options, 0, DebugDialogClickListener(activity, 1))
                builder.show()
            }

            1 -> {
                // show OptionDialog
                val dialog = OptionDialog.create(
                    activity,
                    false,
                    3,
                    EmptyOptionCallback()
                )
                dialog.show()
            }

            2 -> {
                // show NoticeDialog
                val dialog = NoticeDialog.Factory.create(
                    activity,
                    null
                )
                dialog.show()
            }

            3 -> {
                // show AlertBuilder
                val builder = AlertBuilder(
                    activity,
                    true,
                    true
                )
                builder.show()
            }

            4 -> {
                // show EntranceCrashHandleActivity
                val throwableText = AppHelper.decodeString("", "")
                // The navigation label is formatted with a second string looked up by its numeric
                // resource id.
                val message = activity.getString(R.string.debug_label_navigation, activity.getString(2131755147))
                val intent = Intent(activity, EntranceCrashHandleActivity::class.java)
                intent.putExtra("", throwableText)
                intent.putExtra("", message)
                activity.startActivity(intent)
            }

            5 -> {
                // show StorageSpaceDialog
                // free bytes on the data partition, 100 when it cannot be read
                var freeSpaceBytes = 100L
                // StatFs can fail on the path, so both exceptions and errors are caught and
                // printed, and the dialog still opens with the fallback value.
                try {
                    val dataDirectory: File = Environment.getDataDirectory()
                    val fs = StatFs(dataDirectory.path)
                    val blockSizeLong = fs.blockSizeLong
                    // Free bytes are available blocks times block size; for example, 1,000 blocks
                    // of 4,096 bytes give 4,096,000.
                    val availableBytes = fs.availableBlocksLong * blockSizeLong
                    // A zero or negative product leaves the 100-byte fallback in place.
                    if (availableBytes > 0L) {
                        freeSpaceBytes = availableBytes
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: Error) {
                    e.printStackTrace()
                }
                // 209715200 is 200 × 1024 × 1024, so the dialog reports 200 MiB as the required
                // size.
                val requiredBytes = 209715200L

                // The context comes from the clicked view rather than the activity, so a null view
                // makes the non-null assertion throw.
                val context = view!!.context
                // Right-to-left locales format through formatFileSizeLabel and others through
                // formatFileSize; the required size below follows the same rule, so both figures
                // match in style.
                val freeSpace = if (LocaleUtils.isRtl(context)) {
                    TimeUtils.formatFileSizeLabel(context, freeSpaceBytes)
                } else {
                    TimeUtils.formatFileSize(context, freeSpaceBytes)
                }

                val requiredSpace = if (LocaleUtils.isRtl(context)) {
                    TimeUtils.formatFileSizeLabel(context, requiredBytes)
                } else {
                    TimeUtils.formatFileSize(context, requiredBytes)
                }

                val dialog = StorageSpaceDialog.Factory.create(
                    activity,
                    freeSpace,
                    requiredSpace,
                    true
                )
                dialog.show()
            }

            6 -> {
                // show RecommendBottomDialog
                val dialog = RecommendBottomDialog(activity, null)
                // initialize is called before show on this dialog, unlike the factory-built
                // dialogs in the other branches.
                dialog.initialize()
                dialog.show()
            }

            7 -> {
                // show OpenShortcutExplainTransparentActivity
                val intent = Intent(activity, OpenShortcutExplainTransparentActivity::class.java)
                activity.startActivity(intent)
            }

            8 -> {
                // show ConfirmDialog
                val dialog = ConfirmDialog.Factory.create(
                    activity,
                    1,
                    null
                )
                dialog.show()
            }

            9 -> {
                // show MessageDialog
                val title = activity.getString(R.string.common_msg_title_information)
                val message = activity.getString(R.string.message_dialog_demo_content)
                val confirmText = activity.getString(R.string.common_action_got_it)

                val dialog = MessageDialog.Builder.create(
                    activity,
                    title,
                    message,
                    confirmText
                )
                dialog.show()
            }

            // The same OptionDialog as case 1, but created with true and 1 instead of false and 3,
            // and with a different callback class.
            10 -> {
                // show OptionDialog
                val dialog = OptionDialog.create(
                    activity,
                    true,
                    1,
                    NoOpOptionCallback()
                )
                dialog.show()
            }

            11 -> {
                // show NotificationHelper
                NotificationHelper.showNotification(activity, true, "")
            }

            12 -> {
                // show OnboardingActivity
                val intent = activity.intent
                // Passes -1 and the debug activity's own launching intent to the onboarding
                // launcher.
                OnboardingActivity.LAUNCHER.start(activity, -1, intent)
            }

            13 -> {
                // show ToastUtils showSaveSuccessToast
                ToastUtils.showSaveSuccessToast(activity, activity.getString(R.string.debug_toast_msg_save_success), 2131166306)
            }

            14 -> {
                // show ToastUtils showSaveSuccessToast
                ToastUtils.showSaveSuccessToast(activity, activity.getString(R.string.debug_toast_msg_share_prompt), 2131166121)
            }

            15 -> {
                // show ToastUtils showSaveSuccessToast
                ToastUtils.showSaveSuccessToast(activity, activity.getString(R.string.debug_ui_toast_save_device), 2131166306)
            }

            16 -> {
                // show ToastUtils showSaveSuccessToast
                ToastUtils.showSaveSuccessToast(activity, activity.getString(R.string.debug_pdf_to_doc_notification_title), 2131166306)
            }

            17 -> {
                // show ToastUtils showTransparentToast
                ToastUtils.showTransparentToast(activity, activity.getString(R.string.debug_ui_toast_transparent_mix))
            }

            18 -> {
                // show ToastUtils showSaveSuccessToast
                ToastUtils.showSaveSuccessToast(activity, activity.getString(R.string.debug_toast_msg_save_common), 2131166306)
            }

            19 -> {
                // show ToastUtils showFailureToast
                ToastUtils.showFailureToast(activity, false, true)
            }

            20 -> {
                // show ToastUtils showSaveSuccessToast
                ToastUtils.showSaveSuccessToast(activity, activity.getString(R.string.debug_pdf_to_doc_action_button), 2131166306)
            }

            21 -> {
                // show ToastUtils showNoticeToast
                ToastUtils.showMessageToast(activity, true, activity.getString(R.string.debug_edit_home_message))
            }

            22 -> {
                // show ToastUtils showSaveSuccessToast
                ToastUtils.showSaveSuccessToast(activity, activity.getString(R.string.action_feed_back_report), 2131166306)
            }

            else -> {
                // show ToastUtils showSaveSuccessToast
                ToastUtils.showSaveSuccessToast(activity, activity.getString(R.string.ad_item_download_initial), 2131166306)
            }
        }
    }
}
