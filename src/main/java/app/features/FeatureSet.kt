package app.features

/** Every feature that the catalog registered. */
object FeatureSet {
    @JvmField
    val registered: MutableSet<Feature> = LinkedHashSet()
}
