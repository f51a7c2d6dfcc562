/*
 * Listens for page-number dialog events, but page selection and cancel both have empty bodies.
 */
package app.debug.listeners

import app.dialog.PageNumberDialog

class WindowInsetsHelper() : PageNumberDialog.OnPageListener {
    override fun onPageSelected(page: Int) {
    }

    override fun onCancelled() {
    }
}
