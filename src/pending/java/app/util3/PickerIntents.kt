package app.util3

import app.core2.AppHelper
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

object PickerIntents {
    val pickerAction = AppHelper.decodeString("", "")

    // A new array on every access.
    val mimeTypesFull: Array<String>
        get() = arrayOf(
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "")
        )

    val mimeTypesShort: Array<String>
        get() = arrayOf(
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "")
        )

    fun mapMimeType(name: String): String {
        return when (name) {
            AppHelper.decodeString("", ""), AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")
            AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")
            AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")
            AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")
            AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")
            AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")
            else -> ""
        }
    }

    fun isPickerAvailable(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            true
        } else {
            try {
                val intent = Intent(pickerAction)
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
            mimeType = input
            return Intent(AppHelper.decodeString("", "")).setType(AppHelper.decodeString("", ""))
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Pair<Uri?, String> {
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
            return Intent(AppHelper.decodeString("", "")).apply {
                addCategory(AppHelper.decodeString("", ""))
                type = AppHelper.decodeString("", "")
                putExtra(AppHelper.decodeString("", ""), mimeTypesFull)
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Pair<Uri?, String> {
            val result = if (resultCode == Activity.RESULT_OK) {
                intent
            } else {
                null
            }
            return Pair(result?.data, mimeType)
        }
    }
}
