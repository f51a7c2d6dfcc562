/*
 * Writes debug switch states to preferences when a switch is toggled. The constructor's index
 * selects the branch: indexes 0 to 11 each write their own DebugSettings key, using the context of
 * the DebugSettings instance that the provider returns for the activity. Any other index writes
 * the "dpb_iosl" key through the RemoteConfig factory instead. Every branch casts the stored
 * activity to DebActivity, so the listener must only be attached for a DebActivity. Otherwise the
 * cast throws ClassCastException on the first toggle.
 */
package debugui;

import android.widget.CompoundButton;

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity;
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings;

import app.settings.RemoteConfig;
import app.common.PrefsHelper;
import app.ui2.BaseActivity;

/**
 * One instance is made per switch, and the fixed index decides which key that switch owns.
 */
public final class DebugToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final BaseActivity target;

    public DebugToggleListener(BaseActivity activity, int i) {
        this.index = i;
        target = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        PrefsHelper.Factory holder = PrefsHelper.holder;
        DebugSettings.DebugSettingsProvider provider;
        switch (this.index) {
            case 0:
                int DEFAULT_POSITION = DebActivity.DEFAULT_INDEX;
                provider = DebugSettings.provider;
                DebActivity debActivity = (DebActivity) target;
                DebugSettings debugSettings = provider.getInstance(debActivity);
                PrefsHelper.setBoolean(holder.get(debugSettings.getContext()), DebugSettings.KEY_MASTER_SWITCH, b);
                // Besides the master switch key, the dim view shows the state: full alpha when on
                // and 0.3 when off. It is skipped when the activity has no such view.
                if (debActivity.dimView != null) {
                    debActivity.dimView.setAlpha(b ? 1.0f : 0.3f);
                    return;
                }
                return;
            case 1:
                provider = DebugSettings.provider;
                PrefsHelper.setBoolean(holder.get(provider.getInstance((DebActivity) target).getContext()), DebugSettings.KEY_SECOND_SWITCH, b);
                return;
            case 2: {
                provider = DebugSettings.provider;
                DebugSettings settings = provider.getInstance((DebActivity) target);
                // The in-memory flag is set along with the preference, so code reading the
                // settings object sees the change without reloading preferences. Case 3 does the
                // same for the fourth switch.
                settings.thirdSwitchEnabled = b;
                PrefsHelper.setBoolean(holder.get(settings.getContext()), DebugSettings.KEY_THIRD_SWITCH, b);
                return;
            }
            case 3: {
                provider = DebugSettings.provider;
                DebugSettings settings = provider.getInstance((DebActivity) target);
                settings.fourthSwitchEnabled = b;
                PrefsHelper.setBoolean(holder.get(settings.getContext()), DebugSettings.KEY_FOURTH_SWITCH, b);
                return;
            }
            case 4:
                PrefsHelper.setBoolean(holder.get(DebugSettings.provider.getInstance((DebActivity) target).getContext()), DebugSettings.KEY_FIFTH_SWITCH, b);
                return;
            case 5:
                PrefsHelper.setBoolean(holder.get(DebugSettings.provider.getInstance((DebActivity) target).getContext()), DebugSettings.KEY_SIXTH_SWITCH, b);
                return;
            case 6:
                PrefsHelper.setBoolean(holder.get(DebugSettings.provider.getInstance((DebActivity) target).getContext()), DebugSettings.KEY_SEVENTH_SWITCH, b);
                return;
            case 7:
                PrefsHelper.setBoolean(holder.get(DebugSettings.provider.getInstance((DebActivity) target).getContext()), DebugSettings.KEY_EIGHTH_SWITCH, b);
                return;
            case 8:
                PrefsHelper.setBoolean(holder.get(DebugSettings.provider.getInstance((DebActivity) target).getContext()), DebugSettings.KEY_NINTH_SWITCH, b);
                return;
            case 9:
                PrefsHelper.setBoolean(holder.get(DebugSettings.provider.getInstance((DebActivity) target).getContext()), DebugSettings.KEY_TENTH_SWITCH, b);
                return;
            case 10:
                PrefsHelper.setBoolean(holder.get(DebugSettings.provider.getInstance((DebActivity) target).getContext()), DebugSettings.KEY_ELEVENTH_SWITCH, b);
                return;
            case 11:
                PrefsHelper.setBoolean(holder.get(DebugSettings.provider.getInstance((DebActivity) target).getContext()), DebugSettings.KEY_TWELFTH_SWITCH, b);
                return;
            // Indexes outside 0 to 11, including negative ones, fall here and go to the
            // remote-config preferences, not DebugSettings.
            default:
                PrefsHelper.setBoolean(holder.get(RemoteConfig.factory.getInstance((DebActivity) target).getContext()), "dpb_iosl", b);
                return;
        }
    }
}
