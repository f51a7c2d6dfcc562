package templates

import android.content.Context
import app.common.PrefsHelper

/** Where template files are fetched from, and how a fetch fails. */
object TemplateJsonFetcher {
    /** The setting that points the app at the template server (none is set by default). */
    const val KEY_BASE_URL = "template_server_url"

    @JvmStatic
    fun getBaseUrl(context: Context): String = PrefsHelper.getInstance(context).getString(KEY_BASE_URL)

    /** The server could not be reached or refused the file. */
    class DownloadException(message: String) : Exception(message)

    /** The file could not be read from the answer. */
    class ReadException(message: String) : Exception(message)
}
