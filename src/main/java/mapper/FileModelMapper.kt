package mapper

import model.CacheFileModel
import model.FileItem
import org.json.JSONObject

/** Turns the app's file items into the rows of the file cache (t_cfm). */
object FileModelMapper {
    /** The row of [item]; its password state goes into bs_1 as JSON ({"pwd":1}) unless it has none. */
    fun toCacheFileModel(item: FileItem): CacheFileModel {
        val model = CacheFileModel()
        model.modifiedTimestamp = item.modifiedTimestamp
        model.fileName = item.fileName
        model.filePath = item.filePath
        model.fileLength = item.fileLength
        try {
            if (!item.isPwdIgnored()) {
                val json = if (model.bs_1.isEmpty()) JSONObject() else JSONObject(model.bs_1)
                json.put("pwd", item.pwdState)
                model.bs_1 = json.toString()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return model
    }
}
