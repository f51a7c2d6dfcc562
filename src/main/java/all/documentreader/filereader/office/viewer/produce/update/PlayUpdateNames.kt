package all.documentreader.filereader.office.viewer.produce.update

import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener

// The update library's members under the shrunk names that the upgrade code calls.

/** The package the update is for. */
val AppUpdateInfo.a: String get() = packageName()

/** The update's availability (UpdateAvailability). */
val AppUpdateInfo.b: Int get() = updateAvailability()

/** The install state (InstallStatus). */
val AppUpdateInfo.c: Int get() = installStatus()

val AppUpdateInfo.d: Int get() = availableVersionCode()

val AppUpdateInfo.e: Int? get() = clientVersionStalenessDays()

val AppUpdateInfo.f: Int get() = updatePriority()

val AppUpdateInfo.g: Long get() = bytesDownloaded()

/** Whether an update of the type (AppUpdateType) is allowed. */
fun AppUpdateInfo.a(updateType: Int): Boolean = isUpdateTypeAllowed(updateType)

fun AppUpdateManager.b(): Task<AppUpdateInfo> = appUpdateInfo

/** Installs the downloaded update (the app restarts). */
fun AppUpdateManager.a(): Task<Void> = completeUpdate()

fun AppUpdateManager.c(listener: InstallStateUpdatedListener) = registerListener(listener)
