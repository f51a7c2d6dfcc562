/*
 * Persists each debug-screen switch as a boolean preference as soon as it changes. switchId 0–12
 * each map to one DebugSettings key and write isChecked through PrefsHelper, using the shared
 * DebugSettings instance only for its Context. Any other switchId goes to the RemoteConfig
 * instance instead. Two cases do more than the write: switch 1 also updates an in-memory field,
 * and switch 11 can turn a PrefStore flag off.
 */
package app.debug.listeners;

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity;
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings;

import android.widget.CompoundButton;

import app.common.PrefsHelper;
import app.filedata.PrefStore;
import app.settings.RemoteConfig;
import app.ui2.BaseActivity;

/**
 * Switch listener for the debug screen; the switch id selects which boolean preference is stored.
 */
public final class SwitchToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Fixed at construction and used to pick the branch on every change, so one listener instance
     * serves one switch.
     */
    public final int switchId;
    /**
     * Branches 0–12 cast this to DebActivity, so for those ids the owner must be a DebActivity or
     * the cast throws ClassCastException; only the default branch uses it as a plain BaseActivity.
     */
    public final BaseActivity owner;

    public SwitchToggleListener(BaseActivity owner, int switchId) {
        this.switchId = switchId;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.switchId) {
            case 0: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) this.owner);
                PrefsHelper.putBoolean(PrefsHelper.holder.getInstance(settings.getContext()), DebugSettings.KEY_LOG_ENABLED, isChecked);
                return;
            }
            case 1: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) this.owner);
                // Sets traceLogEnabled on the shared instance before writing the preference, so
                // code that reads the field sees the new state without going through the stored
                // value.
                settings.traceLogEnabled = isChecked;
                PrefsHelper.putBoolean(PrefsHelper.holder.getInstance(settings.getContext()), DebugSettings.KEY_TRACE_LOG_ENABLED, isChecked);
                return;
            }
            case 2: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) this.owner);
                PrefsHelper.putBoolean(PrefsHelper.holder.getInstance(settings.getContext()), DebugSettings.KEY_DEBUG_VIEW_ENABLED, isChecked);
                return;
            }
            case 3: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) this.owner);
                PrefsHelper.putBoolean(PrefsHelper.holder.getInstance(settings.getContext()), DebugSettings.KEY_PERFORMANCE_ENABLED, isChecked);
                return;
            }
            case 4: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) this.owner);
                PrefsHelper.putBoolean(PrefsHelper.holder.getInstance(settings.getContext()), DebugSettings.KEY_NETWORK_ENABLED, isChecked);
                return;
            }
            case 5: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) this.owner);
                PrefsHelper.putBoolean(PrefsHelper.holder.getInstance(settings.getContext()), DebugSettings.KEY_CRASH_ENABLED, isChecked);
                return;
            }
            case 6: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) this.owner);
                PrefsHelper.putBoolean(PrefsHelper.holder.getInstance(settings.getContext()), DebugSettings.KEY_AD_ENABLED, isChecked);
                return;
            }
            case 7: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) this.owner);
                PrefsHelper.putBoolean(PrefsHelper.holder.getInstance(settings.getContext()), DebugSettings.KEY_SCREENSHOT_PREVENT, isChecked);
                return;
            }
            case 8: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) this.owner);
                PrefsHelper.putBoolean(PrefsHelper.holder.getInstance(settings.getContext()), DebugSettings.KEY_FRAME_DROP, isChecked);
                return;
            }
            case 9: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) this.owner);
                PrefsHelper.putBoolean(PrefsHelper.holder.getInstance(settings.getContext()), DebugSettings.KEY_FILE_ACCESS, isChecked);
                return;
            }
            case 10: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) this.owner);
                PrefsHelper.putBoolean(PrefsHelper.holder.getInstance(settings.getContext()), DebugSettings.KEY_MEM_WARNING, isChecked);
                return;
            }
            case 11: {
                DebActivity activity = (DebActivity) this.owner;
                DebugSettings settings = DebugSettings.provider.getInstance(activity);
                PrefsHelper.putBoolean(PrefsHelper.holder.getInstance(settings.getContext()), DebugSettings.KEY_PREMIUM, isChecked);
                // One-way link: turning the switch on sets the PrefStore flag to false, but
                // turning it off leaves that flag unchanged.
                if (isChecked) {
                    PrefStore.provider.getInstance(activity).setEnabled(false);
                }
                return;
            }
            case 12: {
                DebugSettings settings = DebugSettings.provider.getInstance((DebActivity) this.owner);
                PrefsHelper.putBoolean(PrefsHelper.holder.getInstance(settings.getContext()), DebugSettings.KEY_EXTRA_MODE, isChecked);
                return;
            }
            // Any switchId outside 0–12, including negative ones, ends here.
            default: {
                RemoteConfig config = RemoteConfig.factory.getInstance(this.owner);
                // Updates the RemoteConfig instance first, then stores the same boolean under the
                // literal key below in the PrefsHelper store reached through RemoteConfig's
                // Context.
                config.setEnabled(isChecked);
                PrefsHelper.putBoolean(PrefsHelper.holder.getInstance(config.getContext()), "dpb_mpsoal", isChecked);
                return;
            }
        }
    }
}
