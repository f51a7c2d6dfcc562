package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The ad/update settings store under the name that the start-up code (app.startup.StartupHelper) reads: config.ConfigStore's preferences. */
public final class ConfigStore {

    private ConfigStore() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return config.ConfigStore.getPreferences(context, null);
    }

    public static int getInt(Context context, String name, String key, int defaultValue) {
        return config.ConfigStore.getInt(context, name, key, defaultValue);
    }
}
