/*
 * Toggles a file's favorite state or opens an action dialog when a view is clicked, depending on
 * the kind it was built with. For kind 0 it changes the item's favoriteId and its icon or
 * animation, marks the four ImportState flags, then logs, shows a toast and updates the favorites
 * store. For any other kind it flips a shared boolean and shows a new ActionDialog, storing it in
 * a shared reference.
 */
package adapter

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import core.AppHelper
import app.dialog.ActionDialog
import kotlin.jvm.internal.Ref
import app.debug.listeners.DialogCallback
import model.FileItem
import androidx.appcompat.app.b.DBDataRepo
import app.documents.process.ImportState
import app.pages.decor.ToastUtils
import app.filedata.NotificationTracker

/**
 * The three Any? arguments are cast differently in each branch, so passing types that do not match
 * the kind throws ClassCastException on click.
 */
class ActionClickListener(
    private val kind: Int,
    private val primary: Any?,
    private val secondary: Any?,
    private val tertiary: Any?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val quaternary = tertiary

        when (kind) {
            0 -> {
                val item = primary as FileItem
                val adapter = quaternary as FileSearchAdapter
                val holder = secondary as RecyclerView.ViewHolder

                val wasSelected = item.isSelected()
                // The state before the click decides the direction: a selected item is cleared
                // with favoriteId 0 and a static icon, otherwise it is stamped with the current
                // time in milliseconds and the animation is played.
                if (wasSelected) {
                    item.favoriteId = 0
                    (holder as FileSearchAdapter.FileViewHolder).animationView.setImageResource(R.drawable.ic_play_again)
                } else {
                    item.favoriteId = System.currentTimeMillis()
                    val tag = AppHelper.decodeString("", "")
                    (holder as FileSearchAdapter.FileViewHolder).animationView.apply {
                        setAnimation(tag)
                        playAnimation()
                    }
                }

                val fragment = adapter.fragment
                // These flags are set before the context check, so they change even when the
                // fragment has no context.
                ImportState.dirty = true
                ImportState.scanned = true
                ImportState.reloaded = true
                ImportState.refreshed = true

                // With no context, the toast, event log and database update are skipped, although
                // the item and its icon have already changed.
                fragment.context?.let { ctx ->
                    val nowSelected = item.isSelected()

                    if (nowSelected) {
                        NotificationTracker.logEventFile(13, item.type)
                        // The toast's vertical offset is the tab layout's bottom plus the toolbar
                        // height, for example 120 + 56 = 176 pixels; a missing tab layout counts
                        // as 0.
                        ToastUtils.showTopToast(
                            (fragment.tabLayout?.bottom ?: 0) +
                                    ctx.resources.getDimensionPixelSize(R.dimen.toolbar_height),
                            ctx
                        )
                        DBDataRepo.getInstance(ctx).addFavoriteFile(item)
                    } else {
                        NotificationTracker.fs(13, item.type)
                        ToastUtils.showTopTextToast(
                            (fragment.tabLayout?.bottom ?: 0) +
                                    ctx.resources.getDimensionPixelSize(R.dimen.toolbar_height),
                            ctx
                        )
                        DBDataRepo.getInstance(ctx).removeFavoriteFile(item)
                    }
                }
            }

            else -> {
                // The BooleanRef is flipped before the dialog is built, so each click opens the
                // dialog with the opposite value of the previous click.
                val show = primary as Ref.BooleanRef
                show.element = !show.element

                val bound = secondary as Ref.ObjectRef<ActionDialog?>
                val act = quaternary as DebActivity

                // v!! throws if the click arrives with a null view; the callback receives the same
                // ObjectRef that later holds the dialog.
                val callback = DialogCallback(v!!, bound)

                val dialog = ActionDialog(act, show.element, 0, callback)
                dialog.prepare()
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()

                // The reference is filled only after show(), so it still holds the previous
                // dialog, or null, while the new one is being built.
                bound.element = dialog
            }
        }
    }
}
