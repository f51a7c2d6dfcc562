/*
 * A serializable holder for the editor's chosen color and width and for whether each was adjusted.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view.sign

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class SignEditViewState(
    val selectedColor: Int,
    val selectedWidth: Int,
    val hasAdjustedSize: Boolean,
    val hasAdjustedColor: Boolean
) : Serializable
