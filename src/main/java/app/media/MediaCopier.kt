package app.media

import android.content.Context
import android.os.Environment
import app.errors.AppHelper
import app.storage2.MediaFileSaver
import app.ui.callback.ConvertListener
import java.io.File

/** Copies a finished PDF into the phone's public Documents folder. */
object MediaCopier {

	/**
	 * Copies the file at [path] into Documents/[subDir]; answers whether it was copied and where
	 * the copy is ("" when it was not).
	 */
	fun copy(context: Context, path: String, subDir: String): Pair<Boolean, String> {
		val source = File(path)
		if (!source.exists()) return Pair(false, "")
		val listener = object : ConvertListener {
			override fun onFileReady(path: String?) {}

			override fun onError(e: Exception) {
				AppHelper.logException("mcc", e)
			}
		}
		val copied = MediaFileSaver.copyFileToMediaStore(
			context, source, MediaFileSaver.documentMimeType, Environment.DIRECTORY_DOCUMENTS,
			subDir, source.name, listener
		)
		return if (copied.isNullOrEmpty()) Pair(false, "") else Pair(true, copied)
	}
}
