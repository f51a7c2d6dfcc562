package all.documentreader.filereader.office.viewer.pages

import app.core2.AppHelper
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import strings.ObfuscatedStrings
/**
 * Activity trung gian: nếu được đưa lên trước thì đóng ngay, nếu không thì mở
 * SplashActivity rồi tự đóng.
 */
class BlankActivity : Activity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Intent có cờ BROUGHT_TO_FRONT → finish ngay.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }

        // Mở SplashActivity rồi đóng activity này.
        val splash = Intent(this, SplashActivity::class.java).apply {
            putExtra(ObfuscatedStrings.decode("", ""), 1)
        }
        SplashActivity.start(this, 1, splash, false)
        finish()
    }
}
