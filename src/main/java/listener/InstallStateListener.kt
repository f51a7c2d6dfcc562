package listener

import all.documentreader.filereader.office.viewer.produce.update.AppUpgradeManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

/** Follows the downloaded update's install: it is no longer installing once it ends, fails or is cancelled. */
class InstallStateListener(private val manager: AppUpgradeManager) : InstallStateUpdatedListener {
    override fun onStateUpdate(state: InstallState) {
        when (state.installStatus()) {
            InstallStatus.INSTALLED, InstallStatus.FAILED, InstallStatus.CANCELED ->
                AppUpgradeManager.isInstalling = false
        }
    }
}
