/*
 * Handles choices from the viewer's file menu. It shows file info or routes an action string to
 * printing, delete confirmation, an action dialog, favorite toggling, sharing or opening with
 * another app. Each dialog it creates is stored on the activity.
 */
package all.documentreader.filereader.office.viewer.wps

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import android.print.PrintAttributes
import android.print.PrintManager
import dialog.ActionDialogs
import dialog.ActionSheet
import dialog.ConfirmDialogs
import dialog.FileInfoDialog
import dialog.FileMenu
import kotlinx.coroutines.launch
import model.FileItem
import printing.FilePrintAdapter
import session.SessionState
import java.io.File
import util.StringDecoder

public class MoreDialogListener(private val activity: BaseViewerActivity) : FileMenu.Listener {
    override fun onShowInfo(fileModel: FileItem) {
        // The created dialog may be null; show runs only when it is not, but the field is assigned
        // either way.
        activity.infoDialog = FileInfoDialog.create(activity, fileModel).also { it?.show() }
    }

    override fun onAction(action: String, fileModel: FileItem) {
        when (action) {
            StringDecoder.decode("", "") -> {
                // When printing is disabled, an action sheet with an empty callback is shown
                // instead of a print job.
                if (activity.isPrintDisabled()) {
                    activity.printSheet = ActionSheet.create(activity, EmptyCallback()).also { it?.show() }
                } else {
                    activity.hostContext?.let { ctx ->
                        val filePath = if (FileManagerRepo.getInstance(activity).isManagedPath(fileModel.path)) {
                            File(FileManagerRepo.getInstance(activity).getManagedDir(), fileModel.name).absolutePath
                        } else fileModel.path
                        val name = fileModel.name
                        // Hands the file to the system print service
                        try {
                            val manager = ctx.getSystemService(StringDecoder.decode("", "")) as PrintManager
                            val builder = PrintAttributes.Builder()
                            builder.setColorMode(2)
                            val adapter = FilePrintAdapter(filePath)
                            // The job name is a resource string, a dash, then the file name.
                            manager.print(ctx.getString(2131755054) + "-" + name, adapter, builder.build())
                        } catch (e: RuntimeException) {
                            e.printStackTrace()
                        }
                    }
                    SessionState.getInstance(activity).externalActionStarted = true
                }
            }
           StringDecoder.decode("", "") -> {
               activity.confirmDialog = ConfirmDialogs.create(activity, arrayListOf(fileModel), 2, activity).also { it?.show() }
           }
           StringDecoder.decode("", "") -> {
               activity.actionDialog = ActionDialogs.create(activity, 14, fileModel, activity).also { it?.show() }
           }
           StringDecoder.decode("", "") -> {
               // The toggle runs as a coroutine in the activity's scope, so this call returns
               // before it completes.
               activity.launch { MoreClickTask(activity, fileModel).run() }
           }
           StringDecoder.decode("", "") -> {
               activity.shareFile(true)
           }
           StringDecoder.decode("", "") -> {
               activity.openWith()
           }
        }
    }
}
