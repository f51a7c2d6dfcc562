package core

import android.app.Activity
import app.pages.decor.ToastUtils
import app.storage2.MediaFileSaver
import dratetro.SaveCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Saves a copy of a converted file in the public documents folder and says where it went;
 * [onSaved] (may be null) gets the saved path.
 */
class FileTask(private val activity: Activity, private val file: File, private val onSaved: ((String) -> Unit)?) {
    suspend fun run() {
        val saved = withContext(Dispatchers.IO) {
            var result: String? = null
            MediaFileSaver.saveFileWithUniqueName(activity, file, "", object : SaveCallback {
                override fun onResult(resultFilePath: String?) { result = resultFilePath }
                override fun onError(e: Exception) { result = null }
            })
            result
        }
        if (activity.isFinishing) return
        if (saved.isNullOrEmpty()) {
            ToastUtils.showToast(activity, activity.getString(2131755387), null)
        } else {
            ToastUtils.showToast(activity, saved, null)
            onSaved?.invoke(saved)
        }
    }
}
