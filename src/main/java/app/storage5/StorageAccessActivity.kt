/*
 * Has the user grant a document-tree permission for a storage path before work goes on.
 * requestTreeAccess either answers true at once, or shows StorageAccessDialog and parks the
 * callback in the shared onPermissionResult. Confirming the dialog records pendingPath and opens
 * the system tree picker with requestCode. onActivityResult checks the picked tree against
 * pendingPath, persists it through storageHelper and answers the parked callback, or reopens the
 * picker on a mismatch. Subclasses supply the four abstract hooks called along this path.
 */
package app.storage5

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.widget.Toast
import app.base.EdgeToEdgeActivity
import app.dialog.DismissHandler
import app.storage.StoragePermissions
import kotlin.jvm.internal.Ref
import java.util.regex.Pattern

 abstract class StorageAccessActivity : EdgeToEdgeActivity() {

    /**
     * Set just before the picker opens. onActivityResult reads characters 9 to 17 of it as a
     * volume id.
     */
    var pendingPath: String = ""

    var dialog: StorageAccessDialog? = null

    val requestCode: Int = 500

    /**
     * Built on first use, since it takes the activity itself as context.
     */
    val storageHelper: StoragePermissions by lazy {
        StoragePermissions(this)
    }

    fun requestTreeAccess(path: String, callback: (Boolean) -> Unit) {
        val sdk = Build.VERSION.SDK_INT
        val treeUri: String = storageHelper.treeUriString
        // Tree access is only needed below API 30, and only when isPathInside places the path
        // inside the stored tree URI.
        val needsTreeAccess = sdk < 30 &&
                StoragePermissions.isPathInside(path, treeUri)

        // Answers true without asking when access is not needed, the stored URI is an external
        // storage path, or a tree URI is already persisted.
        if (!needsTreeAccess ||
            (
                StoragePermissions.isExternalStoragePath(treeUri) ||
                    storageHelper.hasPersistedTreeUri()
            )
        ) {
            callback(true)
            return
        }

        // The callback is stored here rather than called, and gets its answer later in
        // onActivityResult.
        runOnUiThread {
            showAccessDialog(path)
        }
        // It is stored in the companion, so all instances share it and a newer request replaces
        // any unanswered one.
        onPermissionResult = callback
    }

    /**
     * Called when the picked tree is rejected, before the picker reopens.
     */
    abstract fun showFallback()

    /**
     * Called after a tree is accepted and persisted and the callback answered.
     */
    abstract fun finishAccessFlow()

    /**
     * Called right after the dialog is shown.
     */
    abstract fun onDialogShown()

    /**
     * Called when the user confirms the dialog, before the picker launches.
     */
    abstract fun onAccessGranted()

    fun showAccessDialog(path: String): Unit {

        // No dialog is shown on a finishing or destroyed activity. The stored callback then stays
        // unanswered.
        if (isDestroyed || isFinishing) return
        // Shared by the confirm callback and the dismiss handler, so the dismiss side can tell
        // whether the user confirmed first.
        val accepted = Ref.BooleanRef()
        StorageAccessDialog.MODE_NONE
        dialog = StorageAccessDialog.StorageAccessDialogFactory.create(
            activity = this,
            callback = StorageAccessCallback(accepted, this, path)
        )

        dialog?.setOnDismissListener(DismissHandler(accepted, 8))

        dialog?.show()
        onDialogShown()
    }

    /**
     * Confirm handler for one dialog. It keeps the path that the picker result will be checked
     * against.
     */
    class StorageAccessCallback(
        val accepted: Ref.BooleanRef, // Set when the user accepts
        val activity: StorageAccessActivity,
        val path: String,
    ) : StorageAccessDialog.ConfirmListener {
        override fun onConfirm() {
            accepted.element = true
            activity.onAccessGranted()

            // This extra asks the tree picker to show advanced storage roots.
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
                putExtra("android.content.extra.SHOW_ADVANCED", true)
            }
            // If nothing handles the plain intent, a wildcard type is added and resolution is
            // tried again.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                intent.setType("*/*")
            }
            // If there is still no handler, nothing is launched and pendingPath stays unchanged.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.pendingPath = path
                activity.startActivityForResult(intent, activity.requestCode)
            }
        }
    }

    /**
     * Only results carrying this activity's requestCode are handled. Any other code falls through
     * with no effect.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var uuid: String = ""

        try {
            // For example, "/storage/ABCD-1234/DCIM" yields "ABCD-1234". Shorter paths throw here
            // and leave uuid empty.
            uuid = pendingPath.substring(9, 18)
        } catch (e: Exception) { uuid = "" }

        var match: Boolean = false
        val pattern: Pattern = Pattern.compile("^[A-Za-z0-9]{4}-[A-Za-z0-9]{4}\$")
        if (requestCode == this.requestCode) {
            // -1 is Activity.RESULT_OK. A cancelled or empty result skips to the false answer
            // below.
            if (resultCode == -1 && data != null && data.data != null) {
                // With a volume id, the returned URI text must contain it. Without one, any tree
                // passes this check.
                if (uuid.length != 0 && pattern.matcher(uuid).matches()) {
                    match = pattern.matcher(uuid).matches()
                    if (match) {
                        match = data.dataString!!.contains(uuid)
                    }
                } else {
                    match = true
                }

                val uri: Uri = data.data!!

                // Accept only a non-primary external storage tree that matches the pending path
                if (!("com.android.externalstorage.documents".equals(uri.authority) &&
                        DocumentsContract.getTreeDocumentId(uri).endsWith(":") &&
                        !("com.android.externalstorage.documents".equals(uri.authority) &&
                            DocumentsContract.getTreeDocumentId(uri).contains("primary")) &&
                        match)
                ) {
                    // On rejection the user gets a toast and the picker reopens with the same
                    // requestCode. The next choice returns here, and the callback stays pending.
                    showFallback()
                    Toast.makeText(this, 2131756140, 0).show()
                    startActivityForResult(Intent("android.intent.action.OPEN_DOCUMENT_TREE"), requestCode)
                    return
                }

                // The URI string is saved and a persistable grant is taken, so access outlasts
                // process restarts.
                val treeUri: Uri? = data.data
                if (treeUri != null) {
                    val url: String = treeUri.toString()
                    storageHelper.setTreeUriString(url)
                    applicationContext.contentResolver.takePersistableUriPermission(treeUri, 3)
                }

                // The callback is answered once and then cleared, so a later result cannot call it
                // again.
                val it: ((Boolean) -> Unit)? = onPermissionResult
                if (it != null) { it.invoke(true) }

                onPermissionResult = null
                finishAccessFlow()
                return
            }

            // A cancelled pick answers false but leaves onPermissionResult set.
            val it: ((Boolean) -> Unit)? = onPermissionResult
            if (it != null) {
                it.invoke(false)
            }
        }
    }

    /**
     * A visible dialog has its width recomputed for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val shownDialog: Dialog? = dialog
        if (shownDialog != null && shownDialog.isShowing()) {
            dialog?.adjustWidth()
        }
    }

    companion object {

        /**
         * Companion scope outlives any single activity instance, so a parked callback survives the
         * activity being recreated.
         */
        var onPermissionResult: ((Boolean) -> Unit)? = null
    }
}
