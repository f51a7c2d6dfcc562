/*
 * Builds a four-column grid sheet of section headers and numbered entries, and, when an entry
 * whose count is 6 is present, follows NorreVexProvider events while the sheet is shown.
 * prepareViews fills items, and bindContent copies them into the adapter and sets hasPromo. show
 * reads hasPromo to decide whether to start the collecting job, which dismiss cancels. Progress
 * and Ready events redraw the selected entry, and Ready may hand off to a storage permission check
 * for an AllFilesFragment. Failure can replace this sheet with a message or confirm dialog, or
 * start a storage access request.
 */
package app.dialog

import app.core2.AppHelper
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Environment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import adapter.ItemListAdapter
import app.common.PermissionUtils
import app.dispatch.DispatchTask
import app.norrevex.NorreVexEvent
import app.norrevex.DynamicLoaderHelper
import app.norrevex.NorreVexProvider
import app.errors.IllegalItemException
import app.filedata.PrefStore as Preferences
import app.filelist.actions.AllFilesFragment
import app.menu.Choice
import app.menu.Measure
import app.menu.Name
import app.support.NotificationParams
import app.tasks4.ViewUtils
import app.ui.dialogs.MessageDialog
import app.ui2.BaseActivity
import app.util3.UpdateChecker
import app.viewer.base.OneArgAction
import app.viewer.base.UiEventDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import app.strings.StringDecoder

/**
 * The collector casts activityHolder.target to AllFilesFragment without a check, so it must be one
 * when a Ready event arrives with pendingAction set.
 */
class MainFeatureDialog(
    @JvmField val activity: BaseActivity,
    val activityHolder: NotificationParams
) : EdgeToEdgeSheet(true, activity) {

    var recyclerView: RecyclerView? = null
    var adapter: ItemListAdapter? = null
    /**
     * Coroutine collecting NorreVexProvider.events; it is set in show only when hasPromo is true,
     * and dismiss cancels and clears it.
     */
    var job: Job? = null

    /**
     * Kept so that a second call while this dialog is showing does not stack another one.
     */
    var messageDialog: MessageDialog? = null
    var confirmDialog: MessageDialog? = null

    /**
     * Within this class it is only read and cleared, by the Ready branch of the collector; the
     * hand-off there waits for a caller to set it to true.
     */
    var pendingAction = false
    /**
     * Becomes true once bindContent finds a Measure whose count is 6; show reads it, so it stays
     * false if show runs before bindContent.
     */
    var hasPromo = false

    /**
     * Source list built by prepareViews; bindContent copies its contents into the adapter instead
     * of sharing the list.
     */
    val items = ArrayList<Any>()

    override fun dismiss() {
        super.dismiss()
        // Stops event collection, so a dismissed sheet no longer updates the adapter or opens
        // follow-up dialogs.
        job?.cancel()
        job = null
    }

    override fun getLayoutId(): Int = R.layout.lemon_feature_toaster

    override fun prepareViews() {
        val list = items
        // Cleared first so that preparing again does not append a second copy of the entries.
        list.clear()
        val dialog = this

        list += Name(dialog.context.getString(R.string.Ea))
        list += Choice(R.drawable.j_tooltip_arrow_t, dialog.context.getString(R.string.cu0), 1)

        val privacyMode = Choice(R.drawable.Mu, dialog.context.getString(R.string.cv0), 2)
        // The toggle starts from canShowPromo; updateCheckedState later refreshes the same entry,
        // which it finds by its id 2.
        privacyMode.selected = canShowPromo(dialog.activity)
        list += privacyMode

        list += Name(dialog.context.getString(R.string.Xj0))
        list += Measure(R.drawable.v_icons_actions_report, dialog.context.getString(R.string.Dm0), 3)
        list += Measure(R.drawable.v_icons_actions_history, dialog.context.getString(R.string.xz0), 4)
        list += Measure(R.drawable.v_icons_actions_share_license, dialog.context.getString(R.string.en0), 5)
        list += Measure(R.drawable.v_icons_actions_help, dialog.context.getString(R.string.dq0), 6)
        list += Measure(R.drawable.v_icons_actions_delete, dialog.context.getString(R.string.AD0), 7)

        setOnDismissListener(ShowOnDismissListener(dialog, 0))
    }

    override fun bindContent() {
        val promoDialog = this

        promoDialog.recyclerView = findViewById(R.id.Ef2)

        val set = ItemListAdapter()
        set.listener = ActionDispatcher(promoDialog, 0)
        set.selectionListener = UiEventDispatcher(promoDialog, 4)

        promoDialog.adapter = set

        // Four spans per row, which the lookup below divides up.
        val manager = GridLayoutManager(context, 4)

        // Headers take the full row, view type 1 takes half of it, the rest a quarter
        manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // A missing adapter falls back to type 2, which gives one span, so four cells fit
                // per row; two type-1 entries of two spans each fill a row.
                val spanSize = when (adapter?.getItemViewType(position) ?: 2) {
                    0 -> 4
                    1 -> 2
                    else -> 1
                }
                return spanSize
            }
        })

        promoDialog.recyclerView?.layoutManager = manager
        promoDialog.recyclerView?.adapter = promoDialog.adapter
        val itemList = promoDialog.items
        if (promoDialog.recyclerView != null) {
            promoDialog.adapter?.let { promoAdapter ->
                promoAdapter.items.clear()
                promoAdapter.items.addAll(itemList)
                // The selected index points at the entry with id 6; every progress and lock update
                // from the collector redraws this position.
                promoAdapter.selectedIndex = promoAdapter.indexOfItem(6)
                promoAdapter.notifyDataSetChanged()
            }
        }

        // Checks the local items list rather than the adapter, so the result holds even when the
        // recycler view was not found.
        hasPromo = items.any { it is Measure && it.count == 6 }
        StringBuilder().append(AppHelper.decodeString("", "")).append(hasPromo).toString()
    }

    fun showConfirmDialog(activity: BaseActivity, retry: Boolean) {
        val promoConfirm = this
        // No dialog is built for a finishing or destroyed activity, and none is rebuilt while the
        // previous one is still showing.
        if (!activity.isFinishing && !activity.isDestroyed) {
            val confirmDialog = promoConfirm.confirmDialog

            if (confirmDialog == null || !confirmDialog.isShowing) {
                // retry picks the other title and message; the Failure handler passes true for
                // error code -6.
                val title = if (retry) activity.getString(R.string.sj1)
                else activity.getString(R.string.F4)
                val text = if (retry) activity.getString(R.string.Ax0)
                else activity.getString(R.string.Ra)
                val yes = activity.getString(R.string.t2)

                promoConfirm.confirmDialog = MessageDialog.Builder.create(activity, title, text, yes)
                promoConfirm.confirmDialog?.setOnDismissListener(ShowOnDismissListener(promoConfirm, 1))

                // This sheet is dismissed before the new dialog appears, which also cancels the
                // event job.
                promoConfirm.dismiss()

                promoConfirm.confirmDialog?.show()
            }
        }
    }

    fun showMessageDialog(activity: BaseActivity) {
        val promoMsg = this

        if (!activity.isFinishing && !activity.isDestroyed) {
            val currentMessageDialog = promoMsg.messageDialog

            if (currentMessageDialog == null || !currentMessageDialog.isShowing) {
                val title = activity.getString(R.string.rj1)
                val text = activity.getString(R.string.py0)
                val yes = activity.getString(R.string.F2)

                promoMsg.messageDialog = MessageDialog.Builder.create(activity, title, text, yes)
                promoMsg.messageDialog?.setOnDismissListener(ObjectDismissListener(promoMsg, 0))

                // As with the confirm dialog, dismissing first stops event collection before the
                // message is shown.
                promoMsg.dismiss()

                promoMsg.messageDialog?.show()
            }
        }
    }

    fun updateCheckedState() {
        val mainDialog = this
        val canShow = canShowPromo(mainDialog.activity)
        // When no entry with id 2 is in the adapter, or no adapter exists, nothing changes;
        // otherwise the Choice at that position is updated in place.
        val idx = mainDialog.adapter?.indexOfItem(2) ?: -1

        if (idx != -1) {
            val adapter = mainDialog.adapter
            if (adapter != null) {
                val target = idx

                if (target >= 0) {
                    val list = adapter.items

                    if (target < list.size) {
                        val obj = list[target]
                        if (obj is Choice) {
                            obj.selected = canShow
                            // PAYLOAD_TOGGLE lets the adapter rebind only that part of the cell.
                            adapter.notifyItemChanged(target, ItemListAdapter.PAYLOAD_TOGGLE)
                        }
                    }
                }
            }
        }
    }

    override fun show() {
        if (hasPromo) {
            // When DynamicLoaderHelper reports unloaded, a DispatchTask is posted on the recycler
            // view 100 ms later; with no recycler view, this step is skipped.
            if (DynamicLoaderHelper.isUnloaded()) {
                recyclerView?.postDelayed(DispatchTask(this, 3), 100L)
            }

            // Collection runs in the activity's scope and is tied to this sheet only through job,
            // which dismiss cancels.
            job = activity.launch {
                NorreVexProvider.events.collect(MainFeatureDialogCollector(this@MainFeatureDialog))
            }
        }

        // The sheet is shown whether or not the promo setup ran.
        super.show()
    }

    class MainFeatureDialogCollector(val dialog: MainFeatureDialog) : FlowCollector<Any?> {

        override suspend fun emit(value: Any?) {
            // Every emitted value must be a NorreVexEvent; anything else fails this cast.
            val input = value as NorreVexEvent
            val mainDialog = dialog
            val hostActivity = mainDialog.activity
            val requiredState = Lifecycle.State.RESUMED

            if (input is NorreVexEvent.Progress) {
                val adapter = mainDialog.adapter

                if (adapter != null) {
                    // The new progress goes to the adapter, and only the selected cell is redrawn,
                    // using PAYLOAD_PROGRESS.
                    adapter.progress = input.progress
                    adapter.notifyItemChanged(adapter.selectedIndex, ItemListAdapter.PAYLOAD_PROGRESS)
                }
            } else if (input is NorreVexEvent.Ready) {
                val adapter = mainDialog.adapter

                if (adapter != null) {
                    adapter.locked = true
                    adapter.notifyItemChanged(adapter.selectedIndex, ItemListAdapter.PAYLOAD_PRO)
                }

                // The hand-off runs only if pendingAction is set, the activity is alive and at
                // least RESUMED, and this sheet is still showing.
                if (!hostActivity.isFinishing && !hostActivity.isDestroyed && mainDialog.pendingAction) {
                    if (hostActivity.lifecycle.currentState.isAtLeast(requiredState)) {
                        if (mainDialog.isShowing) {
                            // Cleared before the hand-off so that a second Ready event does not
                            // start it again.
                            mainDialog.pendingAction = false

                            val localFragment = mainDialog.activityHolder.target as AllFilesFragment
                            val activity = localFragment.activity as? MainActivity

                            // If the fragment's activity is missing or not a MainActivity, the
                            // permission check is skipped, but the sheet is still dismissed.
                            activity?.let { safeActivity ->
                                val next = OneArgAction(11, safeActivity, localFragment)
                                // The permission result is forwarded to the OneArgAction built
                                // above.
                                AllFilesFragment.checkStoragePermission(safeActivity, 1) { next(it) }
                            }

                            // Dismissing cancels job, the coroutine running this collector, so
                            // collection ends after this event.
                            mainDialog.dismiss()
                        }
                    }
                }
            } else {
                if (input !is NorreVexEvent.Failure) {
                    // Only Progress, Ready and Failure are handled; any other event type throws.
                    throw IllegalItemException(0)
                }

                val builder = StringBuilder()
                builder.append(StringDecoder.decode("", ""))

                builder.append(input.error.code).append("").append("")

                val retryable = input.retry
                builder.append(retryable)

                val adapter = mainDialog.adapter

                if (adapter != null) {
                    // A failure unlocks the selected cell again, whatever the error code is.
                    adapter.locked = false
                    adapter.notifyItemChanged(adapter.selectedIndex, ItemListAdapter.PAYLOAD_PRO)
                }

                // Follow-ups run only for retryable failures, and only while the activity is
                // resumed and the sheet is showing.
                if (retryable && !hostActivity.isFinishing && !hostActivity.isDestroyed && hostActivity.lifecycle.currentState.isAtLeast(requiredState) && mainDialog.isShowing) {
                    val code = input.error.code
                    // Code -10 opens the message dialog, -6 opens the retry variant of the confirm
                    // dialog, and any other code, for example -3, takes the storage access path
                    // below.
                    if (code == -10) {
                        mainDialog.showMessageDialog(hostActivity)
                    } else if (code == -6) {
                        mainDialog.showConfirmDialog(hostActivity, true)
                    } else {
                        val followup = ActionLambda(1, mainDialog, hostActivity)
                        // All-files access on Android 11+, the storage permission below it
                        val hasPermission = if (Build.VERSION.SDK_INT >= 30) Environment.isExternalStorageManager() else PermissionUtils.hasStoragePermission(hostActivity)

                        // With access granted, the request runs on the IO dispatcher; without it,
                        // followup is called at once with false.
                        if (hasPermission) {
                            hostActivity.launch(Dispatchers.IO) {
                                UpdateChecker.requestStorageAccess(hostActivity, followup)
                            }
                        } else {
                            followup.invoke(false)
                        }
                    }
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun canShowPromo(context: Context): Boolean {
            var safeActivity: Activity? = null

            if (context is Activity) {
                safeActivity = context
            }

            if (safeActivity == null) {
                return false
            }

            return !Preferences.provider.forContext(safeActivity).isBlocked() && UpdateChecker.shouldShowUpdate(safeActivity, 71L)
        }
    }
}
