/*
 * Builds the data for one of five single-choice settings dialogs when a debug row is tapped. The
 * constructor's actionId picks the branch. Each branch builds a label array and a selection
 * callback object, then reads the currently stored int for its setting through the shared
 * DebugSettings instance and PrefsHelper. It converts that stored value to a list position and
 * hands all three to the dialogHost's showChoiceDialog. For the index branch the round trip is
 * visible: DebugIndexCallback with actionId 0 writes positions 0–2 as KEY_INDEX_MODE values 0–2,
 * which this class maps back unchanged.
 */
package app.debug.listeners;

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity;
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings;

import android.view.View;

import app.common.PrefsHelper;
import app.core2.AppHelper;

/**
 * Opens a single-choice dialog with the currently stored value preselected.
 */
public final class DebugClickListener2 implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 reads the log level, 1 the write mode, 2 the index mode, 3
     * the level mode, and any other value the toast level, as named by the preference key each
     * branch reads.
     */
    public final int actionId;
    public final DebActivity activity;
    /**
     * Receives the finished label array, the preselected position and the callback; this listener
     * only prepares them and hands them off.
     */
    public final DebugSettingsAdapter dialogHost;

    public DebugClickListener2(DebActivity activity, DebugSettingsAdapter dialogHost, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
        this.dialogHost = dialogHost;
    }

    @Override
    public final void onClick(View view) {
        // Position passed as the preselection in the log-level branch; it stays 0 when the stored
        // value is not one of 1–4.
        int i;
        switch (actionId) {
            case 0:
                // Five labels for positions 0–4, one for each stored value the lookup below
                // accepts.
                String[] items = new String[]{AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", "")};
                DebLevelAction action = new DebLevelAction(this.activity, 1);

                DebugSettings.DebugSettingsProvider provider = DebugSettings.provider;
                // The shared DebugSettings instance only supplies the Context from which
                // PrefsHelper obtains its store; the same two-step lookup repeats in every branch.
                DebugSettings settings = provider.getInstance(this.activity);
                PrefsHelper prefs = PrefsHelper.holder.getInstance(settings.getContext());
                String key = DebugSettings.KEY_LOG_LEVEL;
                // 0 is passed with the key to getInt; a stored 0 and any unmatched stored value
                // both end at position 0.
                int level = prefs.getInt(0, key);
                i = 0;
                // Identity table: stored 1–4 become positions 1–4. A value outside 0–4, such as 7,
                // leaves i at 0, so the first label is preselected rather than an index past the
                // end of the array.
                if (level != 0) {
                    if (level == 1) {
                        i = 1;
                    } else if (level == 2) {
                        i = 2;
                    } else if (level == 3) {
                        i = 3;
                    } else if (level == 4) {
                        i = 4;
                    }
                }


                // Returns right after the hand-off so control never falls into the next case.
                this.dialogHost.showChoiceDialog(items, i, action);
                return;
            case 1:
                // Three labels, matching the three write-mode values 0–2 accepted below.
                String[] items2 = new String[]{AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", "")};
                DebWriteAction action2 = new DebWriteAction(this.activity, 2);

                DebugSettings.DebugSettingsProvider provider2 = DebugSettings.provider;
                DebugSettings settings2 = provider2.getInstance(this.activity);
                PrefsHelper prefs2 = PrefsHelper.holder.getInstance(settings2.getContext());
                String key2 = DebugSettings.KEY_WRITE_MODE;
                // Identity table over 0–2: a stored 2 gives position 2, while a stored 3 or any
                // other value gives position 0.
                int writeMode = prefs2.getInt(0, key2);
                int selected = 0;
                if (writeMode != 0) {
                    if (writeMode == 1) {
                        selected = 1;
                    } else if (writeMode == 2) {
                        selected = 2;
                    }
                }

                this.dialogHost.showChoiceDialog(items2, selected, action2);
                return;
            case 2:
                String[] items3 = new String[]{AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", "")};
                // DebugIndexCallback with actionId 0 stores the chosen position directly into
                // KEY_INDEX_MODE as 0, 1 or 2, so the lookup below maps the value back to the same
                // position.
                DebugIndexCallback action3 = new DebugIndexCallback(this.activity, 0);

                DebugSettings.DebugSettingsProvider provider3 = DebugSettings.provider;
                DebugSettings settings3 = provider3.getInstance(this.activity);
                PrefsHelper prefs3 = PrefsHelper.holder.getInstance(settings3.getContext());
                String key3 = DebugSettings.KEY_INDEX_MODE;
                int indexMode = prefs3.getInt(0, key3);
                int selected2 = 0;
                if (indexMode != 0) {
                    if (indexMode == 1) {
                        selected2 = 1;
                    } else if (indexMode == 2) {
                        selected2 = 2;
                    }
                }

                this.dialogHost.showChoiceDialog(items3, selected2, action3);
                return;
            case 3:
                // Four labels, one per stored value in the table below.
                String[] items4 = new String[]{AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", "")};
                DebLevelAction action4 = new DebLevelAction(this.activity, 2);

                DebugSettings.DebugSettingsProvider provider4 = DebugSettings.provider;
                DebugSettings settings4 = provider4.getInstance(this.activity);
                PrefsHelper prefs4 = PrefsHelper.holder.getInstance(settings4.getContext());
                String key4 = DebugSettings.KEY_LEVEL_MODE;
                int levelMode = prefs4.getInt(0, key4);
                int selected3 = 0;
                // Not an identity table: stored 0, 1, 6 and 99 map to positions 0, 1, 2 and 3. A
                // stored 6 preselects the third label; a stored 5 preselects the first.
                if (levelMode != 0) {
                    if (levelMode == 1) {
                        selected3 = 1;
                    } else if (levelMode == 6) {
                        selected3 = 2;
                    } else if (levelMode == 99) {
                        selected3 = 3;
                    }
                }

                this.dialogHost.showChoiceDialog(items4, selected3, action4);
                return;
            default:
                // Reached for any actionId other than 0–3, including negative ones.
                String[] items5 = new String[]{AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", "")};
                DebLevelAction action5 = new DebLevelAction(this.activity, 0);

                DebugSettings.DebugSettingsProvider provider5 = DebugSettings.provider;
                DebugSettings settings5 = provider5.getInstance(this.activity);
                PrefsHelper prefs5 = PrefsHelper.holder.getInstance(settings5.getContext());
                String key5 = DebugSettings.KEY_TOAST_LEVEL;
                int toastLevel = prefs5.getInt(0, key5);
                int selected4 = 0;
                // Identity table over 0–3; any other stored value preselects position 0.
                if (toastLevel != 0) {
                    if (toastLevel == 1) {
                        selected4 = 1;
                    } else if (toastLevel == 2) {
                        selected4 = 2;
                    } else if (toastLevel == 3) {
                        selected4 = 3;
                    }
                }

                this.dialogHost.showChoiceDialog(items5, selected4, action5);
        }
    }
}
