/*
 * Pins a home-screen shortcut for a file through the launcher, then checks on the next activity
 * resume whether the pin took effect. pinShortcut attaches a lifecycle observer to the activity.
 * If overlay permission is missing, it shows a SelectionPanel that leads to system settings.
 * Otherwise it snapshots the pinned shortcuts, builds a shortcut whose intent opens
 * WidgetDispatchActivity with the file's type, path and name, and requests the pin. On resume, the
 * observer compares a fresh pinned list with the snapshot and shows a toast. On success it records
 * the shortcut id against the file path in DBDataRepo. The mutable flags and pending values are
 * the shared state handed from pinShortcut to the observer.
 */
package all.documentreader.filereader.office.viewer.widget

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.WidgetDispatchActivity
import all.documentreader.filereader.office.viewer.permisson.OpenShortcutExplainTransparentActivity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.ui2.BaseActivity
import callback.DialogCallback
import dialog.SelectionPanel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.errors.AppHelper.Companion.logException
import model.FileItem
import model.ShortcutFileModel
import model.lastUsedTime
import model.shortcutIds
import model.type
import org.json.JSONArray
import app.util3.PermissionHelper
import app.cache.dbrepo.AddShortcutFileModelCoroutine
import androidx.appcompat.app.b.DBDataRepo
import app.core2.AppHelper.Companion.decodeString
import app.pages.decor.ToastUtils

class ShortcutHelper {

    /**
     * Set while the user is sent to grant overlay permission; the next resume either retries the
     * pin or shows the dialog again.
     */
    var awaitingPermission = false
    /**
     * File to pin, kept so a resume after the permission screen can call pinShortcut again with
     * it.
     */
    var pendingFile: FileItem? = null
    /**
     * True between requestPinShortcut and the resume that checks the outcome.
     */
    var pinPending = false
    /**
     * Path of the file and the millisecond value used as the new shortcut's id, stored on success.
     */
    var pendingShortcut: Pair<String, Long>? = null
    var dialog: SelectionPanel? = null
    /**
     * Job that fills pinnedShortcuts; the resume check joins it so it never compares against a
     * snapshot still being read.
     */
    var pinJob: Job? = null
    /**
     * Swallows the onResume that re-adding the observer replays while the activity is already
     * resumed.
     */
    var skipNextResume = false
    /**
     * Pinned shortcuts read just before the pin request, used as the baseline count.
     */
    var pinnedShortcuts: List<ShortcutInfoCompat> = emptyList()

    /**
     * onDestroy clears every callback and message posted to this handler.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Reacts to the activity returning to the foreground, either from the overlay settings screen
     * or from the launcher's pin prompt.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {

        override fun onResume(owner: LifecycleOwner) {
            decodeString("", "")
            if (skipNextResume) {
                skipNextResume = false
                return
            }
            val lifecycle = owner.lifecycle
            // DESTROYED is the lowest state, so this returns only when the owner is already
            // destroyed.
            if (Lifecycle.State.DESTROYED.isAtLeast(lifecycle.currentState)) return
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                val activity = owner as? BaseActivity ?: return
                // Returning from the permission screen: retry the pin if permission is now
                // granted, otherwise prompt again; the pin-result check is not reached on this
                // pass.
                if (awaitingPermission) {
                    if (PermissionHelper.isOverlayAllowed(activity)) {
                        awaitingPermission = false
                        pendingFile?.let { pinShortcut(activity, it) }
                    } else {
                        dialog?.show()
                    }
                    return
                }
                if (pinPending) {
                    // Runs on IO because reading the shortcut list may block; BaseActivity is used
                    // here as the coroutine scope.
                    activity.launch(Dispatchers.IO) {
                        // Wait for the snapshot of pinned shortcuts taken before the pin request
                        pinJob?.join()
                        if (PermissionHelper.isOverlayAllowed(activity)) {
                            // Waits 200 ms before re-reading, only when overlay permission is
                            // granted.
                            delay(200L)
                        }
                        val loadPinnedShortcuts: List<ShortcutInfoCompat> =
                            PinnedShortcutLoader.loadPinnedShortcuts(activity)
                        withContext(Dispatchers.Main) {
                            // The pin succeeded if the launcher now reports more pinned shortcuts
                            val pinnedSuccess =
                                loadPinnedShortcuts.isNotEmpty() && loadPinnedShortcuts.size > pinnedShortcuts.size
                            if (pinnedSuccess) {
                                ToastUtils.showMessageToast(
                                    activity,
                                    true,
                                    activity.getString(R.string.shortcut_added_success)
                                )
                            } else {
                                ToastUtils.showMessageToast(
                                    activity,
                                    false,
                                    activity.getString(R.string.shortcut_failed)
                                )
                            }
                            // State is reset whether or not the pin succeeded, so a later resume
                            // does not repeat the check.
                            pinPending = false
                            pendingFile = null
                            dialog?.dismiss()
                            dialog = null
                            pendingShortcut?.let {
                                if (pinnedSuccess) {
                                    val path = it.component1()
                                    val shortcutId: Long = it.component2()
                                    pendingShortcut = null
                                    // The database record is built off the main thread on Default.
                                    withContext(Dispatchers.Default) {
                                        val fileRepository = DBDataRepo.getInstance(activity)
                                        val modelRef = Ref.ObjectRef<ShortcutFileModel?>()
                                        val findSavePageFileModel =
                                            fileRepository.findSavePageFileModel(path)
                                        modelRef.element = findSavePageFileModel
                                        val noId = fileRepository.noId
                                        try {
                                            // No record for this path yet: create one holding a
                                            // single-id JSON array, for example "[123]".
                                            if (findSavePageFileModel == null) {
                                                val cashPageFileModel = ShortcutFileModel()
                                                cashPageFileModel.filePath = path
                                                cashPageFileModel.type = noId
                                                cashPageFileModel.lastUsedTime = System.currentTimeMillis()
                                                val jArr = JSONArray(listOf(shortcutId))
                                                cashPageFileModel.shortcutIds = jArr.toString()
                                                modelRef.element = cashPageFileModel
                                                // The new model is also appended to the repository's
                                                // savePageFiles list.
                                                fileRepository.savePageFiles.add(cashPageFileModel)
                                            } else {
                                                findSavePageFileModel.type = noId
                                                findSavePageFileModel.lastUsedTime = System.currentTimeMillis()
                                                // Stored ids are a JSON array string; the new id is
                                                // appended only if absent, so "[5,9]" plus 9 stays
                                                // "[5,9]" and plus 12 becomes "[5,9,12]".
                                                val storedIds: String = modelRef.element!!.shortcutIds
                                                if (storedIds.length > 0) {
                                                    val idArray = JSONArray(storedIds)
                                                    val arrayList: ArrayList<Long> = ArrayList()
                                                    for (i: Int in 0 until idArray.length()) {
                                                        arrayList.add(idArray.getLong(i))
                                                    }
                                                    if (!arrayList.contains(shortcutId)) {
                                                        arrayList.add(shortcutId)
                                                    }
                                                    modelRef.element!!.shortcutIds =
                                                        JSONArray(arrayList).toString()
                                                } else {
                                                    // An empty stored string is replaced by a fresh
                                                    // array holding only the new id.
                                                    modelRef.element!!.shortcutIds = JSONArray(listOf(shortcutId)).toString()
                                                }
                                            }
                                        } catch (throwable: Throwable) {
                                            // A parse or update error is only logged; the model in
                                            // modelRef is still handed on for persistence below.
                                            logException("ddrasfm", throwable)
                                        }

                                        // GlobalScope keeps the write from being cancelled
                                        // together with the activity's scope.
                                        GlobalScope.launch(Dispatchers.IO) {
                                            AddShortcutFileModelCoroutine(modelRef, fileRepository).invoke()
                                        }
                                    }
                                } else {
                                    pendingShortcut = null
                                }
                            }
                        }
                    }
                    // Unregisters as soon as the check is launched, before it finishes, so later
                    // resumes are ignored until pinShortcut registers again.
                    owner.lifecycle.removeObserver(this)
                }
            }
        }

        override fun onStop(owner: LifecycleOwner) {}

        // Tears down pending pin state and the dialog when the activity dies.
        override fun onDestroy(owner: LifecycleOwner) {
            decodeString("", "")
            mainHandler.removeCallbacksAndMessages(null)
            owner.lifecycle.removeObserver(this)
            pinPending = false
            pendingFile = null
            dialog?.dismiss()
            dialog = null
        }
    }

    /**
     * True only when a dialog exists and is currently visible.
     */
    fun isDialogShowing(): Boolean {
        val shortcutPermissionDialog2 = dialog
        return shortcutPermissionDialog2 != null && shortcutPermissionDialog2.isShowing
    }

    /**
     * Pin requests need API 26 or higher; on older devices this returns without registering
     * anything.
     */
    fun pinShortcut(b: BaseActivity, fileModel: FileItem) {
        if (Build.VERSION.SDK_INT < 26) return
        // Removing and re-adding the observer makes the lifecycle replay events up to the current
        // state; skipNextResume absorbs the replayed onResume.
        b.lifecycle.removeObserver(lifecycleObserver)
        skipNextResume = true
        b.lifecycle.addObserver(lifecycleObserver)
        pendingFile = fileModel
        // Without overlay permission no pin is requested; the dialog is shown and the pin is
        // retried on a later resume.
        if (!PermissionHelper.isOverlayAllowed(b)) {
            awaitingPermission = true
            dialog = SelectionPanel.create(
                b, false,
                object : DialogCallback {
                    override fun onDismiss() {
                        // Dismissing the dialog drops the retry, so the next resume does not call
                        // pinShortcut again.
                        awaitingPermission = false
                    }

                    override fun onConfirm() {
                        val context = b
                        try {
                            // The pair holds two candidate settings intents; the second is used
                            // only when no activity resolves the first.
                            val pair: Pair<Intent, Intent> = PermissionHelper.buildOverlaySettingsIntent(context)
                            val settingsIntent = pair.component1()
                            // Fall back to the second settings screen when the first one cannot be resolved
                            context.startActivity(
                                if (settingsIntent.resolveActivity(context.packageManager) == null)
                                    PermissionHelper.buildOverlaySettingsIntent(context).component2()
                                else settingsIntent
                            )
                            // Optionally layers a transparent explanation activity over the
                            // settings screen.
                            if (PermissionHelper.shouldShowShortcutExplain()) {
                                context.startActivity(
                                    Intent(
                                        context,
                                        OpenShortcutExplainTransparentActivity::class.java
                                    )
                                )
                            }
                        } catch (throwable: Throwable) {
                            logException(decodeString("", ""), throwable)
                        }
                    }
                },
                true
            )
            dialog?.show()
            return
        }
        // The baseline snapshot is read asynchronously; the resume check depends on joining this
        // job.
        pinJob = b.launch(Dispatchers.IO) {
            val loadPinnedShortcuts = PinnedShortcutLoader
                .loadPinnedShortcuts(b)
            withContext(Dispatchers.Main) {
                pinnedShortcuts = loadPinnedShortcuts
            }
        }
        val fileType: Int = fileModel.type
        val filePath: String = fileModel.filePath
        val fileName: String = fileModel.fileName
        if (Build.VERSION.SDK_INT >= 26) {
            val iconCompat: IconCompat
            // The file's type code selects the shortcut icon; codes outside 1 to 7 fall back to
            // the text icon.
            when (fileType) {
                1 -> {
                    iconCompat = IconCompat.createWithResource(
                        b,
                        R.drawable.shortcutpdf
                    )
                }

                2 -> {
                    iconCompat = IconCompat.createWithResource(
                        b,
                        R.drawable.shortcutword
                    )
                }

                3 -> {
                    iconCompat = IconCompat.createWithResource(
                        b,
                        R.drawable.shortcutdocx
                    )
                }

                4 -> {
                    iconCompat = IconCompat.createWithResource(
                        b,
                        R.drawable.shortcutppt
                    )
                }

                5 -> {
                    iconCompat = IconCompat.createWithResource(
                        b,
                        R.drawable.shortcuttxt
                    )
                }

                6 -> {
                    iconCompat = IconCompat.createWithResource(
                        b,
                        R.drawable.shortcutexcel
                    )
                }

                7 -> {
                    iconCompat = IconCompat.createWithResource(
                        b,
                        R.drawable.shortcutpptx
                    )
                }

                else -> {
                    iconCompat = IconCompat.createWithResource(
                        b,
                        R.drawable.shortcuttxt
                    )
                }
            }
            // One timestamp serves as both the shortcut's string id and the Long saved in
            // pendingShortcut, so the stored id matches the pinned shortcut.
            val currentTimeMillis: Long = System.currentTimeMillis()
            val shortcutId: String = currentTimeMillis.toString()
            val builder = ShortcutInfoCompat.Builder(b, shortcutId)
                .setShortLabel(fileName)
                .setIcon(iconCompat)
            val page = WidgetDispatchActivity::class.java
            val intent = Intent(b, page)
            intent.action = decodeString("", "")
            intent.addFlags(268435456)
            intent.putExtra(decodeString("", ""), fileType)
            intent.putExtra(decodeString("", ""), filePath)
            intent.putExtra(decodeString("", ""), fileName)
            val shortcutInfo = builder.setIntent(intent).build()
            decodeString("", "")
            // No result callback is passed; success is inferred later by comparing pinned counts
            // on resume.
            ShortcutManagerCompat.requestPinShortcut(b, shortcutInfo, null)
            // Flags are set after the request so the resume that follows the launcher's prompt
            // performs the check.
            pinPending = true
            pendingShortcut = Pair(filePath, currentTimeMillis)
        }
    }

    companion object PinnedShortcutLoader {
        /** Reads the pinned shortcuts once at app start, which readies the shortcut manager. */
        fun init(context: Context) {
            // The returned list is discarded.
            loadPinnedShortcuts(context)
        }


        /**
         * Returns the launcher's pinned shortcuts. Any error is logged and yields an empty list,
         * which makes the resume check report failure.
         */
        fun loadPinnedShortcuts(context: Context): List<ShortcutInfoCompat> {
            return try {
                ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)
            } catch (throwable: Throwable) {
                logException(decodeString("", ""), throwable)
                emptyList()
            }
        }
    }
}
