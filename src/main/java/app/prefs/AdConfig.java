package app.prefs;

/**
 * The ad settings that an app's initData(Application) hands to the start-up code (StartupHelper.adSettings).
 * Nothing in this build sets them: ads never load (see config.AdConfig2).
 */
public final class AdConfig {
}
