/*
 * Startup checks for an activity, plus a cached voice-mute lookup. initialize applies
 * StartupConfig, writes server and request settings to ConfigStore, and starts DownloadService
 * when the fetch interval has passed, test ads are on, or a stored version code was reset. It
 * throws if the build_time integer resource is 0. It can also show UpdateDialog from a stored JSON
 * update record, governed by an update_later_count counter. The static fields are shared state for
 * the whole process.
 */
package app.startup;

import app.base.ConfiguredActivity;
import app.callbacks2.CallbackDispatcher;
import app.prefs.AdConfig;
import app.prefs.ConfigStore;
import app.support.PackageUtils;
import app.support.ServerConfig;
import app.update2.UpdateDialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import industries.deepthought.core.service.DownloadService;

import org.json.JSONObject;

public final class StartupHelper {

    public static AdConfig adSettings;
    /**
     * -1 means not yet read; isVoiceMuted then caches 0 or 1 here.
     */
    public static int muteState = -1;
    public static boolean testAdsEnabled;
    public static boolean debugFlag;
    /** Set once the ad source lists (ads.sources.AdSourceFactory) are in use. */
    public static boolean enabled;

    public static void initialize(ConfiguredActivity host, StartupConfig config) {
        Context ctx = host.getApplicationContext();

        testAdsEnabled = config.testAds;
        if (config.testAds) {
            Toast.makeText(host, "Test Ads Version", Toast.LENGTH_SHORT).show();
        }

        // testAdsEnabled was just copied from config, so this throws whenever test ads are on and
        // adSettings is still null.
        if (adSettings == null && testAdsEnabled) {
            throw new IllegalStateException("Please call initData(Application)/initData(Application, FetchCallback) in your App class");
        }

        try {
            SharedPreferences configPrefs = ConfigStore.getPrefs(ctx);
            // ServerConfig.init runs only when no server_url key is stored yet. Any failure is
            // printed and startup goes on.
            if (!configPrefs.contains("server_url")) {
                ServerConfig.init(ctx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String serverUrl = config.serverUrl;
        // Only a non-empty URL overwrites the stored server_url. A null serverUrl would throw
        // here.
        if (!serverUrl.equals("")) {
            ConfigStore.getPrefs(ctx).edit().putString("server_url", serverUrl).apply();
        }

        ConfigStore.getPrefs(ctx).edit().putInt("request_version", 2).apply();
        // Putting null for a key through SharedPreferences.Editor removes that key.
        ConfigStore.getPrefs(ctx).edit().putString("extends_request_data", null).apply();

        boolean versionChanged = false;
        try {
            int prevVersion = ConfigStore.getPrefs(ctx).getInt("app_version_code", 0);
            // Any nonzero stored code is reset to 0 and counted as a change, so this triggers only
            // on the first call after a nonzero value was written.
            if (prevVersion != 0) {
                ConfigStore.getPrefs(ctx).edit().putInt("app_version_code", 0).apply();
                versionChanged = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            long now = System.currentTimeMillis();
            long lastFetch = ConfigStore.getPrefs(ctx).getLong("last_post_time", 0L);
            int intervalDays = ConfigStore.getPrefs(ctx).getInt("update_interval", 5);
            // Example: with lastFetch 0 and the default interval of 5 days, the deadline is
            // 432,000,000 ms, so any current time past that gives a positive value and starts the
            // service.
            long elapsedMs = now - (lastFetch + (intervalDays * 86400000L));

            if (elapsedMs > 0L || config.testAds || versionChanged) {
                Intent svc = new Intent(ctx, DownloadService.class);
                ctx.startService(svc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This check runs after the service may already have been started.
        if (ctx.getResources().getInteger(2131361796) == 0) {
            throw new IllegalArgumentException("Please set build_time in app build.gradle.");
        }

        int laterCount = ConfigStore.getPrefs(host).getInt("update_later_count", 0);
        // The counter reads 0 or 6 when a check is allowed. Values 1 to 5 go up by one per start
        // until they reach 6. At 6 and 0 the check runs each start without changing the counter,
        // and values of 7 or more do neither.
        if (laterCount == 0 || laterCount == 6) {
            String updateJson = ConfigStore.getPrefs(host).getString("updateinfoCode", "");

            if (updateJson != null && !updateJson.equals("")) {
                try {
                    JSONObject info = new JSONObject(updateJson);

                    // Below Android 11 the prompt is skipped when the advertised package is already installed.
                    boolean installed = false;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        String pkg = info.getString("package");
                        installed = PackageUtils.isInstalled(host, pkg);
                    }

                    if (!installed) {
                        int type = info.getInt("type");
                        // Only update types 1 and 3 can show the dialog.
                        if (type == 1 || type == 3) {
                            int updateVer = info.getInt("update_ver");
                            int storedVer = ConfigStore.getPrefs(host).getInt("update_version", 0);

                            // The dialog appears only when the advertised version is newer than
                            // the stored update_version. Missing url, title or info fields become
                            // empty strings through optString.
                            if (updateVer > storedVer) {
                                String url = info.optString("url_market");
                                String title = info.optString("title");
                                String content = info.optString("info");
                                UpdateDialog.show(host, url, title, content, updateVer);
                            }
                        }
                    }
                } catch (Throwable e) {
                    // A parse error or a missing required key ends the update check, and the error
                    // goes to CallbackDispatcher.
                    CallbackDispatcher.reportThrowable(e);
                }
            }
        } else if (laterCount < 7) {
            ConfigStore.getPrefs(host).edit().putInt("update_later_count", laterCount + 1).apply();
        }
    }

    public static boolean isVoiceMuted(Context ctx) {
        if (muteState == -1) {
            boolean prefMute = ConfigStore.getPrefs(ctx).getBoolean("mute_voice", false);
            // Muted (1) if the mute_voice preference is true or the stored isMuted value equals 1;
            // otherwise 0. Later calls return the cached value without reading again.
            muteState = (!prefMute && ConfigStore.getInt(ctx, null, "isMuted", 0) != 1) ? 0 : 1;
        }
        return muteState == 1;
    }

    public static final class StartupConfig {
        public boolean testAds;
        public String serverUrl;
    }
}
