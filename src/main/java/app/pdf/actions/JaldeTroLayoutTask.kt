/*
 * Resizes the activity's top bar from the window insets, redoes a text edit, or reports a failed
 * edit save, depending on the mode it was built with. Mode 0 reads the decor view's root insets
 * and keeps its retry count, cached system-bar inset and last orientation on the activity, so
 * state carries from one run to the next. While the values look unsettled, it schedules another
 * check through activity.postDelayedCheck, until maxRetries is reached. Mode 1 runs the redo on
 * the calling thread and posts the follow-up to the activity's main handler. Every other mode
 * shows a message.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.content.res.Configuration
import android.os.Build
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.core2.AppHelper
import app.crash.CrashLogger
import app.dispatch2.JaldeTroTask
import app.logging.Logger2
import app.util.AppUtils

/**
 * mode 0 handles the inset layout, mode 1 redoes a text edit, and any other value shows the
 * save-failure message; each run does only that one job.
 */
class JaldeTroLayoutTask(val activity: JaldeTro2Activity, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // Handle keyboard visibility changes with retry mechanism
                if (AppUtils.isActivityAlive(activity)) {
                    // With no window or decor view the task returns at once; a null root insets
                    // object below also skips all of the layout work.
                    val rootView = activity.getWindow()?.decorView ?: return
                    val insets = ViewCompat.getRootWindowInsets(rootView)

                    if (insets != null) {
                        // Get system bars insets (status bar, navigation bar)
                        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

                        // Get keyboard insets
                        val keyboardInsets = insets.getInsets(WindowInsetsCompat.Type.ime())

                        // Detect orientation change
                        val currentLandscape =
                            activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

                        // Reset retry count if orientation changed
                        if (activity.wasLandscape != currentLandscape) {
                            // A new orientation restores the full retry budget, so the orientation
                            // clause below can still schedule a recheck even after earlier runs
                            // used up maxRetries.
                            activity.retryCount = 0
                        }

                        // Check if keyboard data is available and stable
                        val imeHeight = keyboardInsets.bottom
                        // Despite the name, this holds the bottom inset of the system bars, for
                        // example 48 px for a navigation bar; 0 means no bottom bar inset was
                        // reported.
                        val systemBarsTop = systemBars.bottom

                        // Retry condition: no inset known yet, implausible keyboard height, or orientation changed
                        val shouldRetry = (systemBarsTop == 0 && activity.lastImeHeight == -1) || (!currentLandscape && imeHeight > rootView.getHeight() * 0.7f)
                                ||activity.wasLandscape != currentLandscape

                        // wasLandscape is stored before the recheck, so the orientation clause
                        // fires only once per change. If maxRetries were 3, at most three 100 ms
                        // rechecks would run before the code went on with whatever insets it has.
                        if (shouldRetry && activity.retryCount < activity.maxRetries) {
                            activity.wasLandscape = currentLandscape
                            activity.retryCount++
                            activity.postDelayedCheck(100L)
                            return
                        }

                        // Update orientation state
                        activity.wasLandscape = currentLandscape

                        // imeCompat is the system-bar bottom inset, not the keyboard inset; on API
                        // 35 and up it is subtracted from imeHeight further down.
                        val imeCompat = systemBarsTop


                        // Cache the last positive system bars inset
                        if (imeCompat > 0) {
                            // Only a positive inset is cached, and seeing one also clears the
                            // retry count; lastImeHeight stays -1 until then, which the first
                            // retry clause depends on.
                            activity.lastImeHeight = imeCompat
                            activity.retryCount = 0
                        }

                        // Fall back to the cached inset when none is reported
                        val finalImeHeight = if (imeCompat > 0) {
                            imeCompat
                        } else {
                            // maxOf turns the initial -1 into 0, so finalImeHeight is 0 until some
                            // positive inset has been seen.
                            maxOf(activity.lastImeHeight, 0)
                        }

                        // navVisible only feeds the log call below.
                        val navVisible = insets.isVisible(WindowInsetsCompat.Type.navigationBars())

                        // Nothing is resized unless layout is enabled and both topBar and
                        // bottomBar are non-null.
                        if (activity.isLayoutEnabled ) {
                            activity.topBar?.let { topBar ->
                                activity.bottomBar?.let { bottomBar ->
                                    // Get navigation bar insets
                                    val nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

                                    val _SYS_INPUT_METHOD_HEIGHT =
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                                            // On API 35+ the system-bar inset is taken off the
                                            // keyboard inset: imeHeight 900 and finalImeHeight 48
                                            // give 852, while older versions use 900 as it is.
                                            imeHeight - finalImeHeight // Exclude nav bar on API 35+
                                        } else {
                                            imeHeight
                                        }

                                    // With the keyboard hidden (imeHeight 0) the height below
                                    // comes out 0 or negative, so the bar is hidden. With the
                                    // keyboard shown, the bar is sized only in EDIT view mode and
                                    // is left untouched otherwise.
                                    if (imeHeight <= 0 || activity.viewMode == JaldeTro2Activity.ViewMode.EDIT) {
                                        // Calculate toolbar height
                                        var _height = maxOf(_SYS_INPUT_METHOD_HEIGHT - bottomBar.measuredHeight, 0)
                                        // Landscape also subtracts the bottom toolbar. For
                                        // example, 852 minus a 120 px bottomBar gives 732, and a
                                        // 100 px toolbar then leaves 632; a large toolbar can push
                                        // the value below zero and hide the bar.
                                        if(currentLandscape){
                                            _height-=(activity.bottomToolbar?.measuredHeight ?: 0)
                                        }
                                        // Log the computed layout values
                                        Logger2.log(
                                            AppHelper.decodeString("", "")
                                                    + _height + AppHelper.decodeString("", "")
                                                    + imeHeight + AppHelper.decodeString("", "")
                                                    + nav.bottom + AppHelper.decodeString("", "")
                                                    + bottomBar.measuredHeight + AppHelper.decodeString("", "")
                                                    + navVisible + AppHelper.decodeString("", "")
                                                    + finalImeHeight + AppHelper.decodeString("", "")
                                                    + currentLandscape
                                                    )

                                        if (_height > 0) {
                                            topBar.setVisibility(View.VISIBLE)

                                            // A top bar without layout params throws
                                            // NullPointerException here, before its height is
                                            // changed.
                                            val parentRoot = topBar.layoutParams ?: throw NullPointerException(
                                                    AppHelper.decodeString("", "")
                                                )

                                            parentRoot.height = _height

                                            topBar.setLayoutParams(parentRoot)
                                            // JaldeTroTask with mode 3 is queued on the bar, so it
                                            // runs after the new layout params are set.
                                            topBar.post(JaldeTroTask(activity, 3))

                                            // topBar.height is still the old laid-out height here,
                                            // so refreshLayout runs only when the bar grows, e.g.
                                            // from 600 to 732.
                                            if(_height > topBar.height){
                                                activity.refreshLayout()
                                            }
                                        } else {
                                            topBar.setVisibility(View.GONE)
                                        }
                                    }

                                }
                            }
                        }

                    }
                }
            }

            1 -> {
                // i stays -1 when there is no text event handler, when redo returns null, or when
                // redo throws.
                var i: Int = -1
                try {
                    activity.textEventHandler?.let { tmp ->
                        tmp.redoEditText()?.let { result ->
                            i = result.pageIndex
                        }
                    }
                } catch (e: Throwable) {
                    // Any Throwable from the redo is logged and swallowed, so the post below
                    // always runs.
                    CrashLogger.logException(AppHelper.decodeString("", ""), e)
                }
                // Posted with page index i (possibly -1) and 0 to the activity's main handler,
                // even after a failed redo.
                activity.mainHandler.post(AllFilesFragment(i, 0, activity))
            }

            else -> {
                // The save-failure message is shown only while the activity is alive; otherwise
                // this mode does nothing.
                if (AppUtils.isActivityAlive(activity)) {
                    val editSaveFailMsg = activity.getString(R.string.edit_save_fail_msg)
                    activity.showMessage(editSaveFailMsg, R.drawable.ic_action_error)
                }
            }
        }
    }
}
