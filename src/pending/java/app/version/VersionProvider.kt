package app.version

import app.runner.BuildInfo

object VersionProvider {
    fun getVersion(): Int {
        return BuildInfo.versionCode()
    }
}
