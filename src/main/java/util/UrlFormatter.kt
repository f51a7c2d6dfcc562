package util

import android.net.Uri
import android.text.TextUtils
import app.core2.AppHelper

/** Shortens a link for display: its scheme, host and, where it has one, a path mark. */
object UrlFormatter {
    @JvmStatic
    fun format(url: String): String = try {
        val uri = Uri.parse(url)
        uri.scheme + AppHelper.decodeString("", "") + uri.host +
            if (TextUtils.isEmpty(uri.path)) "" else AppHelper.decodeString("", "")
    } catch (e: Throwable) {
        e.printStackTrace()
        url
    }
}
