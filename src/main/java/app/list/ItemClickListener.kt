/*
 * Routes clicks from several screens through one listener: `kind` picks the branch, and the three
 * untyped arguments are cast to whatever that branch expects. Kind 0 toggles a file's bookmark in
 * a recent/bookmark row, changes the icon, saves the change to the file repository and the
 * favorites store, logs it, shows a toast and reloads the fragment's list. Kind 1 and the fallback
 * branch read a number from a debug settings field and store it in preferences. Kind 2 steps
 * through three dialogs using a counter it shares with other listeners. If a kind is paired with
 * the wrong arguments, the cast throws ClassCastException.
 */
package app.list

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.b.DBDataRepo
import app.common.PrefsHelper
import app.debug.listeners.DebugSettingsAdapter
import app.debug.listeners.EmptyTaskCallback
import app.debug.listeners.SettingsItemBinder
import app.filedata.NotificationTracker
import app.filelist.items.FileItem
import loadfile.FileRepoState
import app.debug.listeners.DebugPanelAdapter
import app.pages.decor.ToastUtils
import app.ui.dialogs.MessageDialog
import app.ui.dialogs.MessageDialog as InfoDialog
import app.ui2.BaseActivity
import app.util.parse.NumberParser
import kotlin.jvm.internal.Ref

/**
 * For kind 0, payload is the FileItem, activity is its row ViewHolder and owner is the
 * RecentAndBookmarkRCVAdapter. Other kinds give these three arguments different types, and every
 * cast below is unchecked.
 */
class ItemClickListener(val kind: Int, val payload: Any, val activity: Any, val owner: Any) :
    View.OnClickListener {

    override fun onClick(v: View?) {

        when (kind) {
            0 -> {
                val fileItem = payload as FileItem
                // This value is read before favoriteId changes and decides only the icon change.
                // After favoriteId is written, isSelected is read again to choose the store call.
                val wasBookmarked = fileItem.isSelected()
                val holder = activity as RecyclerView.ViewHolder
                val adapter = owner as RecentAndBookmarkRCVAdapter

                // Toggle bookmark state + animation
                if (wasBookmarked) {
                    // Zero marks the item as unsaved, and the adapter's full bind shows the filled
                    // icon only when favoriteId > 0.
                    fileItem.favoriteId = 0
                    (holder as RecentAndBookmarkRCVAdapter.ItemViewHolder).bookmarkAnimation.setImageResource(R.drawable.bookmark_anim_unsaved)
                } else {
                    // The current time in milliseconds is always positive, so the bind check
                    // favoriteId > 0 shows the item as saved.
                    fileItem.favoriteId = System.currentTimeMillis()
                    val anim = (holder as RecentAndBookmarkRCVAdapter.ItemViewHolder).bookmarkAnimation
                    // Saving plays the Lottie asset from the start, while unsaving only swaps in a
                    // static image.
                    anim.setAnimation("bookmark.json")
                    anim.playAnimation()
                }

                val fragment = adapter.listener
                // With no BaseActivity, the click ends here. The icon and favoriteId have already
                // changed in memory, but nothing is written to any store.
                val act = fragment.activity as? BaseActivity ?: return

                // While an ad is showing, the toggle also stays in memory only.
                if (AdState.getInstance(act).isShowing()) {
                    return
                }

                val repo = FileRepoState.getInstance(act)
                repo.updateFile(fileItem)

                val bookmarkIsOn = fileItem.isSelected()
                val pageMode = adapter.pageMode

                val bookmarkRepo = DBDataRepo.Companion
                if (bookmarkIsOn) {
                    NotificationTracker.logEventFile(pageMode, fileItem.type)
                    ToastUtils.showBottomToast(act, true)
                    bookmarkRepo.getInstance(act).addFavoriteFile(fileItem)
                } else {
                    NotificationTracker.fs(pageMode, fileItem.type)
                    ToastUtils.showBottomToast(act, false)
                    bookmarkRepo.getInstance(act).removeFavoriteFile(fileItem)
                }

                // Mode 10 reloads with 11. Mode 11 first updates the item on the pager adapter's
                // page 10 (if that adapter exists) and then reloads with 11. Any other mode skips
                // the reload.
                when (pageMode) {
                    10 -> {
                        fragment.loadFiles(11)
                    }

                    11 -> {
                        val adapter2 = fragment.pagerAdapter
                        if (adapter2 != null) {
                            adapter2.updateFileModel(10, fileItem)
                        }
                        fragment.loadFiles(11)
                    }
                }
            }

            1 -> {
                val holder = payload as DebugSettingsAdapter.SettingsViewHolder
                // The click ends silently if the field or its text is missing, or if
                // NumberParser.parseLong returns null.
                val inputText = holder.intervalInput?.text?.toString() ?: return
                val seconds = NumberParser.parseLong(inputText) ?: return
                // The value is entered in seconds and stored in milliseconds, so 5 becomes 5000.
                val millis = seconds.toLong() * 1000L

                val prefs = PrefsHelper.getInstance(DebugSettings.getInstance(activity as DebActivity).context)
                prefs.putLong(millis, DebugSettings.DELAY_KEY)

                val settingsAdapter = owner as DebugSettingsAdapter
                settingsAdapter.hideKeyboardWithToast(v!!)
            }

            2 -> {

                val state = payload as Ref.IntRef
                // The counter advances one step per click and wraps every three: counts 0, 1, 2
                // give steps 1, 2, 3, and count 3 gives step 1 again. The IntRef is passed by
                // reference, so every listener built with it shares the same count.
                val clickCount = state.element % 3 + 1

                val adapter = activity as DebugPanelAdapter
                val debActivity = owner as DebActivity

                if (clickCount == 1) {
                    MessageDialog.Builder.create(
                        adapter.activity,
                        debActivity.getString(R.string.more_settings_prompt),
                        debActivity.getString(R.string.more_settings_message),
                        debActivity.getString(R.string.vs)
                    ).show()
                } else if (clickCount == 2 || clickCount == 3) {
                    val builder = InfoDialog.Builder.create(adapter.activity)
                    val title = debActivity.getString(R.string.debug_disable_confirm)
                    builder.title = title
                    builder.titleView?.text = title
                    // Steps 2 and 3 show the same titled dialog and differ only in the message
                    // string.
                    val textRes = if (clickCount == 2) R.string.stats_title2 else R.string.stats_description2
                    builder.setMessage(debActivity.getString(textRes))
                    builder.callback = EmptyTaskCallback()
                    builder.show()
                }

                // The counter is incremented after the dialog is shown, so the next click moves to
                // the next step.
                state.element++
            }

            else -> {
                val holder = payload as SettingsItemBinder.SettingsViewHolder
                val editText = holder.timeoutInput
                val inputText = editText?.text?.toString() ?: return
                val seconds = NumberParser.parseLong(inputText) ?: return
                // Unlike kind 1, this number is stored as entered, with no seconds-to-milliseconds
                // scaling.
                val millis = seconds.toLong()

                val debActivity = activity as DebActivity
                val debugSettings = DebugSettings.getInstance(debActivity)

                val prefs = PrefsHelper.getInstance(debugSettings.context)
                prefs.putLong(millis, DebugSettings.TIMEOUT_KEY)

                val settingsAdapter = owner as SettingsItemBinder
                settingsAdapter.showToastAndHideKeyboard(v!!)
            }
        }
    }

}
