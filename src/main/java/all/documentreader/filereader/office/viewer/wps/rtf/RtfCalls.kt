package all.documentreader.filereader.office.viewer.wps.rtf

import app.core2.AppHelper
import app.util.StreamUtils
import java.io.Closeable

/** Closes [closeable], a failure logged and dropped. */
fun StreamUtils.closeQuietly(closeable: Closeable?) = closeQuietly(closeable, "rtf")

/** The extension of [name], after its last dot (empty without one). */
fun AppHelper.Companion.getExtension(name: String): String = name.substringAfterLast('.', "")
