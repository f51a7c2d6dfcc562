/*
 * Debug screen whose buttons each get a listener object built with this activity and 0. initViews
 * wires the close and animation buttons, attaches the tracker, then compares a slice of the text
 * from Checker.readSource with a fixed byte string and calls Checker.fail on a mismatch or on any
 * exception. onDestroy releases the IapHelper after the base teardown.
 */
package all.documentreader.filereader.office.viewer.debug

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.produce.iap.IapHelper
import all.documentreader.filereader.office.viewer.produce.iap.PayLoadingAnimHelper
import all.documentreader.filereader.office.viewer.produce.iap.RetainAnimHelper
import all.documentreader.filereader.office.viewer.produce.iap.StartLoadingAnimHelper
import android.view.View
import base.BaseActivity
import listener.CloseListener
import listener.QuitRetainListener
import listener.RetainListener
import listener.RetainViewListener
import security.Checker
import app.hook.ActivityHook as Tracker

class IapAnimActivity: BaseActivity() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    var buttonsLayout: View ? = null

    private val iapHelper: IapHelper = IapHelper(this)

    private val startLoadingAnimHelper: StartLoadingAnimHelper = StartLoadingAnimHelper(this)
    private val payLoadingAnimHelper: PayLoadingAnimHelper = PayLoadingAnimHelper(this)
    private var retainAnimHelper: RetainAnimHelper = RetainAnimHelper(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_debug_iap_anim
    }

    fun pageName(): String {
        return ""
    }

    override fun initData() {}

    override fun initViews() {
        findViewById<View>(R.id.anim_close)?.setOnClickListener(CloseListener(this, 0))
        buttonsLayout = findViewById(R.id.buttonsLayout)

        findViewById<View>(R.id.startLoadingAnimBtn)?.setOnClickListener(StartLoadingListener(this, 0))
        findViewById<View>(R.id.payLoadingAnimBtn)?.setOnClickListener(PayLoadingListener(this, 0))

        findViewById<View>(R.id.retainAnimBtn)?.setOnClickListener(RetainListener(this, 0))
        findViewById<View>(R.id.quitRetainAnimBtn)?.setOnClickListener(QuitRetainListener(this, 0))

        findViewById<View>(R.id.retainViewBtn)?.setOnClickListener(RetainViewListener(this, 0))
        //tracking事件
        Tracker.attach(this)
        //验证签名
        try {
            val random = Checker.random
            val reconSignatureHashSgine = Checker.readSource(this)
            // Takes characters 819 through 849 of the source text, 31 characters, the same length
            // as sign1; a shorter source throws and ends in the catch.
            val sign: ByteArray = reconSignatureHashSgine.substring( 819, 850).toByteArray(Charsets.UTF_8)
            val sign1: ByteArray = "e208905626f0f81c172e8a9625e507c".toByteArray(Charsets.UTF_8)

            // On an even millisecond only a random-length prefix is compared; otherwise the two
            // arrays must match in full.
            val check = if (System.currentTimeMillis() % 2 == 0L) {
                val r = random.nextInt(0, sign.size / 2)
                // res starts at 0x8000000 and becomes 0x10 on the first mismatch, so the xor is
                // zero only when bytes 0 through r all match; for 31 bytes r falls in 0 to 14.
                var res = 0x8000000
                for (i in 0..r) {
                    if (sign[i] != sign1[i]) {
                        res = 0x10
                        break
                    }
                }
                (res xor 0x8000000) == 0
            } else {
                sign1.contentEquals(sign)
            }

            if ( !check ) {
                Checker.fail()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Checker.fail()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        iapHelper.release()
        animLog.flush()
    }
}
