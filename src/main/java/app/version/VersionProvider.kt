package app.version

import app.runner.BuildInfo

object VersionProvider {
    /** Callers reach the provider as VersionProvider.instance. */
    val instance: VersionProvider get() = this

    fun getVersion(): Int {
        return BuildInfo.versionCode()
    }
}
