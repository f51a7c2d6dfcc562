package iap

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.IapTsActivity
import app.core2.AppHelper

/** The retention offer of the paywall's second entry group: the same offer as a wide panel, for its own product. */
class RetainPanel(activity: IapTsActivity) : RetainDialog(activity) {
    override val layoutId: Int
        get() = R.layout.layout_paywall_retain_large

    override val productId: String
        get() = AppHelper.decodeString("", "")
}
