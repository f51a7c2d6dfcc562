/*
 * Looks up the Uri's MIME type through the content resolver, giving null when it is unknown.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import android.net.Uri

internal class ResolveUriTypeAlt(
  private val activity: JaldeTro2Activity,
  private val uri: Uri
) {
  fun execute(): String? = activity.contentResolver.getType(uri)
}
