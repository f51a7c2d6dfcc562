/*
 * Handles the editor action of a search text field in one of two modes chosen by type: 0 serves a
 * SearchFragment, and any other value serves a WpsSearch2Helper. The owner and host fields are
 * untyped and are cast per mode, so pairing them wrongly with type throws a ClassCastException
 * when an action fires. In mode 0 a search action syncs the query and hides the keyboard. In the
 * other mode, repeat actions are ignored while the helper's hasPendingHide flag is set.
 */
package ui.search

import all.documentreader.filereader.office.viewer.main.SearchFragment
import all.documentreader.filereader.office.viewer.wps.pdf.view.InterceptBackEventEditText
import all.documentreader.filereader.office.viewer.wps.wps.search.WpsSearch2Helper
import app.listener.SearchLayoutRunnable

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

internal class EditorActionListener(owner: Any, host: KeyEvent.Callback, val type: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (type) {
            0 -> {
                val instance = owner as SearchFragment

                var handled: Boolean = false
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Runs outside the try, so a failure to hide the keyboard cannot skip the
                    // sync.
                    instance.syncQueryText()

                    // searchInput must be non-null here, or the !! throws; its window token names
                    // the window whose keyboard is hidden.
                    val token = instance.searchInput!!.windowToken
                    val context = host as FragmentActivity
                    try {
                        // Hide the soft keyboard
                        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    // True consumes the search action; any other action id returns false so the
                    // framework's default handling runs.
                    handled = true
                }
                return handled

            }

            else -> {

                val instance = owner as WpsSearch2Helper
                // Returning false here leaves the event to the framework while an earlier action
                // is still pending.
                if (instance.hasPendingHide) {
                    return false
                }
                val editText = host as InterceptBackEventEditText
                // The view's handler is null when it is not attached; then nothing is posted, but
                // the flag below is still set.
                editText.handler?.postDelayed(SearchLayoutRunnable(instance, 1), 500)
                instance.hasPendingHide = true
                // Only action id 3 (EditorInfo.IME_ACTION_SEARCH) searches, while the flag and the
                // delayed runnable are set for any action.
                if (3 == actionId) {
                    val activity = instance.activity
                    // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE.
                    if (activity.getResources().configuration.orientation == 2) {
                        activity.onLandscapeSearch()
                        if (activity.layoutMode == 3) {
                            val resultContainer = instance.resultContainer
                            resultContainer?.postDelayed(
                                SearchLayoutRunnable(instance, 0),
                                50
                            )
                        }
                    }
                    instance.performSearch(false)
                }
                // Always false, so the framework keeps its default handling after this runs.
                return false

            }
        }

    }

    val owner: Any
    val host: KeyEvent.Callback

    init {
        this.owner = owner
        this.host = host
    }
}
