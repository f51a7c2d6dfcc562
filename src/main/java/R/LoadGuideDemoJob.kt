/*
 * Loads a demo template into TemplateEditorActivity and reports the outcome through the callback.
 * run prepares the template store, reads a demo file from a decoded folder inside internal files,
 * parses it with FigmaTemplateParser and builds a ResumeData. Each ending then runs on the main
 * dispatcher through a nested job. One job applies the template and reports true. The other two
 * report false, one when the file is missing and one when an earlier step throws.
 */
package R

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import android.lib.templatelib.editor.FigmaTemplateParser
import app.editor.ResumeData
import templates.TemplateStore
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.core2.DownloadHelper

class LoadGuideDemoJob
    (
    private val activity: TemplateEditorActivity,
    private val callback: TemplateEditorCallback
) {
    // Reading and parsing run on the caller's dispatcher, and only the three endings switch to
    // Dispatchers.Main.
    suspend fun run() {
        try {
            TemplateStore.prepare(activity.applicationContext)

            val baseDir = File(
                activity.applicationContext.filesDir,
                DownloadHelper.decodeString("", "")
            )
            val guideDirName = DownloadHelper.decodeString("", "")
            val guideDir = File(baseDir, guideDirName)
            val demoFile = File(guideDir, DownloadHelper.decodeString("", ""))

            // The whole file is read as UTF-8, and use closes the reader. A missing file gives
            // null, which leads to NoGuideJob rather than the error path.
            val payload: String? = if (demoFile.exists()) {
                FileInputStream(demoFile).reader(Charsets.UTF_8).buffered().use {
                    it.readText()
                }
            } else {
                null
            }

            if (payload != null) {
                val parser =
                    FigmaTemplateParser(activity, baseDir.toString() + "/" + guideDirName)
                val tree = parser.parseDocument(payload)
                val template: ResumeData = parser.buildTemplate(tree)
                withContext(Dispatchers.Main) {
                    LoadGuideDemoApplyJob(activity, callback, template).run()
                }
            } else {
                withContext(Dispatchers.Main) {
                    NoGuideJob(callback).run()
                }
            }
            return
        } catch (e: Throwable) {
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                GuideErrorJob(callback).run()
            }
        }
    }

    private class GuideErrorJob(private val callback: TemplateEditorCallback) {
        fun run() {
            callback.invoke(false)
        }
    }

    private class NoGuideJob(private val callback: TemplateEditorCallback) {
        fun run() {
            callback.invoke(false)
        }
    }

    private class LoadGuideDemoApplyJob(
        private val activity: TemplateEditorActivity,
        private val callback: TemplateEditorCallback,
        private val template: ResumeData
    ) {
        fun run() {
            try {
                // A missing editor view or container is simply skipped, and true is still
                // reported.
                val editorView = activity.editorView
                if (editorView != null) {
                    activity.layoutBuilder?.populateEditor(this.template, editorView)
                }
                val container = activity.containerView
                if (container != null) {
                    // Zoom and both offsets are reset to zero so the new template shows unpanned.
                    // Then the content and the container are laid out again and redrawn.
                    container.zoomLevel = 0f
                    container.offsetX = 0f
                    container.offsetY = 0f
                    container.contentView?.requestLayout()
                    container.requestLayout()
                    container.invalidate()
                }
                // If any step in this try throws, the callback receives false and returns early,
                // so true is reported only after every step succeeds.
                activity.setDemoLoading(false)
            } catch (e: Throwable) {
                callback.invoke(false)
                return
            }
            callback.invoke(true)
        }
    }
}
