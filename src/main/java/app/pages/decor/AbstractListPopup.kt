/*
 * Builds and toggles a popup anchored to a view that shows a scrolling list of string items with
 * one value marked as selected. Subclasses supply the layouts, the window size and the items. The
 * first show() inflates the content, RecyclerView and ButtonClickAction adapter, and later calls
 * reuse them and only refresh the selected value. Calling show() while the popup is visible
 * dismisses it instead, and the listener gets true on show and false on that dismiss.
 */
package app.pages.decor

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ActionHandler
import app.docs.office.word.docxeditor.R
import R.ViewTouchListener

abstract class AbstractListPopup(val activity: Activity) {

    var onSizeSelected: ((String) -> Unit)? = null
    var popupWindow: PopupWindow? = null
    var container: ViewGroup? = null
    var recyclerView: RecyclerView? = null
    /**
     * Cache that subclasses fill in getItems(); this class never writes to it.
     */
    @JvmField
    val items = ArrayList<String>()

    // popup list
    var adapter: ButtonClickAction? = null

    @JvmField
    var lastShownAt: Long = 0L
    @JvmField
    var lastDismissedAt: Long = 0L
    @JvmField
    var skipNextShow = false

    abstract fun getLayoutResId(): Int
    abstract fun getItemLayoutResId(): Int
    abstract fun getPopupSize(): Pair<Int, Int>

    abstract fun getItems(): ArrayList<String>

    fun show(
        anchor: View,
        currentSize: Float,
        listener: ((Boolean) -> Unit)?
    ) {

        // Intercept touch tới anchor
        anchor.setOnTouchListener(ViewTouchListener(this, 6))

        // The anchor touch listener is set before this check, so a skipped call still installs it.
        // The flag is consumed, and the popup is neither built nor toggled.
        if (skipNextShow) {
            skipNextShow = false
            return
        }

        if (popupWindow == null) {
            // The items and currentSize reach the adapter only here, on the first build; later
            // calls update only the selection, in the else branch.
            if (container == null) {
                container =
                    LayoutInflater.from(activity)
                        .inflate(getItemLayoutResId(), null, false) as? ViewGroup

                recyclerView = container?.findViewById(R.id.recyclerView)
                // The scrollbar stays permanently visible, with no fade duration and fading
                // disabled.
                recyclerView?.isVerticalScrollBarEnabled = true
                recyclerView?.scrollBarFadeDuration = 0
                recyclerView?.isScrollbarFadingEnabled = false

                adapter = ButtonClickAction(getLayoutResId()).apply {
                    setData(getItems(), currentSize)

                    setOnItemClickListener(ActionHandler(this@AbstractListPopup, 17))
                }

                recyclerView?.adapter = adapter
            }

            // ================= Popup Window ========================
            val (popupWidth, popupHeight) = getPopupSize()

            if (popupWindow == null) {

                popupWindow = PopupWindow(
                    container,
                    popupWidth,
                    popupHeight,
                    true
                ).apply {

                    setBackgroundDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            app.docs.office.word.docxeditor.R.drawable.pdf_popup_background
                        )
                    )

                    // Outside touches can dismiss the window, which needs the background set
                    // above. Setting isFocusable to false overrides the true passed to the
                    // constructor.
                    isOutsideTouchable = true
                    isFocusable = false
                }
            }
        } else {

            // update lại currentSize
            adapter?.apply {
                // On reuse, only the selected value changes; the item list from the first build
                // stays.
                selectedSize = currentSize
                notifyDataSetChanged()
            }
        }

        // Show / hide popup
        if (popupWindow?.isShowing == true) {

            // Toggle: a visible popup is only hidden, so scrolling and positioning are skipped.
            popupWindow?.dismiss()
            listener?.invoke(false)
            return
        }

        // Set on every showing so that it carries the listener from the latest call.
        popupWindow?.setOnDismissListener(
            PopupDismissListener(this, listener)
        )

        // Scroll về đúng item selectedSize
        adapter?.let { listAdapter ->
            val index = listAdapter.items.indexOfFirst {
                // Items are compared as floats, so "12" matches selectedSize 12.0f; non-numeric
                // items never match.
                it.toFloatOrNull() == listAdapter.selectedSize
            }

            // With no match, the list falls back to the middle item: 14 items give (14-1)/2 = 6,
            // and one or zero items give 0.
            val safeIndex = when {
                index != -1 -> index
                listAdapter.items.size > 1 -> (listAdapter.items.size - 1) / 2
                else -> 0
            }

            if (safeIndex >= 0) {
                val lm = recyclerView?.layoutManager as? LinearLayoutManager
                // Places the chosen row 200 px below the top of the list rather than at the very
                // top.
                lm?.scrollToPositionWithOffset(safeIndex, 200)
            }
        }

        // Popup position
        val offsetX = activity.resources.getDimensionPixelSize(R.dimen.dp_8)

        popupWindow?.apply {

            contentView.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )

            // The width comes from measuring the content; the height is the fixed height given at
            // creation.
            val popupWidth = contentView.measuredWidth
            val popupHeight = height

            val loc = IntArray(2)
            anchor.getLocationOnScreen(loc)

            val anchorX = loc[0]
            val anchorY = loc[1]

            // Centers the popup over the anchor and places it above, overlapping by offsetX.
            // Example: anchor y 500, popup height 300, offset 8 gives y = 208.
            var x = anchorX + anchor.width / 2 - popupWidth / 2
            var y = anchorY - popupHeight + offsetX

            // When the popup would go above the screen top, it opens below the anchor and overlaps
            // its bottom edge by offsetX.
            if (y < 0) {
                y = anchorY + anchor.height - offsetX
            }

            showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
        }

        // Call listener
        listener?.invoke(true)
    }

    fun dismissPopup() {

        // Hides the popup only when it is visible; dismiss() also fires the dismiss listener set
        // in show().
        if (popupWindow?.isShowing == true) {

            popupWindow?.apply {
                dismiss()
            }
        }
    }
}
