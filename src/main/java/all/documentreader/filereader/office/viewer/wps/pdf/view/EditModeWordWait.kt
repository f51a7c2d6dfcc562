package all.documentreader.filereader.office.viewer.wps.pdf.view

import app.pdf.actions.PdfStatInvoker
import app.dispatch2.ModeSwitchTask
import helper.AppHelper
internal class EditModeWordWait(
    private val activity: JaldeTro2Activity,
    private val modeSwitch: ModeSwitchTask,
    private val stat: PdfStatInvoker,
) {
  suspend fun execute() {
    // Poll for word count availability (up to 2000ms with 20ms intervals)
    var waitCount = 0
    val maxWaitCount = 100 // 2000ms / 20ms = 100

    while (waitCount < maxWaitCount) {
        kotlinx.coroutines.delay(20)
        val currentPage = activity.pdfViewWrapper?.getCurrentPageWordCount() ?: -1
        if (currentPage > 0 || currentPage == 0) {
            // Word count is available (either > 0 or explicitly 0)
            val message = "${AppHelper.decodeString("", "")}$waitCount${AppHelper.decodeString("", "")}$currentPage"
            break
        }
        waitCount++
        if (waitCount >= maxWaitCount) {
            AppHelper.decodeString("", "")
        }
    }

    // Check final word count
    val finalWordCount = activity.pdfViewWrapper?.getCurrentPageWordCount() ?: -1
    if (finalWordCount > 0) {
        activity.enterTextEditMode(modeSwitch, stat, true)
    } else {
        stat.invoke()
    }
  }
}
