/*
 * Base activity that makes a path on a removable SD card usable only after the user grants a
 * document-tree permission for that card. ensureSdAccess decides whether a grant is needed; if so
 * it shows SdPermissionDialog and parks the caller's callback in a companion slot shared by all
 * instances. Tapping grant opens the system tree picker, and onActivityResult checks the chosen
 * tree, persists the permission, and completes the callback with true. A wrong choice shows a
 * toast and reopens the picker, while dismissing the dialog without tapping grant reports false.
 * Subclasses receive the three abstract hooks at those points.
 */
package androidx.appcompat.app.d

import android.content.Intent
import android.content.res.Configuration
import android.widget.Toast

import all.documentreader.filereader.office.viewer.R

import base.BaseActivity

import dialogs.SdPermissionDialog

import java.util.regex.Pattern

import kotlin.jvm.internal.Ref

import app.storage.StoragePermissions as SdStorageHelper

abstract class BaseSdPermissionActivity : app.base.EdgeToEdgeActivity() {

    val sdStorage by lazy { SdStorageHelper(this) }
    val treeRequestCode = 500
    var dialog: SdPermissionDialog? = null

    var currentPath = ""
    companion object {
        /**
         * One static slot per process: a new request replaces any callback still waiting.
         */
        var pendingCallback: ((Boolean) -> Unit)? = null
    }

    /**
     * Returns true when the grant flow was started and the callback will run later, or false after
     * calling the callback with true immediately.
     */
    fun ensureSdAccess(path: String, callback: (Boolean) -> Unit): Boolean {
        val root = sdStorage.getRootPath()
        val needPermission = sdStorage.isSdAvailable() &&
                sdStorage.isPathOnSd(path, root) &&
                !sdStorage.isRootGranted(root) &&
                !sdStorage.isSdRestricted()

        if (needPermission) {
            runOnUiThread {
                showPermissionDialog(path)
            }
            pendingCallback = callback
            return true
        }

        callback(true)
        return false
    }

    abstract fun onBeforeOpenTree()
    abstract fun onDialogShown()
    abstract fun onAccessGranted()

    fun showPermissionDialog(path: String) {
        if (isDestroyed || isFinishing) return

        // Set when grant is tapped, so the dialog dismissing afterwards does not report false.
        val pressInside = Ref.BooleanRef()
        val listener = object : SdPermissionDialog.GrantListener {
            override fun onGranted() {
                pressInside.element = true
                onBeforeOpenTree()
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
                    putExtra("android.content.extra.SHOW_ADVANCED", true)
                    if (resolveActivity(packageManager) == null) type = "*/*"
                }
                if (intent.resolveActivity(packageManager) != null) {
                    currentPath = path
                    startActivityForResult(intent, treeRequestCode)
                }
            }
        }

        dialog = SdPermissionDialog(this, listener).apply {
            setup()
            setOnDismissListener {
                if (!pressInside.element) pendingCallback?.invoke(false)
            }
            show()
        }
        onDialogShown()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Refreshes an open dialog after rotation or other configuration changes.
        if (dialog?.isShowing == true) dialog?.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val gate: String = try {
            // Takes the 9 characters after "/storage/"; for "/storage/ABCD-1234/Docs" this gives
            // "ABCD-1234". Paths shorter than 18 characters throw and yield an empty string.
            currentPath.substring(9, 18)
        } catch (e: Exception) {
            ""
        }

        val regex = Pattern.compile("^[A-Za-z0-9]{4}-[A-Za-z0-9]{4}$")

        if (requestCode == treeRequestCode) {
            if (resultCode == RESULT_OK && data != null && data.data != null) {
                // When the path names a volume id of the form XXXX-XXXX, the chosen tree's URI
                // must contain it; otherwise any tree passes this check.
                val secondatsp: Boolean = if (gate.isNotEmpty() && regex.matcher(gate).matches()) {
                    if (regex.matcher(gate).matches()) {
                        data.dataString!!.contains(gate)
                    } else {
                        false
                    }
                } else {
                    true
                }
                // The tree must be on the SD card and must not be the primary storage tree.
                val gran = sdStorage.isSdTreeUri(data.data!!) &&
                        !sdStorage.isPrimaryTree(data.data!!)
                if (gran && secondatsp) {
                    data.data?.let {
                        sdStorage.setTree(it)
                        // The permission is made persistable so the grant is still held after the
                        // app restarts.
                        applicationContext.contentResolver.takePersistableUriPermission(
                            it,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                    }

                    pendingCallback?.invoke(true)
                    pendingCallback = null
                    onAccessGranted()
                } else {
                    Toast.makeText(this, R.string.gallery_msg_select_sd_card, Toast.LENGTH_SHORT).show()
                    // Reopens the picker with the same request code, so the next choice comes back
                    // here while the callback keeps waiting.
                    startActivityForResult(
                        Intent(Intent.ACTION_OPEN_DOCUMENT_TREE),
                        requestCode
                    )
                }
            } else {
                pendingCallback?.invoke(false)
            }
        }
    }
}
