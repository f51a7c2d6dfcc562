package templates

import all.documentreader.filereader.office.viewer.bean.TemplateItem
import android.content.Context
import app.core2.AppHelper
import logging.Logger2
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TemplateCleanup(
    val context: Context,
    val templates: List<TemplateItem>
) {

    /**
     * - Thư mục template trong <ExternalFiles>
     * - Nếu tồn tại:
     *    1. Lấy templateId của danh sách template → validFiles (toSet)
     *    2. Duyệt toàn bộ file trong folder:
     *       - Nếu ko chứa trong set validFiles → xóa
     *    3. Ghi log tên file bị xóa
     */
    fun deleteUnavailableTemplates() {
        val rootTemplateDir = context.getExternalFilesDir(null)
        val targetDir = File(rootTemplateDir, AppHelper.decodeString("", ""))
        if (!targetDir.exists()) return

        val validFiles = templates
            .mapNotNull { it.templateId }
            .toSet()

        targetDir.listFiles()?.forEach { f ->
            if (f.name !in validFiles) {
                f.deleteRecursively()
                Logger2.log(AppHelper.decodeString("", "") + f.name)
            }
        }
    }

    companion object {
        /** The name the downloaded list is kept under in the cache. */
        private const val LIST_FILE = "template_list.json"

        /** The template list (JSON) from the template server, or null when it can't be had. */
        suspend fun load(context: Context): String? = withContext(Dispatchers.IO) {
            try {
                TemplateDownload(context, TemplateSource.TEMPLATE, LIST_FILE, context.cacheDir.path)
                    .download().readText()
            } catch (e: Throwable) {
                Logger2.log(AppHelper.decodeString("", "") + e.message)
                null
            }
        }
    }
}
