/*
 * Collects a feedback message, chosen reasons and photo paths, then hands them to an email
 * composer and closes itself. onCreate reads the title, FileProvider authority, photo limit and
 * reason list from intent extras stored under the companion's keys, and throws if the reason list,
 * title or authority is missing. Those reasons go into mDatas before the base activity's onCreate
 * runs. On submit, each photo path becomes a content URI under that authority, and the activity
 * finishes with RESULT_OK.
 */
package all.documentreader.filereader.office.viewer

import app.core2.AppHelper
import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import app.ui.callback.ViewCallback
import app.click.FeedbackBaseActivity
import app.click.SharedHolder
import ui.reason.LimitConfig
import ui.reason.ReasonType
import text.StringSearch
import java.io.File
import java.util.ArrayList

open class FeedbackActivity : FeedbackBaseActivity() {
    override fun onFeedbackReady() {
        launchCamera(this@FeedbackActivity)
    }

    @JvmField
    var fileProviderAuthority: String = ""
    final override fun getFileProviderAuthority(): String = fileProviderAuthority
    private var fullScreen: Boolean? = null
    /**
     * Kept as a single instance so that onCreate can overwrite maxCount after construction, and
     * getPhotoLimit returns the updated value.
     */
    private val options = LimitConfig().apply { maxCount = 4 }
    final override fun getPhotoLimit(): LimitConfig {
        return options
    }

    private var title: String = ""

    /**
     * A null text is joined as the literal "null", because Kotlin's nullable string concatenation
     * does that. A null image or reason list simply adds nothing.
     */
    override fun submitFeedback(text: String?, Images: ArrayList<String>?, reasons: ArrayList<String>?) {
        SharedHolder.instances.get().settings?.record(6)
        // Add selected reasons to summary text
        var summary = text + "\n\n"
        if (reasons != null) {
            for (r in reasons) {
                summary += AppHelper.decodeString("", "") + r
            }
        }
        val attachments = ArrayList<Uri>()
        if (Images != null) {
            for (name in Images) {
                // FileProvider throws IllegalArgumentException if the path is outside the roots
                // configured for this authority, which aborts the submit before any email is sent.
                val uri = FileProvider.getUriForFile(
                    this@FeedbackActivity,
                    fileProviderAuthority,
                    File(name)
                )
                attachments.add(uri)
            }
        }
        ViewCallback.isLeavingApp = true
        val ac = title
        val subject = getString(R.string.feedback_title, getString(R.string.app_name))
        val nameText = ""
        AppHelper.sendFeedbackEmail(
            this@FeedbackActivity,
            ac,
            subject,
            summary,
            nameText,
            attachments,
            subjectSuffix
        )
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Subclasses can override this; it is passed as the last argument of sendFeedbackEmail.
     */
    open val subjectSuffix: String
        get() = ""

    @SuppressLint("MissingSuperCall")
    final override fun onCreate(savedInstanceState: Bundle?) {
        val attachments = intent.getStringArrayListExtra(attachmentsKey)
        title = intent.getStringExtra(titleKey) ?: ""
        fileProviderAuthority = intent.getStringExtra(authorityKey) ?: ""
        intent.getIntExtra(flagsKey, 0)
        fullScreen = intent.getBooleanExtra(fullScreenKey, false)
        val style = intent.getIntExtra(themeKey, 4)
        // The photo limit comes from the extra under themeKey and falls back to 4, replacing the 4
        // set at construction.
        options.maxCount = style
        if (fullScreen != null && fullScreen == true) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        // These checks run before super.onCreate, so an incomplete intent crashes launch instead
        // of opening an empty screen.
        if (attachments == null || attachments.isEmpty()) throw RuntimeException(AppHelper.decodeString("", ""))
        if (StringSearch.isBlank(title)) throw RuntimeException(AppHelper.decodeString("", ""))
        if (StringSearch.isBlank(fileProviderAuthority)) throw RuntimeException(AppHelper.decodeString("", ""))
        for (attachment in attachments) {
            mDatas.add(ReasonType(attachment))
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Callers must put their extras under these exact keys, because onCreate reads nothing else.
     */
    companion object {
        @JvmField
        val titleKey = AppHelper.decodeString("", "")
        @JvmField
        val authorityKey = AppHelper.decodeString("", "")
        @JvmField
        val attachmentsKey = AppHelper.decodeString("", "")
        @JvmField
        val flagsKey = AppHelper.decodeString("", "")
        @JvmField
        val fullScreenKey = AppHelper.decodeString("", "")
        @JvmField
        val themeKey = AppHelper.decodeString("", "")
    }
}
