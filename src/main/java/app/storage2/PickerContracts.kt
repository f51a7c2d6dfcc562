/*
 * Builds the intents for two activity-result pickers, one for images and one for documents, and
 * turns each returned intent into a Result holding the picked URIs. Both parsers share the private
 * toUriList helper, which merges the single data URI with any clip-data items. getMimeTypes
 * supplies the document picker's type filter, and getMimeType maps a file extension to a type
 * string.
 */
package app.storage2

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import app.core2.AppHelper
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.math.MathUtils
import results.Result

object PickerContracts {

    @JvmField
    val defaultMimeType = AppHelper.decodeString("", "")

    fun getMimeTypes(): Array<String> {

        return arrayOf(

            AppHelper.decodeString("", ""),

            AppHelper.decodeString("", ""),

            AppHelper.decodeString("", ""),

            AppHelper.decodeString("", ""),

            AppHelper.decodeString("", ""),

            AppHelper.decodeString("", ""),

            AppHelper.decodeString("", ""),

        )

    }
    
    class ImagePickerContract : ActivityResultContract<Int, Result<List<Uri>>>() {

        override fun createIntent(context: Context, maxImages: Int): Intent {

            // Clamps the requested count into the range from 1 to the system picker limit, so 0
            // becomes 1 and a request above the limit becomes the limit.
            val pickedMaxImages = MathUtils.clamp(maxImages, 1, MediaStore.getPickImagesMaxLimit())

            return Intent(AppHelper.decodeString("", ""))

                .putExtra(AppHelper.decodeString("", ""), pickedMaxImages)

                .setType(AppHelper.decodeString("", ""))

        }

    

        override fun parseResult(resultCode: Int, intent: Intent?): Result<List<Uri>> {
            // Wall-clock time at the moment the result is parsed, passed on as loadTimeInMillis.
            val s = System.currentTimeMillis()
            val success = resultCode == Activity.RESULT_OK

            return Result(

                isSuccess = success,

                data = (success.takeIf { it }?.let { intent }).toUriList(),

                loadTimeInMillis = s,

            )

        }

    }

    

    class DocumentPickerContract : ActivityResultContract<Int, Result<List<Uri>>>() {

    

        override fun createIntent(context: Context, maxImages: Int): Intent {

            // Puts the array from getMimeTypes in an extra alongside the single type set here,
            // plus one boolean extra set to true.
            return Intent(AppHelper.decodeString("", ""))

                .addCategory(AppHelper.decodeString("", ""))

                .setType(AppHelper.decodeString("", ""))

                .putExtra(AppHelper.decodeString("", ""), PickerContracts.getMimeTypes())

                .putExtra(AppHelper.decodeString("", ""), true)

        }

    

        override fun parseResult(resultCode: Int, intent: Intent?): Result<List<Uri>> {

            val s = System.currentTimeMillis()

            val success = resultCode == Activity.RESULT_OK

    

            return Result(

                isSuccess = success,

                data = (success.takeIf { it }?.let { intent }).toUriList(),

                loadTimeInMillis = s,

            )

        }

    }

    

    fun getMimeType(extension: String): String {

        // Compares the extension with equals, so matching is case-sensitive. The first branch
        // accepts two extensions, and anything unmatched yields an empty string.
        return when (extension) {

            AppHelper.decodeString("", ""), AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")

            AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")

            AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")

            AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")

            AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")

            AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")

            else -> ""

        }

    }

}

// Collects the result URI and all clip data URIs in order, without duplicates.
private fun Intent?.toUriList(): List<Uri> {

    // Stays the empty list for a null intent, or for one with neither data nor clip data.
    var uris: List<Uri> = emptyList()

    if (this != null) {

        // Insertion order puts the data URI first, then clip items in index order; for data A and
        // clip items A and B, the result is [A, B].
        val collection = LinkedHashSet<Uri>()

        val data = this.data

        if (data != null) {

            collection.add(data)

        }

        val clipData: ClipData? = this.clipData

        if (clipData != null || collection.isNotEmpty()) {

            if (clipData != null) {

                val itemCount = clipData.itemCount

                for (i in 0 until itemCount) {

                    val uri = clipData.getItemAt(i).uri

                    // Clip items that carry no URI, such as text-only items, are skipped.
                    if (uri != null) {

                        collection.add(uri)

                    }

                }

            }

            uris = ArrayList(collection)

        }

    }

    return uris

}
