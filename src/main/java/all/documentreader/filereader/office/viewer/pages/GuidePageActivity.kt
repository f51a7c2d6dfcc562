package all.documentreader.filereader.office.viewer.pages

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

/** A guide page shown at launch or from a menu; at launch it may ask for the next page's permission. */
class GuidePageActivity : AppCompatActivity() {
    var entryFrom: String? = null

    // the next guide step asks for a permission; the page closes with its answer
    val nextLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { finish() }

    fun isFromLaunch(): Boolean = intent?.getBooleanExtra(EXTRA_FROM_LAUNCH, false) == true

    fun hasNextPage(): Boolean = intent?.getBooleanExtra(EXTRA_HAS_NEXT, false) == true

    fun pageSource(): String = if (isFromLaunch()) "launch" else entryFrom ?: "menu"

    companion object {
        const val EXTRA_FROM_LAUNCH = "from_launch"
        const val EXTRA_HAS_NEXT = "has_next"
    }
}
