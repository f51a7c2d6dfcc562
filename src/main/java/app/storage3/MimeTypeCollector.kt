/*
 * Adds to the list the MIME type that Android's MimeTypeMap knows for each extension, after
 * dropping the text up to its first dot; unknown extensions add nothing.
 */
package app.storage3

import android.webkit.MimeTypeMap

fun ArrayList<String>.addMimeTypes(extensions: Array<String>) {
    extensions.forEach {
        MimeTypeMap.getSingleton().run {
            var ext = it
            val n1 = ext.indexOf(".")
            if (n1 != -1) {
                ext = ext.substring(n1 + 1, ext.length)
            }
            getMimeTypeFromExtension(ext)?.run {
                add(this)
            }
        }
    }
}

val storageNames = arrayOf("external", "internal")
