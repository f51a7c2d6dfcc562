/*
 * Routes a single callback entry point to many unrelated screens, dialogs and adapters. Each
 * instance holds a target object and an integer action id, and every call to invoke casts the
 * target to the type that id expects before running that screen's click or observer logic. The
 * argument passed to invoke is read differently per id (a Boolean, a list, a pair, a tree node or
 * a state code), and several ids ignore it. Only the two constructor fields carry state between
 * calls. Pairing an id with a target of the wrong type fails with a ClassCastException at the
 * branch's first cast.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.ad.BottomBannerAd
import all.documentreader.filereader.office.viewer.ad.FileListNativeBannerAd
import all.documentreader.filereader.office.viewer.ad.FileListTopNativeBannerAd
import all.documentreader.filereader.office.viewer.adapter.RecommendPagerAdapter
import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgChoosePreviewActivity
import all.documentreader.filereader.office.viewer.convert.ImgSelectPreviewActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertAutoCheckPermission
import all.documentreader.filereader.office.viewer.convert.guide.PhotosSelectGuideLayout
import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import all.documentreader.filereader.office.viewer.scan.SelectPhotosActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import all.documentreader.filereader.office.viewer.utils.debug.IapAnimActivity
import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import adapter.DirectoriesSectionAdapter
import adapter.SearchResultsAdapter
import app.async.DelayedTask
import app.billing.PdfFileHelper
import app.common.PermissionUtils
import app.common.PrefsHelper
import app.core2.AppHelper
import app.scan.adjust.CropItem
import app.debug.listeners.DebugSettingsAdapter
import app.debug.listeners.LoadTask
import app.dialog2.MainDialogHelper
import app.dialog3.AdjustDialog
import app.dialog3.RateDialog
import app.documents.process.ImportState
import app.errors.AppHelper as ErrorReporter
import app.file.model.FileItem
import app.filedata.PrefStore
import app.filelist.actions.AllFilesFragment
import app.log.Logger2
import app.menu.FilterSettings
import app.pages.decor.ToastUtils
import app.pdf.actions.NoteInputDialog
import app.pdf.actions.SwitchAction
import R.DeferredRemoveRunnable
import R.LazyInitializer
import app.scan.adjust.AdjustHelper
import app.states.StateViewHolder
import app.storage2.firstPathSegment
import app.ui.AppHelper as UiHelper
import app.ui2.BaseActivity
import app.ui4.PreferenceCache
import app.util3.AppUtils
import app.util3.ToolsUsageTracker
import app.util4.CommonUtils
import app.viewer.base.LazyActionRunner2
import io.cache.FileNode
import io.cache.TaskState
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager

/**
 * Shared callback that dispatches on [actionId] to the click or observer logic of one of several screens.
 */
class Consumer2(val target: Any, val actionId: Int) : Function1<Any?, Unit> {

    /**
     * Fixes the action id at 25, which no branch names, so this instance always runs the else
     * branch with the fragment as target; only the fragment is kept.
     */
    constructor(fragment: AllFilesFragment, activity: FragmentActivity) : this(fragment, 25)

    /**
     * Branches that cast value to a non-null type throw on a null or wrongly typed value before
     * doing anything else; the early returns inside branches only end this call.
     */
    override fun invoke(value: Any?) {
        when (actionId) {
            // The listener is told first and the dialog dismissed after, so the listener still
            // runs while the dialog is showing; a null listener just skips to the dismiss.
            0 -> {
                val dialog = target as NoticeDialog
                dialog.listener?.onConfirm()
                dialog.dismiss()
            }
            1 -> {
                // The incoming Boolean is inverted: true passes false as the second argument of
                // clearFlag, and false passes true.
                val open = !(value as Boolean)
                (target as MainDialogHelper).clearFlag(16384, open)
            }
            // Focus is cleared and then requested again on the same field, so the field gets a
            // fresh focus change before the keyboard is asked for; if the field is null, nothing
            // follows the clear.
            2 -> {
                val observer = target as NoteInputDialog
                val editText = observer.inputEdit
                editText?.clearFocus()
                val edit2 = observer.inputEdit ?: return
                val host = observer.activity
                try {
                    edit2.requestFocus()
                    val service = host.getSystemService(AppHelper.decodeString("", ""))
                    // The service is cast with as?, so a null or differently typed result leaves
                    // imm null and no keyboard is shown; any exception from focusing or the lookup
                    // is printed and swallowed.
                    val imm = service as? InputMethodManager
                    imm?.showSoftInput(edit2, 0)
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
            3 -> {
                val owner = target as PDFToBeldeRaActivity
                val str = owner.convertTypeTag
                // The tag is logged only when non-empty, appended to the prefix; onConvertClick
                // runs either way.
                if (str.length > 0) {
                    CommonUtils.logConvertEvent(AppHelper.decodeString("", "") + str)
                }
                owner.onConvertClick()
            }
            4 -> {
                val owner = target as AddedFileListActivity
                val booleanValue = value as Boolean
                // Only true tears down the ads: the list native ad, top native ad and bottom
                // banner are each destroyed if their singleton exists, and the ad and empty
                // containers are emptied.
                if (booleanValue) {
                    val nativeAd2: FileListNativeBannerAd? = FileListNativeBannerAd.instance
                    nativeAd2?.destroy(owner)
                    // The removal runnable is queued on the recycler view's message queue, so it
                    // runs after this call returns rather than inside it; nothing is queued when
                    // the view is null.
                    owner.recyclerView?.post(DeferredRemoveRunnable(owner, true, 0))
                    val topAd: FileListTopNativeBannerAd? = FileListTopNativeBannerAd.instance
                    topAd?.destroy(owner)
                    owner.adContainer?.removeAllViews()
                    // GONE also releases the container's layout space, which INVISIBLE would keep.
                    owner.adContainer?.visibility = View.GONE
                    val bottomAd: BottomBannerAd? = BottomBannerAd.instance
                    bottomAd?.destroy(owner)
                    val container = owner.emptyContainer
                    container?.removeAllViews()
                    Logger2.log(
                        AppHelper.decodeString("", "") + "AddedFileListActivity"
                    )
                }
            }
            5 -> {
                val loading = value as Boolean
                // Only true finishes the chooser; false is ignored.
                if (loading) {
                    (target as FileChooseActivity).finish()
                }
            }
            6 -> {
                (target as TemplateListActivity).onBackPressed()
            }
            7 -> {
                val activity: WPSViewer2Activity = target as WPSViewer2Activity
                // Two separate when blocks test the same fileCategory: the first sends viewer
                // analytics, the second records funnel state; categories other than 2 and 4 skip
                // both and go straight to openOrConvert.
                when (activity.fileCategory) {
                    2 -> {
                        CommonUtils.logViewerEvent(AppHelper.decodeString("", ""))
                        CommonUtils.logViewerEvent(AppHelper.decodeString("", ""))
                    }
                    4 -> {
                        CommonUtils.logViewerAction(AppHelper.decodeString("", ""))
                    }
                }
                when (activity.fileCategory) {
                    // For category 2, markY is called and 1 posted to nightMode; for category 4
                    // below, markA is called, flag eight is set and 10 is posted instead.
                    2 -> {
                        ToolsUsageTracker.logCoreEvent(AppHelper.decodeString("", ""))
                        ToolsUsageTracker.trackToolsEnter(activity)
                        CommonUtils.logCategoryEvent("core_funnel", AppHelper.decodeString("", ""))
                        PrefStore.get(activity).markY()
                        ProApplication.getInstance()?.nightMode?.postValue(1)
                        PdfFileHelper.handleFunnelTwo(activity)
                    }
                    4 -> {
                        ToolsUsageTracker.logCoreEvent(AppHelper.decodeString("", ""))
                        ToolsUsageTracker.trackToolsEnter(activity)
                        CommonUtils.logCategoryEvent("core_funnel", AppHelper.decodeString("", ""))
                        PrefStore.get(activity).markA()
                        // The check means setFlagEight only writes when the flag is still unset,
                        // so repeated opens write it once.
                        if (!PrefStore.get(activity).hasFlagEight()) {
                            PrefStore.get(activity).setFlagEight()
                        }
                        ProApplication.getInstance()?.nightMode?.postValue(10)
                        PdfFileHelper.handleFunnelFour(activity)
                    }
                }
                // Runs for every category, after whatever logging and funnel steps applied.
                activity.openOrConvert()
            }
            8 -> {
                // The clicked item is forwarded to the adapter's host activity with true as the
                // second argument.
                val item = value as FileItem
                (target as DirectoriesSectionAdapter).hostActivity.onFileItemClickFile(item, true)
            }
            9 -> {
                val target2 = target as SearchResultsAdapter
                val host2 = target2.activity
                try {
                    // The keyboard is hidden from whichever view holds focus; nothing happens if
                    // the host is not an Activity, no view is focused, or that view has no window
                    // token.
                    val window = (host2 as? Activity)?.currentFocus
                    window?.let {
                        val token = it.applicationWindowToken ?: return
                        try {
                            (host2.getSystemService("input_method") as InputMethodManager).hideSoftInputFromWindow(token, 2)
                            return
                        } catch (throwable2: Throwable) {
                            throwable2.printStackTrace()
                        }
                    }
                } catch (throwable: Throwable) {
                    ErrorReporter.logException(AppHelper.decodeString("", ""), throwable)
                }
            }
            10 -> {
                // The item's path is used as a package name both for the launch intent and the
                // store URL, and its timestamp is used as a bit flag.
                val item2 = value as FilterSettings
                val adapter = target as RecommendPagerAdapter
                val listener = adapter.listener
                // Without a listener the click does nothing at all, not even the toast.
                if (listener != null) {
                    AppHelper.decodeString("", "")
                    CommonUtils.logRecommendEvent(AppHelper.decodeString("", "") + item2.label)
                    val activity = listener.outer.activity
                    val mask = PrefStore.get(activity).timestamp
                    val flag = item2.timestamp
                    // Bit test: the app is launched directly only when every bit of the item's
                    // flag is also set in the stored mask, e.g. mask 0b0110 with flag 0b0100
                    // passes, while flag 0b0001 fails and goes to the store path.
                    if ((mask and flag) == flag) {
                        var launched = false
                        try {
                            // getLaunchIntentForPackage returns null when the package has no
                            // launchable activity, which falls through to the store path just as
                            // an exception does.
                            val intent = activity.packageManager
                                .getLaunchIntentForPackage(item2.path)
                            if (intent != null) {
                                intent.addFlags(268435456)
                                activity.startActivity(intent)
                                launched = true
                            }
                        } catch (throwable3: Throwable) {
                            throwable3.printStackTrace()
                        }
                        if (launched) {
                            // After a successful launch the next ad is suppressed and the method
                            // returns, so neither the store nor the toast is tried.
                            AdState.getInstance(activity).suppressNextAd = true
                            return
                        }
                    }
                    // The store is tried only when this availability check passes; setPackage pins
                    // the intent to the store app, and any failure falls through to the toast.
                    if (AppUtils.isGooglePlayAvailable(activity)) {
                        var opened = false
                        try {
                            val uri = Uri.parse("https://play.google.com/store/apps/details?id=" + item2.path)
                            val intent2 = Intent(AppHelper.decodeString("", ""), uri)
                            intent2.addFlags(268435456)
                            intent2.setPackage("com.android.vending")
                            activity.startActivity(intent2)
                            opened = true
                        } catch (throwable4: Throwable) {
                            // Store could not be opened; fall back to the toast below.
                        }
                        if (opened) {
                            // The external-app flag and ad suppression are set only when the store
                            // screen actually opened.
                            ImportState.openedExternalApp = true
                            AdState.getInstance(activity).suppressNextAd = true
                            return
                        }
                    }
                    // Reached when the listener exists but neither the direct launch nor the store
                    // succeeded.
                    ToastUtils.showIconToast(activity, activity.getString(2131755447), 2131166306)
                }
            }
            11 -> {
                // Three cases follow: null only refreshes counts, an empty list closes the screen,
                // and a non-empty list replaces the adapter contents.
                val images = value as ArrayList<CropItem>?
                val photosActivity = target as SelectPhotosActivity
                // The count comes from the view model on every call, including null.
                photosActivity.updateCount(photosActivity.getViewModel().getSelectedCount())
                val recyclerView = photosActivity.recyclerView
                recyclerView?.setVisibility(if (images == null || images.isEmpty()) View.GONE else View.VISIBLE)
                if (images != null) {
                    // A non-null empty list finishes the screen with a custom transition and
                    // returns, so refreshAll does not run.
                    if (images.isEmpty()) {
                        photosActivity.finish()
                        photosActivity.overridePendingTransition(2130772016, 2130772017)
                        return
                    }
                    val adapter2 = photosActivity.getAdapter()
                    val items = adapter2.items
                    // The adapter's list is replaced in place and fully refreshed, so old items
                    // are never mixed with new ones.
                    items.clear()
                    items.addAll(images)
                    adapter2.notifyDataSetChanged()
                    val size = images.size
                    // The range includes size because the saved position can sit one past the end
                    // after the last item is removed; it is clamped, e.g. 5 items with
                    // selectedPosition 5 scrolls to 4. Positions outside 0..size leave the list
                    // and pager where they are.
                    if (photosActivity.getAdapter().selectedPosition in 0..size) {
                        val selectedPosition = if (photosActivity.getAdapter().selectedPosition == images.size) {
                            images.size - 1
                        } else {
                            photosActivity.getAdapter().selectedPosition
                        }
                        photosActivity.recyclerView?.scrollToPosition(selectedPosition)
                        photosActivity.pager?.setCurrentItem(selectedPosition, false)
                    }
                    photosActivity.updatePreview()
                }
                // Runs for null and non-empty lists, but not after the empty-list return above.
                photosActivity.refreshAll()
            }
            12 -> {
                UiHelper.reportItem("", AppHelper.decodeString("", ""))
                val host2 = target as TakePhotoActivity
                val cache = PreferenceCache.getInstance(host2)
                // The mode is read from preferences only while the shared cache has none, then
                // kept in the cache so later calls skip the read.
                if (cache.cachedMode == null) {
                    cache.cachedMode = PrefsHelper.get(cache.appContext).getInt(0, PreferenceCache.modeKey)
                }
                // A missing mode counts as 0, which goes through runWithPermission with the
                // pending action; any other mode, such as the 1 or 2 saved by action 19, opens the
                // camera directly.
                val flag = cache.cachedMode ?: 0
                if (flag == 0) {
                    host2.runWithPermission(
                        host2.pendingAction,
                        LazyActionRunner2(host2, 9)
                    )
                } else {
                    host2.openCamera()
                }
            }
            13 -> {
                val clips = value as List<Any?>?
                if (clips != null) {
                    val activity = target as ImageSingleChooseActivity
                    activity.recyclerView?.visibility = View.VISIBLE
                    // The activity's startRunnable is removed so it cannot run after the list has
                    // arrived.
                    activity.handler.removeCallbacks(activity.startRunnable)
                    // Wrapping the list in SwitchAction lets the same apply step run now or later
                    // from the delayed task.
                    val action = SwitchAction(3, clips, activity)
                    val emptyView = activity.loadingView
                    if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                        // Keep the loading view on screen for at least 500 ms.
                        val timeSpent = System.currentTimeMillis() - activity.timestamp
                        // Worked example: if 180 ms have passed since timestamp, DelayedTask is
                        // posted to run after 320 ms; if 650 ms have passed, the loading view is
                        // hidden and the action runs at once.
                        if (timeSpent < 500L) {
                            activity.loadingView?.postDelayed(
                                DelayedTask(11, activity, action),
                                500L - timeSpent
                            )
                        } else {
                            activity.loadingView?.visibility = View.GONE
                            // A failure cancelling the animation is printed and does not stop the
                            // action.
                            try {
                                activity.loadingAnimation?.cancelAnimation()
                            } catch (throwable5: Throwable) {
                                throwable5.printStackTrace()
                            }
                            action.invoke()
                        }
                    } else {
                        // With no loading view, or one not visible, there is nothing to keep on
                        // screen, so the list is applied at once.
                        action.invoke()
                    }
                }
            }
            14 -> {
                val target2 = value as Pair<String, Boolean>?
                val activity = target as ImgChoosePreviewActivity
                // A null pair or an empty path leaves the title unchanged.
                if (target2 != null) {
                    val first = target2.first
                    if (!TextUtils.isEmpty(first)) {
                        val second = target2.second
                        // When the pair's Boolean is true the title is a fixed string resource;
                        // otherwise it is the first segment of the path.
                        activity.titleText = if (second) {
                            activity.getString(2131755078)
                        } else {
                            first.firstPathSegment()
                        }
                        activity.updateTitles()
                    }
                }
            }
            15 -> {
                val images = value as ArrayList<TaskState>?
                val selectActivity = target as ImgSelectPreviewActivity
                // Same null, empty and non-empty handling as action 11, plus reselection of a
                // remembered item.
                selectActivity.updateNextButton(selectActivity.getViewModel().getSelectedCount())
                val recyclerView = selectActivity.thumbnailList
                recyclerView?.setVisibility(if (images == null || images.isEmpty()) View.GONE else View.VISIBLE)
                if (images != null) {
                    // A non-null empty list finishes the screen and returns, so updateCheckState
                    // does not run.
                    if (images.isEmpty()) {
                        selectActivity.finish()
                        selectActivity.overridePendingTransition(2130772016, 2130772017)
                        return
                    }
                    val adapter2 = selectActivity.getPreviewAdapter()
                    val items = adapter2.items
                    items.clear()
                    items.addAll(images)
                    adapter2.notifyDataSetChanged()
                    val id = selectActivity.itemId
                    // An itemId of -1 means no item is waiting to be reselected; otherwise it is
                    // matched against each item's startTime and the first match wins.
                    if (id != -1L) {
                        var usePosition = -1
                        for (idx in images.indices) {
                            if (images[idx].startTime == id) {
                                usePosition = idx
                                break
                            }
                        }
                        // The id is reset whether or not a match was found, so the lookup happens
                        // once per remembered item.
                        selectActivity.itemId = -1L
                        if (usePosition != -1) {
                            val adapter3 = selectActivity.getPreviewAdapter()
                            adapter3.selectedPosition = usePosition
                            // The payload lets every row update its selection state through
                            // partial binding instead of a full rebind.
                            adapter3.notifyItemRangeChanged(
                                0,
                                adapter3.items.size,
                                adapter3.selectionPayload
                            )
                        }
                    }
                    val size = images.size
                    // The saved position is clamped the same way as in action 11, e.g. 3 items
                    // with selectedPosition 3 scroll to 2; the match found above has already
                    // replaced it when one existed.
                    if (selectActivity.getPreviewAdapter().selectedPosition in 0..size) {
                        val selectedPosition = if (selectActivity.getPreviewAdapter().selectedPosition == images.size) {
                            images.size - 1
                        } else {
                            selectActivity.getPreviewAdapter().selectedPosition
                        }
                        selectActivity.thumbnailList?.scrollToPosition(selectedPosition)
                        selectActivity.pager?.setCurrentItem(selectedPosition, false)
                    }
                    selectActivity.updateTitle()
                    // The processing flag is cleared once, then both the pager and the preview
                    // adapter are fully refreshed; reading pagerAdapterLazy.value creates that
                    // adapter if it does not exist yet.
                    if (selectActivity.isProcessing) {
                        selectActivity.isProcessing = false
                        selectActivity.pagerAdapterLazy.value.notifyDataSetChanged()
                        selectActivity.getPreviewAdapter().notifyDataSetChanged()
                    }
                }
                // Runs for null and non-empty lists.
                selectActivity.updateCheckState()
            }
            16 -> {
                (target as kotlinx.coroutines.Job).cancel(null)
            }
            17 -> {
                val folders = value as FileNode?
                if (folders != null) {
                    val activity = target as ImgToPDFChooseActivity
                    val adapter = activity.getGalleryAdapter()
                    val itemList = folders.children
                    val items = adapter.items
                    items.clear()
                    items.addAll(itemList)
                    adapter.notifyDataSetChanged()
                    activity.emptyView?.visibility = if (folders.children.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                    val layoutManager = activity.recyclerView?.getLayoutManager() as? GridLayoutManager
                    // Scrolls the grid back to the top after its contents change; as? skips this
                    // when the layout manager is not a grid.
                    layoutManager?.scrollToPositionWithOffset(0, 0)
                    activity.updateEmptyState()
                }
            }
            18 -> {
                val strType = AppHelper.decodeString("", "")
                val mainActivity = target as ImgToPDFConvertActivity
                val key = strType + mainActivity.sourceName
                UiHelper.reportItem("convert", key)
                UiHelper.reportItem("convert", AppHelper.decodeString("", ""))
                // Storage permission is only checked below API 30; from 30 up, and whenever it is
                // already held, conversion starts at once.
                val needsPermission = Build.VERSION.SDK_INT < 30 && !PermissionUtils.hasStoragePermission(mainActivity)
                if (needsPermission) {
                    mainActivity.permissionRequested = true
                    val permResult = PermissionUtils.requestStoragePermission(mainActivity, 1000, true)
                    // Only results 1, 2 and 3 are handled; any other result does nothing more, but
                    // permissionRequested stays true.
                    when (permResult) {
                        1 -> {
                            UiHelper.recordFeatureUsage(1, AppHelper.decodeString("", ""))
                            mainActivity.permissionPending = true
                        }
                        2 -> {
                            // For result 2 the request is repeated with false as the third
                            // argument before the pending state is set.
                            PermissionUtils.requestStoragePermission(mainActivity, 1000, false)
                            UiHelper.recordFeatureUsage(1, AppHelper.decodeString("", ""))
                            mainActivity.permissionPending = true
                        }
                        3 -> {
                            // Permission cannot be requested again: watch for it while the settings screen is open.
                            mainActivity.job?.cancel(null)
                            mainActivity.job = AppHelper.startCoroutine(
                                mainActivity,
                                null,
                                { ImgToPDFConvertAutoCheckPermission(mainActivity) },
                                3
                            )
                            PermissionUtils.openAppSettings(mainActivity)
                            UiHelper.setAdShown(mainActivity)
                        }
                    }
                } else {
                    mainActivity.startConversion()
                }
            }
            19 -> {
                val dialog = target as AdjustDialog
                // A new dialog just closes, with nothing saved, reported or called back.
                if (dialog.isNew) {
                    dialog.dismiss()
                } else {
                    val selectorOne = dialog.selectorOne
                    val activity = dialog.activity
                    // With selectorOne selected, the mode goes to both the cache and preferences,
                    // 1 when checkOne is selected and 2 otherwise; these are the values action 12
                    // reads to skip the permission path.
                    if (selectorOne != null && selectorOne.isSelected()) {
                        if (dialog.checkOne?.isSelected() == true) {
                            val context = PreferenceCache.getInstance(activity)
                            context.cachedMode = 1
                            PrefsHelper.putInt(
                                PrefsHelper.get(context.appContext),
                                PreferenceCache.modeKey,
                                1
                            )
                        } else {
                            val context = PreferenceCache.getInstance(activity)
                            context.cachedMode = 2
                            PrefsHelper.putInt(
                                PrefsHelper.get(context.appContext),
                                PreferenceCache.modeKey,
                                2
                            )
                        }
                    } else {
                        // Otherwise the adjust step is reset to 0 and the choice saved as 1 or 2
                        // by the same checkOne rule.
                        AdjustHelper.saveStep(0, activity)
                        if (dialog.checkOne?.isSelected() == true) {
                            AdjustHelper.saveChoice(1, activity)
                        } else {
                            AdjustHelper.saveChoice(2, activity)
                        }
                    }
                    // True only when checkOne exists and is selected; a missing checkOne counts as
                    // false here and in the branches above.
                    val reportValue = dialog.checkOne?.isSelected() == true
                    val methodPrefix = AppHelper.decodeString("", "")
                    val posName = dialog.modeLabel()
                    val subKey = if (reportValue) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
                    // The report key is the prefix, the dialog's mode label, an underscore and the
                    // sub key chosen by that same Boolean.
                    val actionStr = methodPrefix + posName + "_" + subKey
                    UiHelper.reportItem("adjust", actionStr)
                    UiHelper.reportItem("adjust", AppHelper.decodeString("", ""))
                    val callback = dialog.callback
                    // The callback receives the same Boolean that was reported; a null callback
                    // skips only this last step.
                    if (callback != null) {
                        callback.invoke(reportValue)
                    }
                }
            }
            20 -> {
                val dialog = target as RateDialog
                // The dialog is cancelled before the helper reloads; a null helper skips the
                // reload.
                dialog.cancel()
                dialog.helper?.reload()
            }
            21 -> {
                val guideView = target as PhotosSelectGuideLayout
                // A null onDismiss makes this click do nothing.
                guideView.onDismiss?.invoke()
            }
            22 -> {
                val iapAnim = target as IapAnimActivity
                // The Runnable given to start runs LazyInitializer(10) when the animation invokes
                // it.
                iapAnim.entryAnim.start(Runnable { LazyInitializer(10).invoke() })
            }
            23 -> {
                val state = value as Int?
                val vh = target as StateViewHolder
                // State 2 shows the error view; 1, null or any other value shows the loading view.
                if (state != null && state == 1) {
                    vh.loadingView?.setVisibility(View.VISIBLE)
                    vh.errorView?.setVisibility(View.GONE)
                } else if (state != null && state == 2) {
                    vh.loadingView?.setVisibility(View.GONE)
                    vh.errorView?.setVisibility(View.VISIBLE)
                } else {
                    vh.loadingView?.setVisibility(View.VISIBLE)
                    vh.errorView?.setVisibility(View.GONE)
                }
            }
            24 -> {
                val adapter4 = target as DebugSettingsAdapter
                // LoadTask runs on the IO dispatcher, started for the adapter's activity; the
                // returned job is not kept.
                AppHelper.startCoroutine(adapter4.activity, kotlinx.coroutines.Dispatchers.IO, LoadTask(adapter4, null), 2)
            }
            else -> {
                // Reached for id 25 and any other id no branch names.
                CommonUtils.logHome(AppHelper.decodeString("", ""))
                val startActivity = target as AllFilesFragment
                val own = startActivity.activity as? BaseActivity
                // The rating dialog is shown only when the fragment's activity is a BaseActivity.
                if (own != null) {
                    startActivity.showRatingDialog(own)
                }
                val layout = startActivity.bottomBar
                // The view update is posted only when the bottom bar exists and is visible.
                if (layout != null && layout.visibility == View.VISIBLE) {
                    startActivity.postViewUpdate()
                }
            }
        }
    }
}
