/*
 * Holds one shared ProviderFactory.Provider slot, which stays null until some caller assigns it.
 */
package manager

import state.ProviderFactory

object ComponentManager {
    @JvmStatic
    var provider: ProviderFactory.Provider? = null
}
