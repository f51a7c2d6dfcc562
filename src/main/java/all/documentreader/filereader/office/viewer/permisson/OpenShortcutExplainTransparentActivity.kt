/*
 * Shows a transparent explanation screen whose look follows the device's night-mode setting and
 * whose layout follows the text direction of the current locale. initViews colors the status and
 * navigation bars, and initData fills in the message text, hides a background image in night mode,
 * shows exactly one of two direction-specific views and attaches a click handler to a text view.
 */
package all.documentreader.filereader.office.viewer.permisson

import app.storage2.ApiCompat
import app.core2.AppHelper
import app.dialog.ClickHandler2
import app.tasks4.ViewUtils
import app.util3.StatusBarUtils
import app.base.EdgeToEdgeActivity
import text.TextConcat
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

class OpenShortcutExplainTransparentActivity : EdgeToEdgeActivity() {

    var ltrView: View? = null
    var rtlView: View? = null

    override fun getLayoutId(): Int = 2131492950

    override fun initViews() {
        // uiMode masked with 0x30 equals 0x20 in night mode, so the flag passed here is true only
        // outside night mode; applyBarStyle below receives the same color and flag.
        StatusBarUtils.setBarColorAndAppearance(
            this,
            ContextCompat.getColor(
                this,
                2131034381
            ),
            !(resources.configuration.uiMode and 0x30 == 0x20)
        )
        setNavigationBarColor2(
            ContextCompat.getColor(
                this,
                2131034320
            )
        )
        StatusBarUtils.applyBarStyle(
            ContextCompat.getColor(
                this,
                2131034381
            ),
            this, !(resources.configuration.uiMode and 0x30 == 0x20)
        )
    }

    override fun initData() {
        val messageTv = findViewById<AppCompatTextView>(2131298325)
        val msg = getString(2131756138)
        // The joined token is replaced in the message, a second replacement then runs on that
        // result, and the ?. call skips setting text when the view is absent.
        val param = TextConcat.join("", "", msg, "", "")
        val finalStr = msg.replace(param, AppHelper.decodeString("", ""))
            .replace(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
        messageTv?.text = finalStr

        val bodyBgImg = findViewById<View>(2131297974)
        bodyBgImg?.visibility = if (resources.configuration.uiMode and 0x30 == 0x20) View.GONE else View.VISIBLE

        // Direction comes from the locale, not from the view hierarchy: API 24 and later use the
        // first entry of the locale list, and older releases use the single configuration locale.
        val dir = TextUtils.getLayoutDirectionFromLocale(
            if (Build.VERSION.SDK_INT >= 24) ApiCompat.firstLocale(resources.configuration.locales) else resources.configuration.locale
        )
        val isRTL = dir == View.LAYOUT_DIRECTION_RTL

        ltrView = findViewById(2131297246)
        rtlView = findViewById(2131297247)
        ltrView?.visibility = if (isRTL) View.GONE else View.VISIBLE
        rtlView?.visibility = if (isRTL) View.VISIBLE else View.GONE

        findViewById<TextView>(2131298315)?.setOnClickListener(ClickHandler2(this, 20))
    }
}
