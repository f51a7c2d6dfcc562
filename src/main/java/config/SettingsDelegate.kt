package config

/** Settings delegate of [settings.SettingsManager]. */
class SettingsDelegate
