package app.features

/** The features that the app knows; loading it fills FeatureSet. It registers none. */
object FeatureCatalog {
    @JvmField
    val FIRST: Feature? = FeatureSet.registered.firstOrNull()
}
