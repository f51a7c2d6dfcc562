/*
 * Runs one of several deferred actions chosen by a numeric scene, and casts target and extra to
 * the types that scene needs. These include focusing an EditText and showing the keyboard, hiding
 * a PDF loading view before a callback, and swapping a new PDF core into every reader component.
 * Other scenes reapply sorted text-selection rectangles, post a recall notification when
 * conditions allow, open a template or load a banner. Scene numbers not matched by the when, such
 * as 1 or 5, do nothing.
 */
package app.common

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.bean.TemplateItem
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import all.documentreader.filereader.office.viewer.produce.recall.RecallMessageService
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.app.Activity
import android.graphics.RectF
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import ads.banner.BannerSlot
import app.core2.AppHelper as CoreAppHelper
import app.common.PrefsHelper
import app.filedata.PrefStore
import app.editor.task.TextEditorHelper
import app.lifecycle.ActivityTracker
import app.list.RecentAndBookmarkRCVAdapter
import app.pdf.tasks.PageTask
import app.recall.NotificationHelper
import app.search.SearchCache
import app.search.SearchResults
import app.sort.IndexedComparator
import app.ui2.BaseActivity
import java.util.Collections
import lib.pdfeditor.PDFPageAdapter
import lib.pdfeditor.PDFPageView
import lib.pdfeditor.PageView
import lib.pdfeditor.ZjPDFCore

class DelayedFocusRunnable(val scene: Int, val target: Any?, val extra: Any?) : Runnable {
    override fun run() {
        when (scene) {
            0 -> {
                val activity = extra as Activity
                val edit = target as EditText
                // The field is made focusable in both modes before requesting focus, so
                // requestFocus can succeed even if the view was not focusable.
                edit.setFocusable(true)
                edit.setFocusableInTouchMode(true)
                edit.requestFocus()
                // The soft keyboard is shown only in portrait orientation; in landscape the field
                // gets focus without the keyboard.
                val portrait = activity.getResources().getConfiguration().orientation == 1
                if (portrait) {
                    val imm = activity.getSystemService("input_method")
                    if (imm is InputMethodManager) {
                        imm.showSoftInput(edit, 0)
                    }
                }
                // Non-empty text is fully selected so typing replaces it; empty or null text
                // leaves the cursor alone.
                if (edit.getText() != null && edit.getText().toString().length > 0) {
                    edit.setSelection(0, edit.getText().length)
                }
            }
            2 -> {
                val activity = target as JaldeTro2Activity
                val ll = activity.loadingView
                if (ll != null) ll.setVisibility(8)
                // Cancelling the animation is guarded so that a failure there cannot stop the
                // callback from running.
                try {
                    val lottie = activity.loadingLottie
                    if (lottie != null) lottie.cancelAnimation()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                (extra as () -> Unit).invoke()
            }
            3 -> {
                val activity = target as JaldeTro2Activity
                val sdt = activity.coreHelper
                val core = extra as ZjPDFCore
                // The new core is assigned to each helper that exists, and null helpers are
                // skipped.
                if (sdt != null) sdt.core = core
                val sdt2 = activity.searchHelper
                if (sdt2 != null) {
                    val sv = sdt2.searchTask
                    if (sv != null) sv.core = core
                    // Search results cached from the previous core are cleared so they are not
                    // shown against the new document.
                    SearchResults.current = null
                    SearchCache.results.clear()
                }
                val rv = activity.viewWrapper
                if (rv != null) {
                    rv.pdfCore = core
                    val pa = rv.readerView
                    if (pa != null) {
                        val adapter = pa.adapter
                        // Only a PDFPageAdapter can take the new core; other adapter types are
                        // left unchanged.
                        if (adapter is PDFPageAdapter) adapter.setNewCore(core)
                        val dd = pa.childViews
                        // First pass gives every found PDFPageView child the new core before any
                        // page is redrawn.
                        for (e2 in dd.entries) {
                            if (e2.key.found) {
                                val v = e2.value
                                if (v is PDFPageView) v.setNewCore(core)
                            }
                        }
                        // Second pass refreshes the patch of each found PageView child and posts a
                        // page task to it, so rendering runs after the core swap.
                        for (e4 in dd.entries) {
                            if (e4.key.found) {
                                val v = e4.value
                                if (v is PageView) {
                                    val pv = v
                                    val t = PageTask(pv, 6)
                                    pv.updatePatch(true, true)
                                    pv.post(t)
                                }
                            }
                        }
                        // The reader view is refreshed once after all its children have been
                        // updated.
                        rv.readerView!!.refreshViews()
                    }
                }
            }
            4 -> {
                val holder = extra as RecyclerView.ViewHolder
                val adapter = target as RecentAndBookmarkRCVAdapter
                holder.itemView.getMeasuredHeight()
            }
            // Opens the given template, passing true as the second argument.
            6 -> (target as TemplateListActivity).openTemplate(extra as TemplateItem, true)
            7 -> {
                val editText = target as TextEditorHelper
                val highlighter = editText
                // The old rectangles are discarded so the list holds only the new selection.
                highlighter.selectionRects.clear()
                val rects = extra as Array<RectF>
                Collections.addAll(highlighter.selectionRects, *rects)
                val comparator = IndexedComparator(2)
                // The rectangles are sorted before the selection handles are updated, so handle
                // placement is computed from the sorted list.
                Collections.sort(highlighter.selectionRects, comparator)
                highlighter.updateSelectionHandles()
                val imageView = highlighter.pageView
                imageView.invalidate()
                TextEditorHelper.notifyPageChanged(highlighter)
                // After the page is redrawn and the change notified, the editor popup is updated
                // with false.
                imageView.updateEditorPop(false)
            }
            26 -> {
                val service = target as RecallMessageService
                DebugSettings.provider.getInstance(service)
                // A recall notification is considered only while setup is not done.
                if (!PrefStore.provider.getInstance(service).isSetupDone()) {
                    // It is skipped when a MainActivity is anywhere in the tracked stack or a
                    // BaseActivity is currently in front.
                    if (ActivityTracker.activityStack.any { it is MainActivity }) return
                    if (ActivityTracker.currentActivity is BaseActivity) return
                    val ctx = ProApplication.Instances.getInstance()
                    if (ctx != null) {
                        val msg = extra as RecallMessageService.MessageData
                        // The notification opens the main screen only when the message title
                        // equals the decoded string.
                        val showMain = msg.title == CoreAppHelper.decodeString("", "")
                        if (NotificationHelper.showNotification(ctx, showMain, msg.body)) {
                            val store = PrefStore.provider.getInstance(ctx)
                            // The recall count rises only when the notification was shown; for
                            // example, a stored 2 becomes 3 in both the cached field and the
                            // persisted preference.
                            val count = store.loadRecallCount() + 1
                            store.recallCount = count
                            PrefsHelper.putInt(PrefsHelper.holder.getInstance(store.appContext), PrefStore.recallCountKey, count)
                        }
                    }
                }
            }
            // Loads the banner ad into the slot for the given activity.
            27 -> (target as BannerSlot).loadAd(extra as Activity)
        }
    }
}
