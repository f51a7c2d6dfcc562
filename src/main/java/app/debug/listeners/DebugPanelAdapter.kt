/*
 * Builds and wires one row of a debug panel list. createViewHolder looks up every labelled view
 * and tappable row in the item layout, sets each label's text through AppHelper.decodeString, and
 * attaches a click listener chosen by its class and an integer argument. Listeners that receive
 * this adapter can reach its show methods, its dialog fields and isRtl, which the companion's
 * setProgressText reads to format a percentage. Per-view counters and flags live in
 * kotlin.jvm.internal.Ref wrappers created next to each listener, so their state lasts as long as
 * the holder. bind does nothing, so all wiring happens once per holder, and release clears the
 * main-thread handler.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.core2.AppHelper
import app.debug.ui.ActionClickListener as TapCounterClickListener
import app.debug.ui.ToggleOrDebugClickListener
import app.dialog.ConfirmDialog
import app.dialog.LoadingDialog
import app.ui.dialogs.MessageDialog
import app.dialog.StatusDialog2
import app.list.ItemClickListener
import app.common.ActionClickListener as HolderClickListener
import android.app.Dialog as DialogA
import android.app.Dialog as DialogB
import android.app.Dialog as DialogC
import app.storage2.ApiCompat
import app.tasks4.TaskRunnable
import app.util3.ConversionPanel
import debugui.BaseAdapter
import kotlin.jvm.internal.Ref

class DebugPanelAdapter(val activity: DebActivity) : AdapterItem {

    /**
     * The three aliases DialogA, DialogB and DialogC all name the same android.app.Dialog type, so
     * these three fields share one type.
     */
    var dialogFirst: DialogA? = null
    var dialogSecond: DialogB? = null
    var dialogThird: DialogC? = null
    var pickerDialog: LoadingDialog? = null
    /**
     * Holds the dialog last built by showConfirmDialog. While it is still showing, a second call
     * returns early instead of stacking a new one.
     */
    var confirmDialog: MessageDialog? = null
    /**
     * Same type as confirmDialog, written fully qualified. It holds the dialog last built by
     * showInfoDialog and is checked the same way before a new one is made.
     */
    var infoDialog: app.ui.dialogs.MessageDialog? = null
    /**
     * Despite its name, this holds the ConfirmDialog built by showMessageDialog, which checks
     * whether it is still showing before building another.
     */
    var messageDialog: ConfirmDialog? = null
    /** The timestamp dialog that FragmentClickListener opens and HolderRunnable closes. */
    var timestampFragment: dialogs.TimestampDialogFragment? = null
    /**
     * Built once per adapter from the activity. createViewHolder calls bindViews on it each time a
     * holder is created, before any listener is attached.
     */
    val loader = ConversionPanel(activity)
    /**
     * Bound to the main looper. release passes a null token to removeCallbacksAndMessages, which
     * drops every pending callback and message queued on this handler.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Computed once at construction and never updated, so a later locale change is not picked up
     * by this adapter. The first locale of the activity's configuration decides the result, for
     * example an Arabic locale gives true and an English one false.
     */
    val isRtl: Boolean = run {
        AppHelper.decodeString("", "")
        val layout = activity.resources.configuration
        // From API 24 the configuration holds a locale list, so the first entry is taken. Older
        // releases expose only the single deprecated locale field.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ApiCompat.firstLocale(layout.locales)
        } else {
            @Suppress("DEPRECATION")
            layout.locale
        }
        TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL
    }

    override fun getType(): Int = 4

    /**
     * The layout behind this id must contain every id that ViewHolder looks up. Each lookup is
     * assigned to a non-null property, so a missing view makes holder construction throw a
     * NullPointerException.
     */
    override fun getLayoutId(): Int = 2131493112

    /**
     * Left empty, so a recycled holder keeps the text and listeners set in createViewHolder; any
     * per-bind change would have to be made here.
     */
    override fun bind(holder: BaseAdapter.BaseViewHolder) {
        // No-op
    }

    /**
     * Builds the holder, then walks its views in a fixed order, giving each one its text and a new
     * listener. No listener instance is shared between views, so a listener of the same class on
     * two rows keeps separate state.
     */
    override fun createViewHolder(itemView: View): BaseAdapter.BaseViewHolder {
        val holder = ViewHolder(itemView)
        loader.bindViews()
        holder.titleText.apply {
            text = AppHelper.decodeString("", "")
            setOnClickListener(DebugActionListener(activity, 1))
        }
        holder.subtitleText.apply {
            text = AppHelper.decodeString("", "")
            setOnClickListener(DebMenuClickListener(activity, 1))
        }
        holder.headerText.apply {
            // A fresh flag and an empty object slot are created for this header alone and captured
            // by the listener. Whatever it stores between taps stays private to this view and
            // survives until the holder is dropped.
            val tapCount = Ref.BooleanRef()
            val deadline = Ref.ObjectRef<app.dialog.ActionDialog?>()
            text = AppHelper.decodeString("", "")
            // adapter.ActionClickListener is a class separate from both imported
            // ActionClickListener aliases, TapCounterClickListener and HolderClickListener.
            setOnClickListener(
                adapter.ActionClickListener(
                    1,
                    tapCount,
                    deadline,
                    activity
                )
            )
        }
        // This view is looked up here rather than through a ViewHolder field. Its listener gets
        // its own counter plus this adapter, so it can call back into the adapter's members.
        holder.itemView.findViewById<TextView>(2131298497).apply {
            val counter = Ref.IntRef()
            text = AppHelper.decodeString("", "")
            setOnClickListener(ItemClickListener(2, counter, this@DebugPanelAdapter, activity))
        }
        holder.nameText.apply {
            text = AppHelper.decodeString("", "")
            setOnClickListener(DebugActionClickListener(activity, 4))
        }
        holder.pathText.apply {
            text = AppHelper.decodeString("", "")
            setOnClickListener(DebugActionListener(activity, 7))
        }
        holder.dateText.apply {
            text = AppHelper.decodeString("", "")
            setOnClickListener(MenuClickListener(activity, 8))
        }
        holder.sizeText.apply {
            text = AppHelper.decodeString("", "")
            setOnClickListener(DebMenuClickListener(activity, 9))
        }
        holder.typeText.apply {
            text = AppHelper.decodeString("", "")
            setOnClickListener(DebugActionClickListener(activity, 8))
        }
        holder.countText.apply {
            text = AppHelper.decodeString("", "")
            setOnClickListener(DialogActionClickListener(activity, 6))
        }
        holder.shareButton.apply {
            text = AppHelper.decodeString("", "")
            setOnClickListener(DialogClickListener(activity, this@DebugPanelAdapter, 1))
        }
        holder.deleteButton.apply {
            text = AppHelper.decodeString("", "")
            setOnClickListener(DebMenuClickListener(activity, 3))
        }
        holder.renameButton.apply {
            // Each of these buttons gets its own IntRef, created fresh for this holder, so taps on
            // one button never change another's count.
            val counter = Ref.IntRef()
            text = AppHelper.decodeString("", "")
            setOnClickListener(
                ToggleOrDebugClickListener(
                    counter,
                    activity,
                    this@DebugPanelAdapter,
                    1
                )
            )
        }
        holder.moveButton.apply {
            val counter = Ref.IntRef()
            text = AppHelper.decodeString("", "")
            setOnClickListener(CounterClickListener(activity, counter, 1))
        }
        holder.copyButton.apply {
            val counter = Ref.IntRef()
            text = AppHelper.decodeString("", "")
            // TapCounterClickListener is the import alias of app.debug.ui.ActionClickListener.
            setOnClickListener(TapCounterClickListener(7, counter, activity))
        }
        holder.rowOne.setOnClickListener(MenuClickListener(activity, 9))
        holder.rowTwo.setOnClickListener(DebMenuClickListener(activity, 10))
        holder.rowThree.setOnClickListener(DebugActionClickListener(activity, 9))
        holder.rowFour.setOnClickListener(DialogActionClickListener(activity, 7))
        holder.rowFive.setOnClickListener(MenuClickListener(activity, 1))
        holder.rowSix.setOnClickListener(DebugActionClickListener(activity, 0))
        holder.rowSeven.setOnClickListener(DialogActionClickListener(activity, 1))
        holder.rowEight.setOnClickListener(DebugActionListener(activity, 2))
        holder.rowNine.setOnClickListener(DialogClickListener(activity, this@DebugPanelAdapter, 0))
        holder.rowTen.setOnClickListener(AppOpCode(this@DebugPanelAdapter, 0))
        holder.rowEleven.setOnClickListener(AppOpMode(this@DebugPanelAdapter, 0))
        holder.rowTwelve.setOnClickListener(ResetClickListener(this@DebugPanelAdapter, 0))
        holder.rowThirteen.setOnClickListener(FragmentClickListener(this@DebugPanelAdapter, activity))
        holder.rowFourteen.setOnClickListener(AppOpCode(this@DebugPanelAdapter, 1))
        holder.rowFifteen.setOnClickListener(AppOpMode(this@DebugPanelAdapter, 1))
        holder.rowSixteen.setOnClickListener(AdRequest2(this@DebugPanelAdapter, 0))
        holder.rowSeventeen.setOnClickListener(RefreshClickListener(this@DebugPanelAdapter, 0))
        holder.rowEighteen.setOnClickListener(DebMenuClickListener(activity, 2))
        holder.rowNineteen.setOnClickListener(DebugActionClickListener(activity, 1))
        val rowTwentyView: View? = holder.rowTwenty
        if (rowTwentyView != null) {
            rowTwentyView.setOnClickListener(DialogActionClickListener(activity, 2))
        }
        holder.rowTwentyOne.setOnClickListener(DebugActionListener(activity, 3))
        holder.rowTwentyTwo.setOnClickListener(MenuClickListener(activity, 2))
        holder.rowTwentyThree.setOnClickListener(DebugActionClickListener(activity, 2))
        holder.rowTwentyFour.setOnClickListener(DialogActionClickListener(activity, 3))
        holder.rowTwentyFive.setOnClickListener(DebugActionListener(activity, 4))
        holder.rowTwentySix.setOnClickListener(DebMenuClickListener(activity, 4))
        holder.rowTwentySeven.setOnClickListener(DebugActionClickListener(activity, 3))
        // A separate counter for rowTwentyEight. It is independent of the counter given to
        // moveButton, even though both use CounterClickListener, which gets 0 here and 1 there.
        val adapterRef = Ref.IntRef()
        holder.rowTwentyEight.setOnClickListener(CounterClickListener(activity, adapterRef, 0))
        holder.rowTwentyNine.setOnClickListener(DebugActionListener(activity, 5))
        holder.rowThirty.setOnClickListener(MenuClickListener(activity, 3))
        holder.rowThirtyOne.setOnClickListener(DebMenuClickListener(activity, 5))
        holder.rowThirtyTwo.setOnClickListener(SortOrderClickListener(activity, this@DebugPanelAdapter, 0))
        holder.rowThirtyThree.setOnClickListener(FragmentClickListener(activity, this@DebugPanelAdapter))
        holder.rowThirtyFour.setOnClickListener(MenuClickListener(activity, 4))
        holder.rowThirtyFive.setOnClickListener(DebMenuClickListener(activity, 6))
        holder.rowThirtySix.setOnClickListener(DialogActionClickListener(activity, 4))
        holder.rowThirtySeven.setOnClickListener(DebugActionListener(activity, 6))
        holder.rowThirtyEight.setOnClickListener(MenuClickListener(activity, 5))
        holder.rowThirtyNine.setOnClickListener(DebMenuClickListener(activity, 7))
        holder.rowForty.setOnClickListener(DebugActionClickListener(activity, 5))
        // Both slots start holding null and are handed to TaskRunnable and to SpinnerClickListener
        // alike. Whatever view or progress bar one of them stores, the other reads back through
        // the same Ref.
        val handler = Ref.ObjectRef<View>()
        val options = Ref.ObjectRef<android.widget.ProgressBar?>()
        // The runnable is created once per holder, ahead of any tap, and passed to the rowFortyOne
        // listener together with the slots it shares.
        val task = TaskRunnable(options, handler, holder, 3)
        holder.rowFortyOne.setOnClickListener(SpinnerClickListener(task, holder, handler, activity, options, this@DebugPanelAdapter))
        holder.rowFortyTwo.setOnClickListener(MenuClickListener(activity, 6))
        holder.rowFortyThree.setOnClickListener(DebMenuClickListener(activity, 8))
        holder.rowFortyFour.setOnClickListener(DebugActionClickListener(activity, 6))
        holder.rowFortyFive.setOnClickListener(SortOrderClickListener(activity, this@DebugPanelAdapter, 1))
        holder.rowFortySix.setOnClickListener(MenuClickListener(activity, 7))
        // HolderClickListener is the import alias of app.common.ActionClickListener. It receives
        // the holder itself as well as this adapter.
        holder.rowFortySeven.setOnClickListener(
            HolderClickListener(3, holder, this@DebugPanelAdapter)
        )
        holder.rowFortyEight.setOnClickListener(DebugActionClickListener(activity, 7))
        holder.rowFortyNine.setOnClickListener(DialogActionClickListener(activity, 5))
        holder.rowFifty.setOnClickListener(RefreshClickListener(this@DebugPanelAdapter, 1))
        holder.rowFiftyOne.setOnClickListener(AppOpCode(this@DebugPanelAdapter, 2))
        holder.rowFiftyTwo.setOnClickListener(AppOpMode(this@DebugPanelAdapter, 2))
        holder.rowFiftyThree.setOnClickListener(ResetClickListener(this@DebugPanelAdapter, 1))
        holder.rowFiftyFour.setOnClickListener(AdRequest2(this@DebugPanelAdapter, 1))
        return holder
    }

    /**
     * Creates a StatusDialog2 through its factory with false, the given type and a callback that
     * does nothing, then shows it through the activity's support fragment manager. Unlike the
     * dialog methods below, it checks neither activity state nor a stored instance, so each call
     * creates a new sheet.
     */
    fun showBottomSheet(type: Int) {
        StatusDialog2.Factory.create(
            false,
            type,
            EmptyCallback()
        )
            .showFragment(activity.supportFragmentManager)
    }

    fun showInfoDialog() {
        // Returns without showing anything while the activity is finishing or already destroyed,
        // since its window is going away.
        if (activity.isFinishing || activity.isDestroyed) return
        // Keeps a single visible instance. A null field or a dismissed dialog falls through and is
        // replaced by a newly built one.
        if (infoDialog?.isShowing == true) return
        val dialog = app.ui.dialogs.MessageDialog.Builder.create(
            activity,
            activity.getString(2131755586),
            activity.getString(2131755953),
            activity.getString(2131755767)
        )
        // Stored before show so that a repeated call made while the dialog is up hits the
        // isShowing guard above.
        infoDialog = dialog
        dialog.show()
    }

    fun showMessageDialog(mode: Int) {
        if (activity.isFinishing || activity.isDestroyed) return
        if (messageDialog?.isShowing == true) return
        // The mode is passed straight to the factory along with a null third argument. This method
        // neither checks nor limits its value.
        val dialog = ConfirmDialog.Factory.create(
            activity,
            mode,
            null
        )
        messageDialog = dialog
        dialog.show()
    }

    fun showConfirmDialog(isConfirm: Boolean) {
        if (activity.isFinishing || activity.isDestroyed) return
        if (confirmDialog?.isShowing == true) return
        // The flag selects both the title and the message string from resources, while the button
        // text is the same resource for either value.
        val title = if (isConfirm) {
            activity.getString(2131755587)
        } else {
            activity.getString(2131755134)
        }
        val message = if (isConfirm) {
            activity.getString(2131756117)
        } else {
            activity.getString(2131755279)
        }
        val dialog = MessageDialog.Builder.create(
            activity,
            title,
            message,
            activity.getString(2131755044)
        )
        confirmDialog = dialog
        dialog.show()
    }

    /**
     * Cancels pending main-thread work tied to this adapter. The dialogs it stored are not
     * dismissed here.
     */
    override fun release() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * All view lookups run in the constructor, in declaration order, against the item view passed
     * in. buttonContainer is typed ViewGroup, so its id must resolve to a container view.
     */
    class ViewHolder(itemView: View) : BaseAdapter.BaseViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(2131298235)
        val subtitleText: TextView = itemView.findViewById(2131298236)
        val headerText: AppCompatTextView = itemView.findViewById(2131296817)
        val nameText: TextView = itemView.findViewById(2131298260)
        val pathText: TextView = itemView.findViewById(2131298261)
        val dateText: TextView = itemView.findViewById(2131298258)
        val sizeText: TextView = itemView.findViewById(2131298252)
        val typeText: TextView = itemView.findViewById(2131298251)
        val countText: TextView = itemView.findViewById(2131298253)
        val shareButton: TextView = itemView.findViewById(2131296818)
        val deleteButton: TextView = itemView.findViewById(2131296798)
        val renameButton: TextView = itemView.findViewById(2131296807)
        val moveButton: TextView = itemView.findViewById(2131296774)
        val copyButton: TextView = itemView.findViewById(2131296773)
        val buttonContainer: ViewGroup = itemView.findViewById(2131296772)
        val rowOne: View = itemView.findViewById(2131296805)
        val rowTwo: View = itemView.findViewById(2131296806)
        val rowThree: View = itemView.findViewById(2131296777)
        val rowFour: View = itemView.findViewById(2131296808)
        val rowFive: View = itemView.findViewById(2131296811)
        val rowSix: View = itemView.findViewById(2131296809)
        val rowSeven: View = itemView.findViewById(2131296787)
        val rowEight: View = itemView.findViewById(2131296784)
        val rowNine: View = itemView.findViewById(2131296799)
        val rowTen: View = itemView.findViewById(2131296826)
        val rowEleven: View = itemView.findViewById(2131296824)
        val rowTwelve: View = itemView.findViewById(2131296825)
        val rowThirteen: View = itemView.findViewById(2131296797)
        val rowFourteen: View = itemView.findViewById(2131296791)
        val rowFifteen: View = itemView.findViewById(2131296795)
        val rowSixteen: View = itemView.findViewById(2131296803)
        val rowSeventeen: View = itemView.findViewById(2131296823)
        val rowEighteen: View = itemView.findViewById(2131296829)
        val rowNineteen: View = itemView.findViewById(2131296800)
        val rowTwenty: View = itemView.findViewById(2131296813)
        val rowTwentyOne: View = itemView.findViewById(2131296819)
        val rowTwentyTwo: View = itemView.findViewById(2131296796)
        val rowTwentyThree: View = itemView.findViewById(2131296792)
        val rowTwentyFour: View = itemView.findViewById(2131296828)
        val rowTwentyFive: View = itemView.findViewById(2131296827)
        val rowTwentySix: View = itemView.findViewById(2131296775)
        val rowTwentySeven: View = itemView.findViewById(2131296790)
        val rowTwentyEight: View = itemView.findViewById(2131296830)
        val rowTwentyNine: View = itemView.findViewById(2131296814)
        val rowThirty: View = itemView.findViewById(2131296822)
        val rowThirtyOne: View = itemView.findViewById(2131296821)
        val rowThirtyTwo: View = itemView.findViewById(2131296793)
        val rowThirtyThree: View = itemView.findViewById(2131296794)
        val rowThirtyFour: View = itemView.findViewById(2131296785)
        val rowThirtyFive: View = itemView.findViewById(2131296815)
        val rowThirtySix: View = itemView.findViewById(2131296816)
        val rowThirtySeven: View = itemView.findViewById(2131296786)
        val rowThirtyEight: View = itemView.findViewById(2131296833)
        val rowThirtyNine: View = itemView.findViewById(2131296804)
        val rowForty: View = itemView.findViewById(2131296831)
        val rowFortyOne: View = itemView.findViewById(2131296834)
        val rowFortyTwo: View = itemView.findViewById(2131296832)
        val rowFortyThree: View = itemView.findViewById(2131296779)
        val rowFortyFour: View = itemView.findViewById(2131296780)
        val rowFortyFive: View = itemView.findViewById(2131296783)
        val rowFortySix: View = itemView.findViewById(2131296810)
        val rowFortySeven: View = itemView.findViewById(2131296778)
        val rowFortyEight: View = itemView.findViewById(2131296820)
        val rowFortyNine: View = itemView.findViewById(2131296812)
        val rowFifty: View = itemView.findViewById(2131296788)
        val rowFiftyOne: View = itemView.findViewById(2131296789)
        val rowFiftyTwo: View = itemView.findViewById(2131296802)
        val rowFiftyThree: View = itemView.findViewById(2131296781)
        val rowFiftyFour: View = itemView.findViewById(2131296782)

        init {
            // Runs after every view lookup above, because Kotlin runs property initializers and
            // init blocks in declaration order.
            AppHelper.decodeString("", "")
        }
    }

    /**
     * Lets showBottomSheet pass a listener whose confirm and cancel both do nothing, so the
     * sheet's buttons trigger no extra action in this adapter.
     */
    class EmptyCallback : StatusDialog2.OnActionListener {
        override fun onConfirm() = Unit

        override fun onCancel() = Unit
    }

    companion object {
        /**
         * Takes the adapter only to read isRtl. The progress value is not clamped, so 42 gives
         * "42%", 150 gives "150%" and -5 gives "-5%" in left-to-right layouts.
         */
        fun setProgressText(view: AppCompatTextView, adapter: DebugPanelAdapter, progress: Int) {
            // In right-to-left layouts the number is followed by a decoded suffix instead of the
            // literal percent sign.
            val message = if (adapter.isRtl) {
                progress.toString() + AppHelper.decodeString("", "")
            } else {
                "$progress%"
            }

            // The built text becomes the single format argument of string resource 2131755229, and
            // the result replaces the view's text.
            view.text = view.context.getString(2131755229, message)
        }
    }
}
