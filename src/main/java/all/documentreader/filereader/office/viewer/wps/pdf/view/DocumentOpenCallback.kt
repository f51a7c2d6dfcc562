/*
 * Handles PDF engine callbacks: font results become a toast and a logged event, and font requests
 * are resolved to style-specific files through the activity's font manager.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import app.util4.CommonUtils
import font.FontFile
import helper.AppHelper
import jaldetro.PdfDocumentOpenCallback
import java.io.File

internal class DocumentOpenCallback(
  private val activity: JaldeTro2Activity
) : PdfDocumentOpenCallback {
  override fun onFontApplied(line: Int, errorBirth: Boolean, lastEditSum: Boolean) {
    // Line values other than 0, 1 and 2 produce neither a toast nor an event, and nothing is shown
    // or logged when errorBirth is true.
    if (!errorBirth) {
      when (line) {
        0 -> activity.showToast(activity.getString(2131755410), 2131166265)
        1 -> activity.showToast(activity.getString(2131755864), 2131166264)
        2 -> activity.showToast(activity.getString(2131755150), 2131166264)
      }
    }
    if (!errorBirth) {
      if (lastEditSum) {
        when (line) {
          0 -> CommonUtils.logEditText(AppHelper.decodeString("", ""))
          1 -> CommonUtils.logEditText(AppHelper.decodeString("", ""))
          2 -> CommonUtils.logEditText(AppHelper.decodeString("", ""))
        }
      } else {
        when (line) {
          0, 1 -> CommonUtils.logEditText(AppHelper.decodeString("", ""))
          2 -> CommonUtils.logEditText(AppHelper.decodeString("", ""))
        }
      }
    }
  }

  override fun resolveFontFile(
    fontName: String?,
    bold: Boolean,
    italic: Boolean
  ): FontFile? {
    val host = activity
    // Returns null when the activity is finishing or destroyed, the name is null or empty, or no
    // font matches.
    if (host.isFinishing || host.isDestroyed) return null
    if (fontName == null || fontName.isEmpty()) return null
    val result = host.fontManager?.findFont(fontName, false) ?: return null
    val info = result.s3FontInfo.fontInnerInfo
    var name = info.regularName
    var file = result.fileName
    // Pick the style variant whose font file and name are both present
    if (bold && italic && !result.previewUrl.isNullOrEmpty() && !info.boldItalicName.isNullOrEmpty()) {
      name = info.boldItalicName!!
      file = result.previewUrl
    } else if (bold && (!italic || result.previewUrl.isNullOrEmpty()) && !result.checksum.isNullOrEmpty() && !info.boldName.isNullOrEmpty()) {
      name = info.boldName!!
      file = result.checksum
    } else if (!bold && italic && !result.downloadUrl.isNullOrEmpty() && !info.italicName.isNullOrEmpty()) {
      name = info.italicName!!
      file = result.downloadUrl
    }
    // The font is returned only if the chosen file exists.
    if (File(file ?: "").exists()) {
      return FontFile(file, name)
    }
    return null
  }
}
