/*
 * Gets the bound PreviewSeekBar and each progress change, with whether the user caused it.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.PreviewSeekBar

interface SeekBarCallback {
    fun onSeekBarBound(seekBar: PreviewSeekBar?)

    fun onProgressChanged(progress: Int, fromUser: Boolean)
}
