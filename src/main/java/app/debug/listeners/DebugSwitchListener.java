/*
 * Saves the new state of a debug toggle when it is switched. The type fixed at construction picks
 * which preference key receives the boolean. Types 0 to 10 write to DebugSettings keys through
 * PrefsHelper on the DebugSettings context, and any other type writes a literal key through
 * PrefsHelper on the RemoteConfig context. Type 2 also updates cachedFlag on the DebugSettings
 * instance before saving.
 */
package app.debug.listeners;

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity;
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings;

import android.widget.CompoundButton;

import app.common.PrefsHelper;
import app.settings.RemoteConfig;
import app.ui2.BaseActivity;

public final class DebugSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    /**
     * Declared as BaseActivity, but types 0 to 10 cast it to DebActivity. For those types the host
     * must be a DebActivity, or the cast throws ClassCastException when the switch changes.
     */
    public final BaseActivity host;

    public DebugSwitchListener(BaseActivity host, int type) {
        this.type = type;
        this.host = host;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean value) {
        // value is the switch's new checked state and is written unchanged. Nothing is read back
        // or compared first, so flipping a switch twice simply overwrites the key twice.
        switch (type) {
            case 0: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) host);
                String key = DebugSettings.KEY_FIRST_SWITCH;
                PrefsHelper prefs = PrefsHelper.holder.getInstance(settings.getContext());
                // putBoolean is a static helper that takes the PrefsHelper instance, the key and
                // the new state; the branches up to 10 repeat this pattern with a different key.
                PrefsHelper.putBoolean(prefs, key, value);
                break;
            }
            case 1: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) host);
                String key = DebugSettings.KEY_SECOND_SWITCH;
                PrefsHelper prefs = PrefsHelper.holder.getInstance(settings.getContext());
                PrefsHelper.putBoolean(prefs, key, value);
                break;
            }
            case 2: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) host);
                // Only this branch copies the value into a field of the DebugSettings instance as
                // well as into preferences, so after the toggle the field and the stored key
                // agree.
                settings.cachedFlag = value;
                String key = DebugSettings.KEY_CACHED_FLAG;
                PrefsHelper prefs = PrefsHelper.holder.getInstance(settings.getContext());
                PrefsHelper.putBoolean(prefs, key, value);
                break;
            }
            case 3: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) host);
                String key = DebugSettings.KEY_FOURTH_SWITCH;
                PrefsHelper prefs = PrefsHelper.holder.getInstance(settings.getContext());
                PrefsHelper.putBoolean(prefs, key, value);
                break;
            }
            case 4: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) host);
                String key = DebugSettings.KEY_FIFTH_SWITCH;
                PrefsHelper prefs = PrefsHelper.holder.getInstance(settings.getContext());
                PrefsHelper.putBoolean(prefs, key, value);
                break;
            }
            case 5: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) host);
                String key = DebugSettings.KEY_SIXTH_SWITCH;
                PrefsHelper prefs = PrefsHelper.holder.getInstance(settings.getContext());
                PrefsHelper.putBoolean(prefs, key, value);
                break;
            }
            case 6: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) host);
                String key = DebugSettings.KEY_SEVENTH_SWITCH;
                PrefsHelper prefs = PrefsHelper.holder.getInstance(settings.getContext());
                PrefsHelper.putBoolean(prefs, key, value);
                break;
            }
            case 7: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) host);
                String key = DebugSettings.KEY_EIGHTH_SWITCH;
                PrefsHelper prefs = PrefsHelper.holder.getInstance(settings.getContext());
                PrefsHelper.putBoolean(prefs, key, value);
                break;
            }
            case 8: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) host);
                String key = DebugSettings.KEY_NINTH_SWITCH;
                PrefsHelper prefs = PrefsHelper.holder.getInstance(settings.getContext());
                PrefsHelper.putBoolean(prefs, key, value);
                break;
            }
            case 9: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) host);
                String key = DebugSettings.KEY_TENTH_SWITCH;
                PrefsHelper prefs = PrefsHelper.holder.getInstance(settings.getContext());
                PrefsHelper.putBoolean(prefs, key, value);
                break;
            }
            case 10: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) host);
                String key = DebugSettings.KEY_ELEVENTH_SWITCH;
                PrefsHelper prefs = PrefsHelper.holder.getInstance(settings.getContext());
                PrefsHelper.putBoolean(prefs, key, value);
                break;
            }
            default: {
                // Reached for any type outside 0 to 10. It takes its context from RemoteConfig
                // rather than DebugSettings and needs no cast, so any BaseActivity works as host
                // here.
                RemoteConfig config = RemoteConfig.factory.getInstance(host);
                // Literal key used as it stands, not a DebugSettings constant.
                String key = "dpb_islcit";
                PrefsHelper prefs = PrefsHelper.holder.getInstance(config.getContext());
                PrefsHelper.putBoolean(prefs, key, value);
                break;
            }
        }
    }
}
