package state

/** Makes the component provider that [manager.ComponentManager] hands out. */
object ProviderFactory {
    class Provider

    @JvmStatic
    fun create(): Provider = Provider()
}
