package all.documentreader.filereader.office.viewer.debug

import all.documentreader.filereader.office.viewer.produce.iap.PayLoadingAnimHelper
import all.documentreader.filereader.office.viewer.produce.iap.StartLoadingAnimHelper
import android.view.View
import base.BaseActivity

/** The animation debug screen's "start loading" button: plays the paywall's opening loading step. */
class StartLoadingListener(private val activity: BaseActivity, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        animLog.log("start loading anim $which")
        StartLoadingAnimHelper(activity).start(null)
    }
}

/** The animation debug screen's "pay loading" button: plays the loading shown before a purchase. */
class PayLoadingListener(private val activity: BaseActivity, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        animLog.log("pay loading anim $which")
        PayLoadingAnimHelper(activity).showRetainAnim {}
    }
}
