/*
 * Shows the owning EditTextDialog's hintView whenever the watched text is non-empty and hides it
 * when the text is null or empty; only afterTextChanged does any work.
 */
package app.pdf.actions

import android.text.Editable
import android.text.TextWatcher
import android.view.View

internal class ClearButtonWatcher(val owner: EditTextDialog) : TextWatcher {

  override fun afterTextChanged(s: Editable?) {
    if (s.isNullOrEmpty()) {
      // INVISIBLE rather than GONE keeps the view's space in the layout, so nearby views do not
      // shift as text appears or is cleared.
      owner.hintView?.visibility = View.INVISIBLE
    } else {
      owner.hintView?.visibility = View.VISIBLE
    }
  }

  override fun beforeTextChanged(
    s: CharSequence?,
    start: Int,
    count: Int,
    after: Int
  ) {
    // No-op
  }

  override fun onTextChanged(
    s: CharSequence?,
    start: Int,
    before: Int,
    count: Int
  ) {
    // No-op
  }
}
