/*
 * Builds one adapter item for the DebActivity screen whose holder is filled with a long row of
 * labelled buttons, each wired to its own click listener. createViewHolder makes the holder,
 * records its hideable view, binds the ConversionPanel, and then calls addItem once per button.
 * addItem appends each button to the holder's flexbox in call order. bind does nothing, so all
 * setup happens at creation. release clears queued main-thread work and hides the view recorded by
 * the most recent createViewHolder call, so the two calls share state through boundView and
 * handler.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.adapter.ClickDispatcher
import app.core2.AppHelper
import app.sheet.TaskRunnable
import app.ui2.BaseActivity
import app.ui.clicks.ClickRouter
import app.util3.ConversionPanel
import com.google.android.flexbox.FlexboxLayout
import debugui.BaseAdapter.BaseViewHolder
import tasks.SwitchClickListener

class DebugItemDelegate(val activity: DebActivity) : AdapterItem {

    @JvmField
    var boundView: View? = null
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread. release empties it.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Created eagerly with the activity. Its views are bound in createViewHolder before any button
     * is added.
     */
    val clipboardHelper = ConversionPanel(activity)
    /**
     * Returns the same ConversionPanel instance under a second name, not a new one.
     */
    val controller: ConversionPanel get() = clipboardHelper
    /**
     * Built with this delegate and 11 while the delegate is still initializing. release removes it
     * from handler.
     */
    val pendingTask = TaskRunnable(this, 11)

    override fun getLayoutId(): Int {
        return 2131493117
    }

    override fun getType(): Int {
        return 5
    }

    /**
     * Each call adds the whole button set to the holder's flexbox. Building two holders over one
     * view would therefore add every button twice to the same container.
     */
    override fun createViewHolder(view: View): BaseViewHolder {
        val holder = DebugItemViewHolder(view)
        // The last created holder wins, because release hides only this one view.
        boundView = holder.hideableView

        // Runs once per created holder and before any button exists.
        clipboardHelper.bindViews()

        // Buttons appear in the flexbox in the order of these calls. Each label comes from
        // AppHelper.decodeString. Most listeners here take only the activity and an integer, and
        // one class recurs with different integers: MenuClickListener, for example, appears with
        // 11 through 21.
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            MenuClickListener(activity, 11)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionClickListener(activity, 12)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionListener(activity, 11)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebMenuClickListener(activity, 18)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DialogActionClickListener(activity, 16)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            MenuClickListener(activity, 19)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionClickListener(activity, 20)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DialogActionClickListener(activity, 19)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionListener(activity, 17)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebMenuClickListener(activity, 22)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebMenuClickListener(activity, 15)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionClickListener(activity, 16)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DialogActionClickListener(activity, 15)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionListener(activity, 15)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            MenuClickListener(activity, 20)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionListener(activity, 18)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            MenuClickListener(activity, 21)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebMenuClickListener(activity, 23)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionClickListener(activity, 21)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebMenuClickListener(activity, 13)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DialogActionClickListener(activity, 10)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionListener(activity, 9)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            MenuClickListener(activity, 12)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebMenuClickListener(activity, 14)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionClickListener(activity, 13)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DialogActionClickListener(activity, 11)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionListener(activity, 10)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            MenuClickListener(activity, 13)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionClickListener(activity, 14)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DialogActionClickListener(activity, 12)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            MenuClickListener(activity, 14)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebMenuClickListener(activity, 16)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionClickListener(activity, 15)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DialogActionClickListener(activity, 13)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionListener(activity, 12)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            MenuClickListener(activity, 15)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebMenuClickListener(activity, 17)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DialogActionClickListener(activity, 14)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionListener(activity, 13)
        )
        // From here the listeners are also handed the holder, unlike the activity-only ones above.
        // DebugToastClickListener appears twice, once with 0 and once with 1.
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugToastClickListener(activity, holder, 0)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            SwitchClickListener(7, activity, holder)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            ClickDispatcher(12, activity, holder)
        )
        // Three different classes named ActionClickListener are used in this method, so each is
        // written with its full package to tell them apart.
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            app.debug.ui.ActionClickListener(9, activity, holder)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugToastClickListener(activity, holder, 1)
        )
        // The package-qualified name selects the app.common class, not the app.debug.ui one used
        // above.
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            app.common.ActionClickListener(5, activity, holder)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionClickListener(activity, 17)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionListener(activity, 14)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            MenuClickListener(activity, 16)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebMenuClickListener(activity, 19)
        )
        // These listeners are constructed with the delegate itself rather than the activity. The
        // package-qualified name keeps this ClickDispatcher distinct from the imported one.
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            app.base.ClickDispatcher(this, 17)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            ClickRouter(this, 24)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            MenuClickListener(activity, 17)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebMenuClickListener(activity, 20)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionClickListener(activity, 18)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DialogActionClickListener(activity, 17)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            MenuClickListener(activity, 18)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebMenuClickListener(activity, 21)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionClickListener(activity, 19)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DialogActionClickListener(activity, 18)
        )
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            DebugActionListener(activity, 16)
        )
        // The final button, which also takes the delegate, comes from a third ActionClickListener
        // class in app.dialog3.
        addItem(
            activity, holder, AppHelper.decodeString("", ""),
            app.dialog3.ActionClickListener(this, 3)
        )
        return holder
    }

    /**
     * Left empty because the buttons and panel are set once in createViewHolder and nothing
     * changes per position.
     */
    override fun bind(viewHolder: BaseViewHolder) {
    }

    /**
     * Dropping every queued callback and message keeps work posted earlier from running after
     * release. The hideable view is hidden only if a holder was created.
     */
    override fun release() {
        handler.removeCallbacksAndMessages(null)
        handler.removeCallbacks(pendingTask)
        boundView?.setVisibility(View.GONE)
    }

    /**
     * Looks up its three views once at construction. Because the properties are non-null Kotlin
     * types, a missing id in the inflated layout throws there instead of yielding null later.
     */
    class DebugItemViewHolder(view: View) : BaseViewHolder(view) {
        val flexbox: FlexboxLayout = view.findViewById(2131296959)
        val footerView: View = view.findViewById(2131298539)
        val hideableView: View = view.findViewById(2131296627)
    }

    companion object {
        // Inflates a labelled button and adds it to the holder's flexbox container.
        fun addItem(
            activity: BaseActivity,
            holder: DebugItemViewHolder,
            text: String,
            listener: View.OnClickListener
        ) {
            // Inflation uses the activity's inflater, so each button picks up the activity's
            // theme.
            val inflater = activity.layoutInflater
            val container = holder.flexbox
            // The flexbox is passed as parent so the inflated layout gets matching layout params.
            // With false it is not attached yet, and only the label is added below.
            val view = inflater.inflate(2131493032, container, false)
            val label = view.findViewById<TextView>(2131298224)
            label.setText(text)
            // The listener goes on the label found inside the inflated view, so the click target
            // is that TextView.
            label.setOnClickListener(listener)
            // Each call appends at the end of the container, which fixes the on-screen order to
            // the order of addItem calls.
            container.addView(label)
        }
    }
}
