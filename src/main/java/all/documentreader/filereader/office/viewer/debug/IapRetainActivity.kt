/*
 * Debug screen that shows only the retain IAP content: it hides the origin content, starts the
 * retain helper with a 120-second countdown, and attaches the reporter and monitor. The close
 * button finishes the activity through a throttled click. A bottom spacer is shown only when the
 * device has a navigation bar. onDestroy releases both the retain helper and the IapHelper.
 */
package all.documentreader.filereader.office.viewer.debug

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.produce.iap.IapHelper
import all.documentreader.filereader.office.viewer.produce.iap.OriginIapHelper
import all.documentreader.filereader.office.viewer.produce.iap.RetainIapHelper
import android.view.View
import base.BaseActivity
import monitor.Monitor
import report.Reporter
import util.ViewUtils

class IapRetainActivity : BaseActivity() {

    private var originContent: View?  = null
    private var retainContent: View? = null

    private val originIapHelper = OriginIapHelper(this)
    private val retainIapHelper = RetainIapHelper(this)
    private val iapHelper = IapHelper(this)
    private var otherBottomSpace: View? = null

    override fun getLayoutId(): Int = R.layout.activity_debug_iap_retain

    override fun initData() {}

    override fun initViews() {

        findViewById<View>(R.id.closeIv)?.let { close ->
            ViewUtils.setThrottledClick(close) {
                finish()
            }
        }
        otherBottomSpace = findViewById(R.id.otherBottomSpace)
        // The spacer is optional in the layout, so its visibility is set only when the view
        // exists.
        if (otherBottomSpace != null) {
            otherBottomSpace?.visibility = if (ViewUtils.hasNavBar(this@IapRetainActivity)) View.VISIBLE else View.GONE
        }

        originContent = findViewById(R.id.iap_origin_content)
        retainContent = findViewById(R.id.iap_retain_content)

        originContent?.visibility = View.GONE
        retainContent?.visibility = View.VISIBLE
        retainIapHelper.start()

        // 120 * 1000L is 120000 milliseconds, and the L suffix makes the product a Long.
        retainIapHelper.setCountdown(120 * 1000L)

        Reporter.attach(this)
        Monitor.attach(this)
    }

    fun pageName(): String {
        return ""
    }

    override fun onDestroy() {
        super.onDestroy()
        retainIapHelper.release()
        iapHelper.release()
    }
}
