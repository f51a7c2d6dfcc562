/*
 * Routes clicks from several screens through one listener: the action code given to the
 * constructor picks a branch in onClick, and target and payload are cast to the types that branch
 * expects, such as an activity, an adapter or a view holder. Several branches change a value in
 * memory and also persist it through PrefsHelper.holder, so the cached copy and the stored copy
 * match. Other branches update an adapter's selection, start a preview activity, show dialogs,
 * toasts or a notification, or log analytics events. Each branch returns as soon as its work is
 * done.
 */
package app.debug.ui

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.ImgChoosePreviewActivity
import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import app.common.PrefsHelper
import app.core2.AppHelper
import app.settings.RemoteConfig
import app.ui4.PreferenceCache
import app.util4.CommonUtils
import app.storage2.ToastUtil
import app.pages.decor.ToastUtils
import app.dialog3.ConfirmDialog
import app.filedata.PrefStore
import app.filelist.actions.AllFilesFragment
import app.preview.ChoosePreviewAdapter
import app.preview.GalleryAdapter
import app.scan.adjust.CropItem
import adjust.SelectPhotosAdapter
import app.debug.listeners.DebugButtonBinder
import app.debug.listeners.DebugIndexCallback
import app.debug.listeners.DebugSettingsAdapter
import app.debug.listeners.EmptyListenerW
import app.debug.listeners.DebugItemDelegate
import io.cache.ConvertRepository
import loadfile.FileRepoState
import analytics.Analytics
import app.notification.helper.AppNotificationManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * action picks the branch; target and payload carry the objects that branch needs, and a type that
 * does not match the branch throws ClassCastException on click.
 */
class ActionClickListener(val action: Int, val target: Any?, val payload: Any?) : View.OnClickListener {

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun onClick(view: View?) {
        // Fetched once up front because most branches need it to reach the preference store for a
        // context.
        val holder = PrefsHelper.holder
        when (action) {
            0 -> {
                // A null field, or empty or non-numeric text, falls back to 120000: for example
                // "abc" gives toLongOrNull null and so 120000.
                val input = target as EditText?
                val l = input?.text?.toString()?.toLongOrNull() ?: 120000L
                val factory = RemoteConfig.factory
                val activity = payload as DebugEveryoneAdActivity
                val config = factory.getInstance(activity)
                // The value is set on the config instance and then persisted, so the in-memory and
                // stored values agree.
                config.waitMillis = l
                val prefs = holder.getInstance(config.context)
                prefs.putLong2(l, "")
                // A null view throws here, before the keyboard is hidden.
                view!!
                activity.hideKeyboardAndToast(view)
                return
            }
            2 -> {
                val preferenceCache = PreferenceCache.Companion
                val activity = target as TakePhotoActivity
                // The current flag is read and inverted, so each click toggles it.
                val b = !preferenceCache.getInstance(activity).isFlagLEnabled()
                val cache = preferenceCache.getInstance(activity)
                cache.cachedBoolL = b
                // The new flag is persisted under keyX after cachedBoolL is set, so both copies
                // match. The payload view's alpha then shows the state: 1.0 when on, 0.4 when off.
                PrefsHelper.saveBoolean(holder.getInstance(cache.appContext), PreferenceCache.keyX, b)
                (payload as View).alpha = if (b) 1.0f else 0.4f
                // The overlay is visible only when the new flag is true; a null container is
                // skipped.
                activity.overlayContainer?.also { with(it) { visibility = if (b) View.VISIBLE else View.GONE } }
                return
            }
            3 -> {
                val viewHolder = target as SelectPhotosAdapter.SelectPhotosViewHolder
                val adapterPosition = viewHolder.adapterPosition
                val adapter = payload as SelectPhotosAdapter
                val selectedPosition = adapter.selectedPosition
                // Clicking an entry before the selected one moves the selection down by one, so it
                // keeps pointing at the same entry once the clicked one is gone. For example,
                // clicking 1 with selection 3 leaves selection 2; clicking the selected entry
                // itself changes nothing.
                if (adapterPosition < selectedPosition) {
                    adapter.selectedPosition = selectedPosition - 1
                }
                // getOrNull returns null for a stale position such as RecyclerView.NO_POSITION
                // (-1), and the branch then does nothing.
                val item = adapter.items.getOrNull(viewHolder.adapterPosition)
                if (item != null) {
                    val listener = adapter.listener
                    AppHelper.decodeString("", "")
                    Analytics.logEvent("", AppHelper.decodeString("", ""))
                    with(listener.activity) {
                        // The item is deselected and the pager refreshed before the item is taken
                        // out of the view model's list.
                        item.isSelected = false
                        pagerAdapter.notifyDataSetChanged()
                        val viewModel = getViewModel()
                        val itemsLiveData = viewModel.itemsLiveData
                        @Suppress("UNCHECKED_CAST")
                        val list = itemsLiveData.value as ArrayList<CropItem>?
                        if (list != null) {
                            // The same list instance is set back on the LiveData so observers see
                            // the removal; a null list is left untouched.
                            list.remove(item)
                            itemsLiveData.setValue(list)
                        }
                    }
                }
                return
            }
            4 -> {
                val adapter = target as GalleryAdapter
                // The holder's position minus one gives the item index, so position 0 maps to -1,
                // getOrNull returns null, and nothing happens.
                val item = adapter.items.getOrNull((payload as GalleryAdapter.ImageViewHolder).adapterPosition - 1)
                if (item != null) {
                    val context = view!!.context
                    // An expired item only shows a toast and never opens the preview.
                    if (item.isExpired()) {
                        ToastUtil.showToast(context, view.context.getString(R.string.only_keep_7_days), 1)
                        return
                    }
                    val chooseActivity = adapter.activity
                    // mode is 1 when the chooser's mode equals the decoded value, otherwise 0. It
                    // is passed to the preview together with the selection limit and the item's
                    // start time.
                    val mode = if (chooseActivity.mode == AppHelper.decodeString("", "")) 1 else 0
                    val context2 = view.context
                    val limit = chooseActivity.maxSelectCount
                    val startTime = item.startTime
                    Intent(context2, ImgChoosePreviewActivity::class.java).also {
                        it.putExtra(AppHelper.decodeString("", ""), mode)
                        it.putExtra(AppHelper.decodeString("", ""), limit)
                        it.putExtra(AppHelper.decodeString("", ""), startTime)
                        context2.startActivity(it)
                    }
                    val listener = adapter.listener
                    Analytics.logEvent("img", AppHelper.decodeString("", ""))
                    // After the preview is started, the activity's pending refreshRunnable is
                    // removed from its handler.
                    listener.activity.handler.removeCallbacks(listener.activity.refreshRunnable)
                }
                return
            }
            5 -> {
                val adapter = target as ChoosePreviewAdapter
                // Unlike the gallery branch, the holder's position is used directly as the item
                // index.
                val item = adapter.items.getOrNull((payload as ChoosePreviewAdapter.ChooseHolder).adapterPosition)
                if (item != null) {
                    val listener = adapter.listener
                    AppHelper.decodeString("", "")
                    Analytics.logEvent("img", AppHelper.decodeString("", ""))
                    Analytics.logEvent("img", AppHelper.decodeString("", ""))
                    listener.activity.viewModel
                    // The selection change itself is done by ConvertRepository.toggle.
                    ConvertRepository.toggle(item)
                }
                return
            }
            6 -> {
                val ss = arrayOf(AppHelper.decodeString("",""), AppHelper.decodeString("",""),
                    AppHelper.decodeString("",""), AppHelper.decodeString("",""))
                val activity = target as DebActivity
                // The stored index is clamped to the four choices: any value outside 0..3, such as
                // 5 or -1, preselects 0.
                val i = holder.getInstance(DebugSettings.factory.getInstance(activity).context).getInt(0, DebugSettings.selectedIndexKey).let { if (it in 0..3) it else 0 }
                val callback = DebugIndexCallback(activity, 4)
                (payload as DebugSettingsAdapter).showChoiceDialog(ss, i) { callback.invoke(it) }
                return
            }
            7 -> {
                val counter = target as Ref.IntRef
                val activity = payload as DebActivity
                // Parity picks the message: counts 0, 2 and 4 show str3, and 1 and 3 show str3_. A
                // negative odd count gives -1, falls to else, and also shows str3.
                val str = when (counter.element % 2) {
                    0 -> activity.getString(R.string.str3)
                    1 -> activity.getString(R.string.str3_)
                    else -> activity.getString(R.string.str3)
                }
                val dialog = ConfirmDialog(activity, true)
                dialog.setUpContent()
                dialog.callback = EmptyListenerW()
                dialog.message = str
                dialog.messageView?.text = str
                dialog.show()
                // Incrementing after the dialog is shown makes the next click show the other
                // message.
                counter.element++
                return
            }
            8 -> {
                val binder = target as DebugButtonBinder
                val repository = FileRepoState.factory
                val activity = payload as DebActivity
                // The file is looked up only when none is cached: the first entry of type 6 whose
                // path matches ignoring case, or null if there is none.
                if (binder.selectedItem == null) {
                    binder.selectedItem = repository.getInstance(activity).getFiles().firstOrNull {
                        it.type == 6 && it.path.equals(AppHelper.decodeString("", ""), ignoreCase = true)
                    }
                }
                val item = binder.selectedItem
                if (item != null) {
                    val path = item.path
                    if (path != null) {
                        // If the cached file no longer exists on disk, the lookup runs again and
                        // may leave selectedItem null.
                        if (!File(path).exists()) {
                            binder.selectedItem = repository.getInstance(activity).getFiles().firstOrNull {
                                it.type == 6 && it.path.equals(AppHelper.decodeString("", ""), ignoreCase = true)
                            }
                        }
                        val item2 = binder.selectedItem
                        if (item2 != null) {
                            val path2 = item2.path
                            if (path2 != null) {
                                val name = item2.name
                                if (name != null) {
                                    // A notification is posted only when the re-checked item has
                                    // both a path and a name; a null at any step skips it without
                                    // a message.
                                    AppNotificationManager.showNotification(activity, path2, name, true)
                                }
                            }
                        }
                    }
                }
                return
            }
            9 -> {
                ToastUtils.currentToast
                // Shows a toast anchored to the holder's footerView, sized by width_text_sort,
                // with the sort-name hint.
                ToastUtils.showAnchoredToast(target as DebActivity, (payload as DebugItemDelegate.DebugItemViewHolder).footerView, target.resources.getDimensionPixelSize(R.dimen.width_text_sort), target.getString(
                    R.string.hint_name_sort))
                return
            }
            else -> {
                // Closing the storage hint hides its layout, sets hintClosed in memory and
                // persists it under HINT_CLOSED_KEY, so both copies record the dismissal.
                CommonUtils.logEvent("permission_home11", AppHelper.decodeString("",""))
                (target as AllFilesFragment).storageHintLayout?.setVisibility(View.GONE)
                val prefStore = PrefStore.factory.getInstance(payload as FragmentActivity)
                prefStore.hintClosed = true
                PrefsHelper.saveBoolean(holder.getInstance(prefStore.appContext), PrefStore.HINT_CLOSED_KEY, true)
                return
            }
        }
    }
}
