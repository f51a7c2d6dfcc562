package app.debug.listeners

import app.dialog.PageNumberDialog

class WindowInsetsHelper() : PageNumberDialog.ActionListener {
    override fun onPageSelected(page: Int) {
    }

    override fun onCancel() {
    }
}
