package config

/** Answers environment questions for [env.AppEnvironment]: a release build, no debug. */
class EnvironmentDelegate {
    fun isDebug(): Boolean = false
}
