package app.support;

import android.content.Context;

import app.prefs.ConfigStore;

/**
 * The config server's address in the settings ("server_url"). This build knows no default server:
 * it stores an empty address, which the start-up code replaces with the one the app is built with.
 */
public final class ServerConfig {

    private ServerConfig() {
    }

    public static void init(Context context) {
        ConfigStore.getPrefs(context).edit().putString("server_url", "").apply();
    }
}
