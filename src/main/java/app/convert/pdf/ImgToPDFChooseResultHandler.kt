/*
 * Handles two kinds of result for the image-to-PDF chooser, picked by mode. In mode 0 a loaded
 * list becomes a ChooserAction, which is invoked after the pending timeout callback is removed; a
 * visible loading view first stays up at least 500 ms from loadStartTime. In any other mode the
 * activity's task list is filtered to unexpired entries and counted. The result is then either
 * offered through the chooser or converted right away, depending on the stored selection mode. An
 * empty result shows a toast.
 */
package app.convert.pdf

import R.ChooserAction
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import android.view.View
import app.dispatch4.DispatchRunnable
import io.cache.TaskState
import app.ui4.PreferenceCache
import tracking.CollectionUtils
import app.storage2.ToastUtil
import util.AppHelper
class ImgToPDFChooseResultHandler(val activity: ImgToPDFChooseActivity, val mode: Int) : (Any?) -> Unit {
    override fun invoke(obj : Any?) {
        when(mode) {
            0 -> {
                // A null list is ignored, so the loading state and the timeout callback are left
                // untouched.
                var item = obj as List<*>?
                if (item != null) {
                    var emptyAlert = activity.emptyView
                    if (emptyAlert != null) {
                        emptyAlert.visibility = 0
                    }
                    var pendingTimeoutCallback = activity.timeoutRunnable
                    // Removing the timeout callback keeps it from firing after the data has
                    // already arrived.
                    activity.uiHandler.removeCallbacks(pendingTimeoutCallback)
                    var setAdapterOnUi = ChooserAction(3, item, activity)
                    var loadingPopUp = activity.loadingView
                    if (loadingPopUp != null && loadingPopUp.visibility == 0) {
                        // Example: if loading began 120 ms ago, the action is posted 380 ms later,
                        // so the loading view stays up for 500 ms in all.
                        var currentTimeMillis: Long = System.currentTimeMillis() - activity.loadStartTime
                        if (currentTimeMillis < 500) {
                            activity.loadingView?.postDelayed(DispatchRunnable(8, activity, setAdapterOnUi), 500 - currentTimeMillis)
                        } else {
                            activity.loadingView?.visibility = 8
                            // Stopping the animation is wrapped so that a failure there is only
                            // printed and cannot block the list from being applied.
                            try {
                                var lottieLoader = activity.loadingAnimation
                                if (lottieLoader != null) {
                                    lottieLoader.cancelAnimation()
                                }
                            } catch (th: Throwable) {
                                th.printStackTrace()
                            }
                            setAdapterOnUi.invoke()
                        }
                    } else {
                        setAdapterOnUi.invoke()
                    }
                }
            }
            else -> {
                var view = obj as View
                var listFiles = activity.viewModel.tertiaryData.value
                // With no value in tertiaryData nothing happens, not even the empty-gallery toast.
                if (listFiles != null) {
                    var tempTasks: ArrayList<TaskState> = ArrayList<TaskState>()
                    var listIter = listFiles.iterator()
                    while (listIter.hasNext()) {
                        var taskItem = listIter.next()
                        if (!taskItem.isExpired()) {
                            tempTasks.add(taskItem)
                        }
                    }
                    val validTasks = tempTasks
                    if (!validTasks.isEmpty()) {
                        CollectionUtils.trackCount(validTasks.size, AppHelper.decodeString("", ""))
                        // A missing selection mode counts as 0 and goes through the chooser; any
                        // other value starts conversion without it.
                        if ((PreferenceCache.factory.getInstance(activity).getSelectionMode() ?: 0) == 0) {
                            activity.showChooser(ChooserAction(2, activity, validTasks))
                        }
                        else {
                            activity.startConversion(validTasks)
                        }
                    }
                    else {
                        ToastUtil.showToast(activity, activity.getString(R.string.media_convert_empty_img_gallery), 1)
                    }
                }
            }
        }
    }
}
