/*
 * Prepares document-picking intents and carries their results back. isPickerAvailable decides
 * whether the pickerAction intent can be used, mimeTypesFull and mimeTypesShort build fixed MIME
 * lists on each access, and mapMimeType turns a name into one MIME string. The two
 * ActivityResultContract classes store the launch input in mimeType during createIntent and return
 * it with the picked Uri in parseResult. On each instance, createIntent must therefore run before
 * parseResult for the pair to carry that input.
 */
package app.util3

import app.core2.AppHelper
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import strings.StringDecoder

object PickerIntents {
    val pickerAction = StringDecoder.decode("", "")

    // A new array on every access.
    val mimeTypesFull: Array<String>
        get() = arrayOf(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )

    /**
     * This getter builds six entries and is also rebuilt on each access, so callers may change the
     * returned array without affecting later results.
     */
    val mimeTypesShort: Array<String>
        get() = arrayOf(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )

    /**
     * Branches are compared in order and the first match wins; the first branch accepts either of
     * two names, and a name matching none yields an empty string.
     */
    fun mapMimeType(name: String): String {
        return when (name) {
            StringDecoder.decode("", ""), StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            StringDecoder.decode("", "") -> StringDecoder.decode("", "")
            else -> ""
        }
    }

    fun isPickerAvailable(context: Context): Boolean {
        // From API 33 (TIRAMISU) availability is assumed without asking PackageManager.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            true
        } else {
            try {
                val intent = Intent(pickerAction)
                // Only system apps that handle the action in the default category count, so a
                // third-party handler does not make this true.
                val resolved = context.packageManager.resolveActivity(
                    intent,
                    PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY
                )
                resolved != null
            } catch (_: Exception) {
                false
            }
        }
    }

    class DocumentPickContract : androidx.activity.result.contract.ActivityResultContract<String, Pair<Uri?, String>>() {
        var mimeType: String = ""

        override fun createIntent(context: Context, input: String): Intent {
            // The input does not shape the intent; it is kept only so parseResult can hand it
            // back.
            mimeType = input
            return Intent(StringDecoder.decode("", "")).setType(StringDecoder.decode("", ""))
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Pair<Uri?, String> {
            // A cancelled or failed result yields a null Uri, but the stored mimeType is still
            // returned.
            val result = if (resultCode == Activity.RESULT_OK) {
                intent
            } else {
                null
            }
            return Pair(result?.data, mimeType)
        }
    }

    class MultiDocumentPickContract : androidx.activity.result.contract.ActivityResultContract<String, Pair<Uri?, String>>() {
        var mimeType: String = ""

        override fun createIntent(context: Context, input: String): Intent {
            mimeType = input
            // The intent gets a category, a type and an extra holding a fresh copy of the seven
            // mimeTypesFull entries.
            return Intent(StringDecoder.decode("", "")).apply {
                addCategory(StringDecoder.decode("", ""))
                type = StringDecoder.decode("", "")
                putExtra(StringDecoder.decode("", ""), mimeTypesFull)
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Pair<Uri?, String> {
            val result = if (resultCode == Activity.RESULT_OK) {
                intent
            } else {
                null
            }
            // Only intent.data is read, so at most one Uri is returned here.
            return Pair(result?.data, mimeType)
        }
    }
}
