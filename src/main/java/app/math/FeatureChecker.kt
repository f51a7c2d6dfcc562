package app.math

/**
 * Runs the on-device models that the attribution code asks for. The models ship with the
 * attribution SDK, which can't be had here, so no model is installed and every run answers null.
 */
object FeatureChecker {
    enum class Type { MTML_INTEGRITY_DETECT }

    @JvmStatic
    fun execute(type: Type, dense: Array<FloatArray>, texts: Array<String?>): Array<String>? = null
}
