package listener

import all.documentreader.filereader.office.viewer.debug.IapRetainActivity
import all.documentreader.filereader.office.viewer.produce.iap.QuiteRetainHelper
import all.documentreader.filereader.office.viewer.produce.iap.RetainAnimHelper
import android.content.Intent
import android.view.View
import base.BaseActivity

/** The animation debug screen's close button. */
class CloseListener(private val activity: BaseActivity, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}

/** Plays the retain offer's gift animation. */
class RetainListener(private val activity: BaseActivity, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        RetainAnimHelper(activity).showRetainAnim()
    }
}

/** Plays the offer shown when the user leaves the paywall. */
class QuitRetainListener(private val activity: BaseActivity, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        QuiteRetainHelper(activity).show()
    }
}

/** Opens the retain paywall page. */
class RetainViewListener(private val activity: BaseActivity, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startActivity(Intent(activity, IapRetainActivity::class.java))
    }
}
