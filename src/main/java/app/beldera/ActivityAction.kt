/*
 * Runs one of two deferred UI actions chosen by type, with its three untyped arguments cast to
 * what that branch expects. Type 0 ends a conversion screen: depending on the activity's
 * convertState it either opens the single result or replaces the converted-file list with this one
 * file and launches the list view, then finishes the activity. Any other type stops a gallery
 * item's loading spinner and restores its selection look.
 */
package app.beldera

import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import android.view.View
import app.util3.AnalyticsLogger
import app.preview.GalleryAdapter
import io.cache.ConvertRepository
import io.cache.FileEntry
import io.cache.TaskState
import app.tasks4.ViewUtils
import java.io.File
import kotlin.jvm.internal.Ref

class ActivityAction(
    val type: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?
) : () -> Unit {
    override fun invoke() {
        when (type) {
            0 -> {
                val activity = first as BeldeRaActivity
                val status = activity.convertState
                val file = this.second as File
                val result = this.third as Ref.ObjectRef<Pair<Boolean, String>>
                if (status == 2) {
                    PdfConvertSuccessActivity.openResult(activity, file, result.element, false)
                    AnalyticsLogger.logEdit(AnalyticsLogger.EditType.OpenResult)
                } else if (status == 4) {
                    val pair = result.element
                    val path = file.absolutePath
                    val list = ConvertRepository.getConvertedFiles()
                    // Clearing first leaves the repository list holding exactly this one entry.
                    list.clear()
                    list.add(
                        FileEntry(
                            pair.first,
                            path,
                            ViewUtils.getNameWithoutExtension(file), pair.second,
                        )
                    )
                    PdfConvertSuccessActivity.launch(activity, "", 4, 99, "")
                    AnalyticsLogger.logEdit(AnalyticsLogger.EditType.ListResult)
                }
                // Reached for every status, so a state other than 2 or 4 just closes the activity.
                activity.finish()
            }
            else -> {
                val holder = this.first as GalleryAdapter.ImageViewHolder
                val task = second as TaskState
                // A holder whose startTime differs from the task's is left untouched, so work for
                // another task cannot restyle it.
                if (holder.startTime == task.startTime) {
                    holder.spinner.cancel()
                    holder.loadingContainer.setVisibility(View.GONE)
                    (third as GalleryAdapter).applySelectionStyle(
                        task.selected,
                        true,
                        holder
                    )
                    // 0 and 8 are View.VISIBLE and View.GONE, so the badge shows only for a
                    // selected task.
                    holder.badge.setVisibility(if (task.selected) 0 else 8)
                    task.exhausted = false
                }
            }
        }
    }
}
