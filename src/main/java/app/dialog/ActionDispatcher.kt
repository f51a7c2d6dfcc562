/*
 * Routes many unrelated UI callbacks through one function object. Each instance pairs a target (an
 * activity, fragment, dialog or view) with an integer id, and invoke casts the target and the
 * parameter to the types that id expects before running that branch. The id is fixed at
 * construction and chosen by the caller, so a wrong pairing of id and target fails with a
 * ClassCastException only when the callback fires. Most branches return Unit. Branch 15 returns a
 * string, and any id without its own branch, including the 29 set by the secondary constructor,
 * opens the debug settings screen.
 */
package app.dialog

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.ad.BannerAdManager
import all.documentreader.filereader.office.viewer.bean.TemplateItem
import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgChoosePreviewActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.main.guide.ToolsGuideLayout
import all.documentreader.filereader.office.viewer.pages.FileSearchActivity
import all.documentreader.filereader.office.viewer.pages.GuidePageActivity
import all.documentreader.filereader.office.viewer.pages.IapTsJActivity
import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import all.documentreader.filereader.office.viewer.pages.StorageActivity
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import all.documentreader.filereader.office.viewer.utils.debug.IapAnimActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import android.content.Context
import android.content.Intent
import android.lib.templatelib.editor.BaseTemplateItemView
import android.lib.templatelib.editor.TemplateEditorView
import android.lib.templatelib.editor.TemplateTextView
import android.os.Build
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.action.FragmentAction
import app.billing.EventReporter
import app.billing.PdfFileHelper
import app.common.PrefsHelper
import kotlinx.coroutines.CoroutineScope
import app.dialog.exit.ExitDialog
import app.dialog3.ConfirmDialog
import app.dialog3.PromoDialog
import app.dialog3.SimpleDialog
import app.filedata.FileChangeEvent
import app.filedata.PrefStore
import app.filelist.actions.AllFilesFragment
import app.filelist.actions.SettingFragment
import gallery.CleanupTask
import io.cache.FileNode
import io.cache.ConvertRepository
import app.log.AppLog
import app.menu.Choice
import app.pdf.actions.JaldeTroInvoker
import app.pdf.actions.PdfStatInvoker
import model.FileItem
import io.cache.TaskState
import app.settings.DisplaySettings
import app.settings.mode.ModeSelectActivity
import app.base.CallbackDispatcher
import app.pages.decor.ToastUtils
import app.util3.StatusBarUtils
import app.util4.CommonUtils as Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import app.core2.StringDecoder

/**
 * A single callback type whose behaviour is chosen by id. The same class serves as click handler,
 * observer, result callback and formatter.
 */
class ActionDispatcher : (Any?) -> Any? {

    /**
     * Selects the branch of invoke. Ids 0 to 28 have their own branches; any other value falls
     * through to the debug-settings branch.
     */
    val id: Int
    /**
     * Receiver for the selected branch. It is stored untyped and cast anew on each call, and it
     * stays referenced for as long as this object lives.
     */
    val target: Any?

    constructor(target: Any?, id: Int) {
        this.id = id
        this.target = target
    }

    /**
     * Binds the activity with id 29, which has no branch of its own, so invoking it opens debug
     * settings for that activity. The fragment argument is not stored.
     */
    constructor(target: FragmentActivity, unused: SettingFragment) : this(target, 29)

    /**
     * Dispatches on id alone. Branches that don't read param ignore it. A null param reaching a
     * branch that casts it to a non-null type such as Int or Boolean throws.
     */
    override fun invoke(param: Any?): Any? = when (id) {

        0 -> {
            val c = param as Choice
            val dec = (target as MainFeatureDialog).activityHolder
            StringDecoder.decodeString("", "")
            val weight = c.weight
            val main = dec.target as AllFilesFragment
            // Weight 1 takes the primary option and dismisses the rating dialog. Weight 2 opens
            // the template list. Any other weight does nothing beyond the decode call above.
            if (weight != 1) {
                if (weight == 2) {
                    Analytics.logHome(AppHelper.decodeString("", ""))
                    Analytics.logCategoryEvent("core_funnel", StringDecoder.decodeString("", ""))
                    val act = main.activity as? MainActivity
                    if (act != null) {
                        PdfFileHelper.prepare(act)
                        // Only a selected choice marks templates opened, sets the guide-done flag
                        // once, posts 11 to the application's nightMode data and refreshes the
                        // rating dialog's checked state before the list opens.
                        if (c.selected) {
                            PrefStore.provider.getInstance(act).markTemplateOpened()
                            if (!PrefStore.provider.getInstance(act).isTemplateGuideDone()) {
                                PrefStore.provider.getInstance(act).setTemplateGuideDone()
                            }
                            val application = ProApplication.Instances.getInstance()
                            if (application != null) {
                                val eventData = application.nightMode
                                if (eventData != null) {
                                    eventData.postValue(11)
                                }
                            }
                            val d_4 = main.ratingDialog
                            if (d_4 != null) {
                                d_4.updateCheckedState()
                            }
                        }
                        Analytics.logTemplate(AppHelper.decodeString("", ""))
                        TemplateListActivity.start(false, act)
                        val d_5 = main.ratingDialog
                        if (d_5 != null) {
                            d_5.dismiss()
                        }
                    }
                }
            } else {
                // Logs before the activity is looked up, so the event is recorded even when the
                // fragment isn't attached to a MainActivity. The rating dialog is dismissed in
                // either case.
                Analytics.logHome(AppHelper.decodeString("", ""))
                val act = main.activity as? MainActivity
                if (act != null) {
                    act.onPrimaryOptionSelected()
                    AdState.getInstance(act).suppressNextAd = true
                }
                val d_3 = main.ratingDialog
                if (d_3 != null) {
                    d_3.dismiss()
                }
            }
            Unit
        }

        1 -> {
            // Runs the options' close action before logging. The banner dialog is dismissed even
            // when options is null, in which case nothing is logged.
            val dlg = target as BottomBannerAd
            val s = dlg.options
            if (s != null) {
                val act = s.onClose as PdfStatInvoker?
                if (act != null) act.invoke()
                val prefix = StringDecoder.decodeString("", "")
                val s2: String
                val s3: String
                if (s.checked) {
                    s2 = ""
                    s3 = ""
                } else {
                    s2 = ""
                    s3 = ""
                }
                Analytics.logAdEvent(prefix + AppHelper.decodeString(s2, s3))
            }
            dlg.dismiss()
            Unit
        }

        2 -> {
            // Closes the guide overlay first if it is showing, then performs a click on the page's
            // anchor view. With no guideHost nothing happens.
            val g = (target as ToolsGuideLayout).guideHost
            if (g != null) {
                val m = g.guide
                val gh = m.layout
                if (gh != null && gh.isShowing) {
                    gh.dismissGuide()
                }
                val v = m.page.anchorView
                if (v != null) {
                    v.performClick()
                }
            }
            Unit
        }

        3 -> {
            val act = target as JaldeTro2Activity
            // The tipClosed flag is set before the tip view is hidden. The event is logged even
            // when tipView is null.
            act.tipClosed = true
            val v = act.tipView
            if (v != null) {
                v.setVisibility(8)
            }
            Analytics.logViewerEvent(AppHelper.decodeString("", ""))
            Unit
        }

        4 -> {
            // Branches 4, 5 and 6 behave the same way: the invoker runs only for states 1 and 3,
            // and any other state is ignored.
            val state = param as Int
            if (state == 1 || state == 3) {
                (target as JaldeTroInvoker).invoke()
            }
            Unit
        }

        5 -> {
            // Same rule as branch 4.
            val state = param as Int
            if (state == 1 || state == 3) {
                (target as JaldeTroInvoker).invoke()
            }
            Unit
        }

        6 -> {
            // Same rule as branch 4.
            val state = param as Int
            if (state == 1 || state == 3) {
                (target as JaldeTroInvoker).invoke()
            }
            Unit
        }

        7 -> {
            val visible = param as Boolean
            val act = target as FileSearchActivity
            // Navigation bar visibility follows the flag only on API levels 28 to 30. On other
            // versions this branch does nothing.
            val sdk = Build.VERSION.SDK_INT
            if (sdk == 30 || sdk == 29 || sdk == 28) {
                if (visible) {
                    StatusBarUtils.showNavigationBar(act)
                } else {
                    StatusBarUtils.hideNavigationBar(act)
                }
            }
            Unit
        }

        8 -> {
            val event = StringDecoder.decodeString("", "")
            val act = target as GuidePageActivity
            EventReporter.report(act, event, act.pageSource(), act.entryFrom)
            // An activity started from launch that has a further page launches that page instead
            // of finishing. Otherwise the activity finishes, and the back-press counter rises by
            // one only when it was opened from launch; for example, a stored count of 2 becomes 3.
            if (act.isFromLaunch() && act.hasNextPage()) {
                val next = StringDecoder.decodeString("", "")
                act.nextLauncher.launch(next)
            } else {
                if (act.isFromLaunch()) {
                    val prefs = PrefStore.provider.getInstance(act)
                    prefs.updateBackPressCount(prefs.backPressCount() + 1)
                }
                act.finish()
            }
            Unit
        }

        9 -> {
            val file = param as FileItem
            val act = target as RecycleBinActivity
            // The dialog gets a callback built on the activity, and setUpContent is called before
            // show.
            val callback = RecycleBinActivity.ItemCallback(act)
            val dialog = RecycleBinItemDialog(act, file, callback)
            dialog.setUpContent()
            dialog.show()
            Analytics.logBin(AppHelper.decodeString("", ""))
            Unit
        }

        10 -> {
            val act = target as StorageActivity
            // When the flag is true, the banner manager destroys its ad for this activity and the
            // container is emptied. False leaves the ad in place.
            if (param as Boolean) {
                val manager = BannerAdManager.getInstance(act)
                if (manager != null) {
                    manager.destroy(act)
                }
                val container = act.adContainer
                if (container != null) {
                    container.removeAllViews()
                }
                AppLog.debug(AppHelper.decodeString("", "") + "StorageActivity")
            }
            Unit
        }

        11 -> {
            val item = param as TemplateItem
            AppLog.debug(AppHelper.decodeString("", "") + item.templateId)
            // Template types 1 to 4 and cover statuses 1 to 3 each map to a label, and any other
            // value leaves that label empty. The joined event is logged only when both labels are
            // non-empty.
            val typeName = when (item.templateType) {
                1 -> StringDecoder.decodeString("", "")
                2 -> StringDecoder.decodeString("", "")
                3 -> StringDecoder.decodeString("", "")
                4 -> StringDecoder.decodeString("", "")
                else -> ""
            }
            var status = ""
            when (item.loadCoverStatus) {
                1 -> status = StringDecoder.decodeString("", "")
                2 -> status = StringDecoder.decodeString("", "")
                3 -> status = StringDecoder.decodeString("", "")
            }
            if (typeName.length > 0 && status.length > 0) {
                val builder = StringBuilder()
                CallbackDispatcher.appendDecodedChar("", "", builder, typeName, '_')
                Analytics.logTemplate(builder.append(status).toString())
            }
            val coverStatus = item.loadCoverStatus
            val act = target as TemplateListActivity
            // Cover status 2 shows a toast instead of opening the template. Every other status,
            // including unknown ones, opens it.
            if (coverStatus == 2) {
                ToastUtils.showIconToast(act, act.getString(2131755934), 2131166306)
            } else {
                act.openTemplate(item, true)
            }
            Unit
        }

        12 -> {
            // Only unconsumed events for the path currently open apply. Kind ordinal 0 replaces
            // the path with newPath unless newPath is empty, ordinal 1 clears the path, and any
            // further kind throws NoWhenBranchMatchedException.
            val event = param as FileChangeEvent?
            if (event != null && !event.consumed) {
                val act = target as WPSViewer2Activity
                if (TextUtils.equals(event.path, act.filePath)) {
                    when (event.kind.ordinal) {
                        0 -> {
                            val newPath = event.newPath
                            if (!TextUtils.isEmpty(newPath)) {
                                act.filePath = newPath!!
                            }
                        }
                        1 -> act.filePath = ""
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
            Unit
        }

        13 -> {
            val dlg = target as ExitDialog
            // pendingExit is cleared before the host is told, and the dialog is dismissed last.
            dlg.pendingExit = false
            dlg.host.onExitConfirmed()
            dlg.dismiss()
            Unit
        }

        14 -> {
            val act = target as BeldeRaActivity
            var label = ""
            // State 2 logs two events when the selected format is non-empty. State 4 logs a label
            // for result types 1 to 3. Other states log nothing, and closePage runs in every
            // state.
            val state = act.convertState
            if (state != 2) {
                if (state == 4) {
                    when (act.resultType) {
                        1 -> label = StringDecoder.decodeString("", "")
                        2 -> label = StringDecoder.decodeString("", "")
                        3 -> label = StringDecoder.decodeString("", "")
                    }
                    if (label.length > 0) {
                        Analytics.logConvertEvent(StringDecoder.decodeString("", "") + label)
                    }
                }
            } else {
                val format = act.selectedFormatLabel()
                if (format.length > 0) {
                    Analytics.logW2p(AppHelper.decodeString("", "") + format)
                    Analytics.logW2p(AppHelper.decodeString("", ""))
                }
            }
            act.closePage()
            Unit
        }

        // Element formatter for a collection's string form. An element that is the collection
        // itself prints as "(this Collection)" instead of recursing, and a null element prints as
        // "null" through Kotlin's nullable toString.
        15 -> if (param === (target as AbstractCollection<*>)) "(this Collection)" else param.toString()

        16 -> {
            val view = param as BaseTemplateItemView
            val editor = target as TemplateEditorView
            // The listener receives the tapped view before the editor's selection is cleared. A
            // null listener still leads to the selection being cleared.
            val listener = editor.itemClickListener
            if (listener != null) {
                listener.invoke(view)
            }
            editor.setSelectedItem(null)
            Unit
        }

        17 -> {
            // Only a false flag resets the font. The stored font name and the applied font are
            // both set to roboto, keeping the current style.
            if (!(param as Boolean)) {
                val textView = target as TemplateTextView
                textView.fontName = "roboto"
                textView.applyFont("roboto", textView.fontStyle, null)
            }
            Unit
        }

        18 -> {
            // A true result finishes the activity; false leaves it open.
            if (param as Boolean) {
                (target as TakePhotoActivity).finish()
            }
            Unit
        }

        19 -> {
            val path = param as String
            val act = target as ImageSingleChooseActivity
            // An empty path finishes without setting a result. A non-empty path returns the mode,
            // the path and an action flag of true.
            if (path.length > 0) {
                val intent = Intent()
                intent.putExtra(ImageSingleChooseActivity.EXTRA_SOURCE, act.mode)
                intent.putExtra(ImageSingleChooseActivity.EXTRA_TARGET, path)
                intent.putExtra(ImageSingleChooseActivity.EXTRA_ACTION, true)
                act.setResult(-1, intent)
            }
            act.viewModel
            // The shared ConvertRepository state is cleared whatever the path was. A CleanupTask
            // is then launched in GlobalScope on the IO dispatcher, so it is not tied to this
            // activity, which finishes right after.
            ConvertRepository.folders.value = null
            ConvertRepository.imagesLiveData.value = null
            ConvertRepository.currentFolder.value = null
            ConvertRepository.selectedImages.value = null
            ConvertRepository.resultLiveData.value = null
            ConvertRepository.previousSelection().clear()
            AppHelper.launchCoroutine(GlobalScope, Dispatchers.IO, CleanupTask(2, null), 2)
            act.finish()
            Unit
        }

        20 -> {
            // A null album leaves the count and titles unchanged. Otherwise the total count
            // becomes the album's number of children.
            val album = param as FileNode?
            if (album != null) {
                val size = album.children.size
                val act = target as ImgChoosePreviewActivity
                act.totalCount = size
                act.updateTitles()
            }
            Unit
        }

        21 -> {
            @Suppress("UNCHECKED_CAST")
            val list = param as ArrayList<TaskState>?
            val act = target as ImgToPDFChooseActivity
            // While the activity is loading, the whole update is dropped.
            if (act.isLoading) {
                Unit
            } else {
                // The bottom bar is enabled only for a non-empty list. A null list counts as 0
                // selected and skips the adapter and scroll updates below.
                act.updateBottomBar(!(list == null || list.isEmpty()), !act.isMultiSelect)
                act.hideLoading()
                act.updateSelectedCount(if (list != null) list.size else 0)
                if (list != null) {
                    val adapter = act.selectedAdapter()
                    val items = adapter.items
                    // Exceptions while replacing the adapter items are printed and swallowed, so
                    // the refresh steps below still run.
                    try {
                        items.clear()
                        items.addAll(list)
                        adapter.notifyDataSetChanged()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    // Scrolls to the last selected item, for example index 4 for 5 items, unless
                    // skipScroll is set, the list is empty or scrollToEnd is off. skipScroll is
                    // reset afterwards, so it affects one update only.
                    if (!act.skipScroll && !list.isEmpty() && act.scrollToEnd) {
                        try {
                            val last = act.selectedAdapter().items.size - 1
                            val view = act.selectedRecycler
                            if (view != null) {
                                val layoutManager = view.layoutManager
                                if (layoutManager != null) {
                                    layoutManager.scrollToPosition(last)
                                }
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    act.skipScroll = false
                    // fullRefresh causes one full redraw and is then cleared. Otherwise every item
                    // is rebound with a payload instead of a full redraw.
                    if (act.fullRefresh) {
                        act.fullRefresh = false
                        act.imageAdapter().notifyDataSetChanged()
                    } else {
                        act.imageAdapter().notifyItemRangeChanged(0, act.imageAdapter().itemCount,
                            StringDecoder.decodeString("", ""))
                    }
                    // Lists of 3 or more items reschedule scrollRunnable for 100 ms later.
                    // Removing it first leaves at most one pending run.
                    if (list.size >= 3) {
                        val handler = act.handler
                        val runnable = act.scrollRunnable
                        handler.removeCallbacks(runnable)
                        handler.postDelayed(runnable, 100L)
                    }
                }
                Unit
            }
        }

        22 -> {
            // The dialog is cancelled before its callback is told to dismiss. A null callback only
            // cancels.
            val dlg = target as ConfirmDialog
            dlg.cancel()
            val callback = dlg.callback
            if (callback != null) {
                callback.dismiss()
            }
            Unit
        }

        23 -> {
            (target as SimpleDialog).cancel()
            Unit
        }

        24 -> {
            // Same order as branch 22: cancel first, then notify the listener if there is one.
            val dlg = target as PromoDialog
            dlg.cancel()
            val listener = dlg.listener
            if (listener != null) {
                listener.dismiss()
            }
            Unit
        }

        25 -> {
            val context: Context = target as IapAnimActivity
            val intent = Intent(context, IapTsJActivity::class.java)
            intent.putExtra(StringDecoder.decodeString("", ""), 1)
            context.startActivity(intent)
            Unit
        }

        26 -> {
            // Indexes 0, 1 and 2 each store that same number in the preferences reached through
            // the display settings context. Any other index stores nothing.
            val index = param as Int
            val act = target as ModeSelectActivity
            if (index != 0) {
                if (index != 1) {
                    if (index == 2) {
                        PrefsHelper.putInt(PrefsHelper.InstanceProvider.getInstance(DisplaySettings.getInstance(act).context), "", 2)
                    }
                } else {
                    PrefsHelper.putInt(PrefsHelper.InstanceProvider.getInstance(DisplaySettings.getInstance(act).context), "", 1)
                }
            } else {
                PrefsHelper.putInt(PrefsHelper.InstanceProvider.getInstance(DisplaySettings.getInstance(act).context), "", 0)
            }
            Unit
        }

        27 -> {
            // A true flag reloads data before refreshing the views; false does nothing.
            if (param as Boolean) {
                val fragment = target as AllFilesFragment
                fragment.reloadData()
                fragment.refreshViews()
            }
            Unit
        }

        28 -> {
            val fragment = target as SettingFragment
            val act = fragment.activity as? MainActivity
            // A fragment that isn't attached to a MainActivity does nothing.
            if (act == null) {
                Unit
            } else {
                val prefs = PrefStore.provider.getInstance(act)
                // The accepted flag is set both in memory and in preferences before the prompt
                // item is hidden.
                prefs.promptAccepted = true
                PrefsHelper.putBoolean(PrefsHelper.InstanceProvider.getInstance(prefs.context), PrefStore.KEY_PROMPT_ACCEPTED, true)
                fragment.hidePromptItem()
                val dialog = GuideTipDialog(act)
                dialog.initLayout()
                // Confirming the tip dialog runs FragmentAction id 20 on this fragment.
                dialog.onConfirm = FragmentAction(fragment, 20)
                dialog.show()
                act.updateFlags(131072)
                Unit
            }
        }

        else -> {
            // Reached for every id not listed above, including the 29 from the secondary
            // constructor. The target must be a FragmentActivity or the cast throws.
            DebugSettings.open(target as FragmentActivity)
            Unit
        }
    }
}
