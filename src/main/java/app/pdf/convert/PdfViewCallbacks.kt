/*
 * Connects reader events to the PDF conversion activity, moving UI work onto a view's post, the
 * main handler, or AppHelper.startCoroutine on Dispatchers.Main. Loading ends either in
 * onLoadFinished, which hides loading, reports success and may start the scroll timer, or in
 * onInitCoreFailed, which reports failure. A locked file goes through onPasswordRequired, whose
 * dialog is stored on the activity for PasswordDialogListener. Most other callbacks do nothing.
 */
package app.pdf.convert

import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfCallbackReaderView
import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import app.core2.AppHelper
import app.dialog.PasswordDialog
import app.pdf.actions.PdfViewListener
import app.pdf.selection.SelectionInfo
import android.view.View
import kotlinx.coroutines.Dispatchers
import lib.pdfeditor.ReaderView
import lib.pdfeditor.ZjPDFCore
import app.util4.CommonUtils

class PdfViewCallbacks(
    private val activity: PDFToBeldeRaActivity,
    private val pdfView: PdfViewWrapper
) : PdfViewListener {
    override fun onStatus(status: String?) {
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        // Posting to loadingView runs the update on the UI thread whichever thread reports the
        // change; if loadingView is null the update is dropped.
        activity.loadingView?.post(Runnable {
            activity.showLoadingIndicator(isLoading)
        })
    }

    override fun onPageRendered() {
    }

    override fun onPageChanged(pageIndex: Int) {
        activity.pdfView?.post(Runnable {
            activity.updatePageIndicator(pageIndex)
        })
    }

    override fun onPageScrolled(page: Int, offset: Int) {
    }

    override fun onLoadFinished() {
        AppHelper.startCoroutine(activity, Dispatchers.Main, {
            activity.hideLoading()
            activity.introDialog?.dismiss()
            activity.introDialog = null
            activity.onPdfLoaded(true)
            // Any pending scrollRunnable is removed before the timer may be restarted below.
            activity.mainHandler.removeCallbacks(activity.scrollRunnable)
            // A missing pdfView counts as 0 pages; a one-page file also skips the timer, while 2
            // or more pages start it.
            val pageCount = activity.pdfView?.pageCount ?: 0
            // Only multi-page documents get the scroll timer
            if (pageCount > 1) {
                activity.pdfView?.post(Runnable {
                    activity.startScrollTimer()
                })
            }
            pdfView.readerView?.setDisplayedViewIndex(0)
        }, 2)
    }

    override fun onViewShown() {
        // State is refreshed 400 ms after the view is shown, not at once.
        activity.mainHandler.postDelayed(Runnable {
            activity.refreshViewState()
        }, 400L)
    }

    override fun onInitCoreFailed() {
        AppHelper.startCoroutine(activity, Dispatchers.Main, {
            activity.hideLoading()
            // On core failure the convert guide is shown and onPdfLoaded gets false instead of
            // true.
            activity.showConvertGuide()
            activity.onPdfLoaded(false)
        }, 2)
    }

    override fun onScrolled(xOffset: Float, yOffset: Float, userInitiated: Boolean) {
    }

    override fun onScaleChanged(scale: Float) {
    }

    override fun onScrollEnd() {
    }

    override fun onSelectionInfo(selection: SelectionInfo) {
    }

    override fun onCoreReady(core: ZjPDFCore) {
    }

    override fun onTouchDown() {
    }

    override fun onTouchUp() {
    }

    override fun onPasswordRequired(core: ZjPDFCore) {
        AppHelper.startCoroutine(activity, Dispatchers.Main, {
            CommonUtils.logView(
                AppHelper.decodeString(
                    "",
                    ""
                )
            )

            val dialog = PasswordDialog.Factory.create(
                activity,
                PasswordDialogListener(core, activity)
            )
            // Storing the dialog in tipDialog lets PasswordDialogListener dismiss it or call
            // revealPassword on it.
            activity.tipDialog = dialog
            dialog.show()
        }, 2)
    }

    override fun onViewAttached(view: View) {
    }

    override fun onReaderReady(view: PdfCallbackReaderView) {
        view.setLinksEnable(false)
        // Reader flags are static and shared by every reader view
        ReaderView.verticalScroll = true
        view.setBackgroundResource(2131034299)
        activity.pdfView?.setSlideForceHide(false)
        view.post(Runnable {
            activity.animateSolidBackgroundFadeIn(300)
        })
        // Together with verticalScroll above, these flags give continuous scrolling with fling
        // instead of page mode.
        ReaderView.pageMode = false
        ReaderView.continuousScroll = true
        ReaderView.flingEnabled = true
    }

    override fun onReaderReset() {
        // Reset and refresh both only update the scroll handle's visibility.
        pdfView.updateScrollHandleVisibility()
    }

    override fun onReaderRefresh() {
        pdfView.updateScrollHandleVisibility()
    }

    /**
     * All three checks return false, so the view is not editable and neither swiping nor scrolling
     * is locked.
     */
    override fun isEditable(): Boolean {
        return false
    }

    override fun isSwipeLocked(): Boolean {
        return false
    }

    override fun isScrollLocked(): Boolean {
        return false
    }
}
