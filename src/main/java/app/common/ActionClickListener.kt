/*
 * Dispatches view clicks by a numeric kind to one of several unrelated behaviours, and the
 * constructor's target and extra are cast to whatever types that kind expects. Kind 0 throttles
 * repeated clicks using timestamps stored as view tags. Kinds 1 to 5 toggle the camera flash
 * preference, open an image preview, start a debug-panel animation, show a debug option dialog or
 * show an anchored toast. Any other kind opens the recent-and-bookmark file picker from the
 * all-files screen. Passing a target or extra of the wrong type for the kind fails with a cast
 * exception inside onClick.
 */
package app.common

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.convert.ImgSelectPreviewActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.pages.SelectRecentAndBookmarkFileActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import app.base.ClickDispatcher
import app.core2.AppHelper as CoreAppHelper
import app.debug.listeners.DebOptionClickHandler
import app.debug.listeners.DebugPanelAdapter
import app.debug.listeners.SettingsItemBinder
import app.debug.listeners.DebugItemDelegate
import app.debug.listeners.VisibilityAnimationTask
import app.filelist.actions.AllFilesFragment
import app.pages.decor.ToastUtils
import app.preview.ImageChooserAdapter
import app.ui.AppHelper
import app.ui2.BaseActivity
import app.ui4.PreferenceCache
import app.util.ListUtils
import io.cache.TaskState

class ActionClickListener(val kind: Int, val target: Any?, val extra: Any?) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // Runs the block only when the interval stored on the view has passed since the last run
                val view = target as View
                val cb = extra as (View) -> Unit
                val now = System.currentTimeMillis()
                // A view with no last-run tag counts as last run at time 0, so its first click
                // always passes.
                val last = if (view.getTag(2131298213) != null) view.getTag(2131298213) as Long else 0L
                // The absolute difference lets a click through even if the system clock has moved
                // backwards since the last run.
                val delta = Math.abs(now - last)
                // With no interval tag the interval is -1, so every click passes; for example, an
                // interval of 500 with clicks at 1000 and 1300 gives a delta of 300 and the second
                // click is dropped.
                val interval = if (view.getTag(2131298212) != null) view.getTag(2131298212) as Long else -1L
                if (delta >= interval) {
                    // The timestamp is stored before the callback runs, so a click triggered from
                    // inside the callback is already throttled.
                    view.setTag(2131298213, now)
                    cb.invoke(view)
                }
            }
            1 -> {
                val act = extra as TakePhotoActivity
                val prefCache = PreferenceCache.factory.getInstance(act)
                // The new state is the inverse of the stored flag, so each click flips it.
                val newM = !prefCache.isFlagHEnabled()
                // The button is drawn fully opaque when the flag becomes enabled and dimmed to 0.4
                // when it is disabled.
                val alpha = if (newM) 1.0f else 0.4f
                (target as View).setAlpha(alpha)
                val newY = newM
                PreferenceCache.factory.getInstance(act).apply {
                    // Both the in-memory cached value and the persisted preference are updated, so
                    // later reads through either path agree.
                    cachedBoolH = newY
                    PrefsHelper.putBoolean2(PrefsHelper.holder.getInstance(appContext), PreferenceCache.keyB, newY)
                }
                // The flash container is shown only while the flag is enabled and is fully removed
                // from layout otherwise.
                act.flashContainer?.visibility = if (newY) View.VISIBLE else View.GONE
            }
            2 -> {
                val vh = target as ImageChooserAdapter.ImageViewHolder
                val adapter = extra as ImageChooserAdapter
                val pos = vh.getAdapterPosition()
                // The item is looked up by the holder's current adapter position, and a null
                // result skips the click entirely.
                val item = ListUtils.getOrNull(pos, adapter.items) as TaskState?
                if (item != null) {
                    adapter.listener.run {
                        CoreAppHelper.decodeString("", "")
                        AppHelper.reportItem("img", CoreAppHelper.decodeString("", ""))
                        // The preview opens with tab type 1 unless the launching intent's origin
                        // extra equals the decoded string, in which case it uses 3.
                        val tabType = if (activity.intent.getStringExtra(ImgToPDFChooseActivity.EXTRA_FROM) != CoreAppHelper.decodeString("", "")) 1 else 3
                        ImgSelectPreviewActivity.launcher.start(activity, tabType, activity.selectedIndex, item.startTime)
                        // Any pending scroll callback on the activity's handler is cancelled once
                        // the preview has been started.
                        activity.handler.removeCallbacks(activity.scrollRunnable)
                    }
                }
            }
            3 -> {
                val vh = target as DebugPanelAdapter.ViewHolder
                val itemView = vh.itemView
                val viewVM = itemView.findViewById<View>(2131296622)
                val tvValue = itemView.findViewById<AppCompatTextView>(2131298335)
                val btnToggle = itemView.findViewById<View>(2131296623)
                // A second child view is wired so that its clicks go through a dispatcher bound to
                // the toggle button.
                itemView.findViewById<View>(2131297126).setOnClickListener(ClickDispatcher(btnToggle, 16))
                val adapter = extra as DebugPanelAdapter
                val activity = adapter.activity
                val baseActivity: BaseActivity? = activity as? BaseActivity
                // The animation task is launched only when the adapter's activity is a
                // BaseActivity; otherwise the click only rewires the child listener.
                if (baseActivity != null) {
                    CoreAppHelper.launch(baseActivity, null,
                        VisibilityAnimationTask(viewVM, btnToggle, tvValue, adapter, null), 3)
                }
            }
            4 -> {
                val optionNames = arrayOf<String>(CoreAppHelper.decodeString("", ""),
                    CoreAppHelper.decodeString("", ""), CoreAppHelper.decodeString("", ""))
                val activity = target as DebActivity
                val raw = PrefsHelper.holder.getInstance(DebugSettings.provider.getInstance(activity).appContext)
                    .getInt(0, DebugSettings.selectedOptionKey)
                // Stored values 1 and 2 keep their index and anything else maps to 0, so the
                // preselected index always falls inside the three option names.
                val currentIndex = when (raw) { 1 -> 1; 2 -> 2; else -> 0 }
                val listener = DebOptionClickHandler(activity, 4)
                val binder = extra as SettingsItemBinder
                binder.showSingleChoiceDialog(optionNames, currentIndex, listener)
            }
            5 -> {
                val item = extra as DebugItemDelegate.DebugItemViewHolder
                val activity = target as DebActivity
                // A dimension resource supplies the pixel offset used to place the toast relative
                // to the item's footer view.
                val density = activity.getResources().getDimensionPixelSize(2131100146)
                val title = activity.getString(2131755265)
                ToastUtils.showAnchoredToast(activity, item.footerView, density, title)
            }
            else -> {
                val fragment = target as AllFilesFragment
                val activity = fragment.activity
                val main = activity as? MainActivity
                // Nothing happens unless the fragment is attached to a MainActivity.
                if (main != null) {
                    val position = main.selectedTab
                    CoreAppHelper.decodeString("", "")
                    SelectRecentAndBookmarkFileActivity.start(
                        extra as FragmentActivity, fragment.currentTab, position != 1, null)
                }
            }
        }
    }

    /**
     * Builds a kind 1 listener, with the toggled view as target and the camera activity as extra.
     */
    constructor(activity: TakePhotoActivity, view: View) : this(1, view, activity)
}
