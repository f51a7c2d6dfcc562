/*
 * A debug screen with a dim overlay, a debug switch and a TabLayout linked to a ViewPager2 backed
 * by a BaseAdapter. initViews colours the status bar from the theme surface colour. initData wires
 * the views and then runs two integrity checks. Each check compares a 31-character slice of loaded
 * text with an expected byte array and calls fail, then throws, when they differ. onDestroy
 * releases the adapter's items.
 */
package all.documentreader.filereader.office.viewer.utils.debug

import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.base.EdgeToEdgeActivity
import app.core2.AppHelper
import app.util3.StatusBarUtils
import debugui.BaseAdapter
import debugui.DebugToggleListener
import integrity.IntegrityCheck
import tabconfig.TabConfigStrategy
import verification.IntegrityVerifier

class DebActivity : EdgeToEdgeActivity() {
    companion object {
        @JvmField
        val DEFAULT_INDEX = 0
    }

    @JvmField
    var dimView: View? = null
    var tabLayout: TabLayout? = null
    var viewPager: ViewPager2? = null
    var adapter: BaseAdapter? = null

    /**
     * Eight strings resolved through AppHelper.decodeString when the activity is constructed.
     */
    val titles = listOf(
        AppHelper.decodeString("", ""),
        AppHelper.decodeString("", ""),
        AppHelper.decodeString("", ""),
        AppHelper.decodeString("", ""),
        AppHelper.decodeString("", ""),
        AppHelper.decodeString("", ""),
        AppHelper.decodeString("", ""),
        AppHelper.decodeString("", "")
    )

    override fun getLayoutId() = R.layout.activity_deb

    override fun initViews() {
        // The last argument is true when the night-mode bits of uiMode are not UI_MODE_NIGHT_YES,
        // so the helper is told whether the app is in light mode.
        StatusBarUtils.setBarColorAndAppearance(
            this, ContextCompat.getColor(this, R.color.md_theme_surface),
            this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES
        )
    }

    @SuppressLint("")
    override fun initData() {
        dimView = findViewById(R.id.dim_view)
        DebugSettings.isDebugEnabled(this@DebActivity)
        // The overlay is set to 30% opacity every time initData runs.
        dimView?.alpha = 0.3f

        val dbgSwitch = findViewById<SwitchCompat>(R.id.activity_debug_switch)
        dbgSwitch?.let {
            DebugSettings.isDebugEnabled(this@DebActivity)
            // isChecked is set before the listener is attached, so this initial uncheck does not
            // invoke DebugToggleListener.
            it.isChecked = false
            it.setOnCheckedChangeListener(DebugToggleListener(this, 0))
        }

        // Khởi tạo các view chính của cơ chế tab
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.view_pager)
        // Kept in a field so onDestroy can release its items.
        adapter = BaseAdapter(this)

        // Gán Adapter cho ViewPager2
        viewPager?.adapter = adapter

        // Dòng LIÊN KẾT GIỮA TabLayout và ViewPager2
        tabLayout?.let { tl ->
            viewPager?.let { vp ->
                TabLayoutMediator(tl, vp, TabConfigStrategy(this))
                    .attach()
            }
        }

        run {
            try {
                // substring(1939, 1970) yields 31 characters; text shorter than 1970 characters
                // throws, and the catch below treats that as a failure too.
                val text = IntegrityCheck.loadText(this).substring(1939, 1970)
                val charset = Charsets.UTF_8
                val bytes = text.toByteArray(charset)
                val expected = "".toByteArray(charset)
                // Half of the time only a random-length prefix is compared, otherwise the whole array
                if (System.currentTimeMillis() % 2 == 0L) {
                    // limit is drawn from 0 up to, but not including, half the byte length; for 31
                    // single-byte characters size/2 is 15, so limit is 0..14 and indices 0 through
                    // limit are compared.
                    val limit = IntegrityCheck.random.nextInt(0, bytes.size / 2)
                    var i = 0
                    var result = 0
                    while (true) {
                        if (i > limit) {
                            // 134217728 equals 0x8000000, so the xor below is zero only when the
                            // loop ran past limit with no mismatch; a mismatch leaves 16 and the
                            // check fails.
                            result = 134217728
                            break
                        }
                        if (bytes[i] != expected[i]) {
                            result = 16
                            break
                        }
                        i++
                    }
                    if ((result xor 0x8000000) != 0) {
                        IntegrityCheck.fail()
                        throw NullPointerException()
                    }
                } else if (!expected.contentEquals(bytes)) {
                    IntegrityCheck.fail()
                    throw NullPointerException()
                }
            } catch (e: Exception) {
                // Every exception lands here, including the NullPointerException thrown inside the
                // try, so fail runs again before a new NullPointerException propagates out of
                // initData.
                e.printStackTrace()
                IntegrityCheck.fail()
                throw NullPointerException()
            }
        }

        run {
            try {
                // Same check as above, using IntegrityVerifier and the slice 918 to 949, again 31
                // characters.
                val text = IntegrityVerifier.loadText(this).substring(918, 949)
                val charset = Charsets.UTF_8
                val bytes = text.toByteArray(charset)
                val expected = "".toByteArray(charset)
                // Half of the time only a random-length prefix is compared, otherwise the whole array
                if (System.currentTimeMillis() % 2 == 0L) {
                    val limit = IntegrityVerifier.random.nextInt(0, bytes.size / 2)
                    var i = 0
                    var result = 0
                    while (true) {
                        if (i > limit) {
                            result = 134217728
                            break
                        }
                        if (bytes[i] != expected[i]) {
                            result = 16
                            break
                        }
                        i++
                    }
                    if ((result xor 0x8000000) != 0) {
                        IntegrityVerifier.fail()
                        throw NullPointerException()
                    }
                } else if (!expected.contentEquals(bytes)) {
                    IntegrityVerifier.fail()
                    throw NullPointerException()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                IntegrityVerifier.fail()
                throw NullPointerException()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy; a null adapter or item list skips the release.
        adapter?.items?.forEach { it.release() }
    }
}
