/*
 * One shared manager holds a SettingsDelegate that stays null until assigned.
 */
package settings

import config.SettingsDelegate

class SettingsManager {
    var delegate: SettingsDelegate? = null

    companion object {
        @JvmStatic
        val instance = SettingsManager()
    }
}
