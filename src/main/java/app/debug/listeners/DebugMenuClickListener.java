/*
 * Turns a click on one debug menu row into a single-choice dialog. The type given at construction
 * fixes which row this listener serves, and onClick branches on it. Most branches build the option
 * labels, read the stored int for that row through PrefsHelper on the DebugSettings context, turn
 * the stored value into a list position, and pass labels, position and a result callback to the
 * host's showChoiceDialog. The callback object handles what the user then picks. The type 1 branch
 * opens its dialog at position 0 without reading any stored value.
 */
package app.debug.listeners;

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity;
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings;

import android.view.View;

import app.common.PrefsHelper;
import app.core2.AppHelper;

public final class DebugMenuClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; values 0 to 5 have their own branch and any other value falls
     * through to the default branch.
     */
    public final int type;
    public final DebActivity activity;
    /**
     * Receives every dialog request through showChoiceDialog.
     */
    public final DebugSettingsAdapter host;

    public DebugMenuClickListener(DebActivity activity, DebugSettingsAdapter host, int type) {
        this.type = type;
        this.activity = activity;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // In every branch the position passed to showChoiceDialog stays below the number of labels
        // built in that branch, so a stored value never selects past the end of the list.
        switch (type) {
            case 0: {
                String[] stringArray = {AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", "")};
                DebugSettings settings = DebugSettings.provider.getInstance(activity);
                String key = DebugSettings.KEY_MENU_INDEX;
                PrefsHelper preferences = PrefsHelper.holder.getInstance(settings.getContext());
                // Stored values 0 to 3 become the same position and anything else becomes position
                // 0; candidate is reused to hold each value being tested.
                int cur = preferences.getInt(0, key);
                int selected = 0;
                int candidate = 1;
                // Trace for a stored 2: it is not 0 and not 1, candidate becomes 2 and matches, so
                // selected is 2. For a stored 7, candidate reaches 3 but does not match, so
                // selected stays 0.
                if (cur != 0) {
                    if (cur != candidate) {
                        candidate = 2;
                        if (cur != 2) {
                            candidate = 3;
                            if (cur == 3) {
                                selected = candidate;
                            }
                        } else {
                            selected = candidate;
                        }
                    } else {
                        selected = candidate;
                    }
                }
                // The callback is built with 2, which differs from the values passed by the other
                // DebugIndexCallback branches here (5 and 3).
                DebugIndexCallback callback = new DebugIndexCallback(activity, 2);
                host.showChoiceDialog(stringArray, selected, callback);
                break;
            }
            case 1: {
                String[] stringArray = {AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", "")};
                // Unlike the other branches, this one reads no stored value, so the dialog opens
                // on the first label every time.
                DebugSettings.provider.getInstance(activity);
                DebOptionClickHandler callback = new DebOptionClickHandler(activity, 0);
                host.showChoiceDialog(stringArray, 0, callback);
                break;
            }
            case 2: {
                // Only three labels, so valid positions are 0 to 2.
                String[] stringArray = {AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", "")};
                DebugSettings settings = DebugSettings.provider.getInstance(activity);
                // The default branch reads this same key but maps it differently. A stored 6 shows
                // as position 2 there and as position 0 here, because this branch only recognises
                // 0, 1 and 99.
                String key = DebugSettings.KEY_INDEX_CODE;
                PrefsHelper preferences = PrefsHelper.holder.getInstance(settings.getContext());
                int cur = preferences.getInt(0, key);
                int selected = 0;
                // Stored 0 and 1 keep their value as the position, 99 becomes the last position 2,
                // and any other code opens at 0.
                if (cur != 0) {
                    if (cur != 1) {
                        if (cur == 99) {
                            selected = 2;
                        }
                    } else {
                        selected = 1;
                    }
                }
                DebugIndexCallback callback = new DebugIndexCallback(activity, 5);
                host.showChoiceDialog(stringArray, selected, callback);
                break;
            }
            case 3: {
                String[] stringArray = {AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", "")};
                DebugSettings settings = DebugSettings.provider.getInstance(activity);
                String key = DebugSettings.KEY_OPTION_CHOICE;
                PrefsHelper preferences = PrefsHelper.holder.getInstance(settings.getContext());
                // Same ladder as the first branch: 0 to 3 map to themselves and other values map
                // to 0.
                int cur = preferences.getInt(0, key);
                int selected = 0;
                int candidate = 1;
                if (cur != 0) {
                    if (cur != candidate) {
                        candidate = 2;
                        if (cur != 2) {
                            candidate = 3;
                            if (cur == 3) {
                                selected = candidate;
                            }
                        } else {
                            selected = candidate;
                        }
                    } else {
                        selected = candidate;
                    }
                }
                DebOptionClickHandler callback = new DebOptionClickHandler(activity, 1);
                host.showChoiceDialog(stringArray, selected, callback);
                break;
            }
            case 4: {
                String[] stringArray = {AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", "")};
                DebugSettings settings = DebugSettings.provider.getInstance(activity);
                String key = DebugSettings.KEY_OPTION_MODE;
                PrefsHelper preferences = PrefsHelper.holder.getInstance(settings.getContext());
                // This branch passes 2 to getInt where the other branches pass 0. A stored 1 opens
                // on the middle label and a stored 5 on the first.
                int cur = preferences.getInt(2, key);
                // stored values are listed in reverse order: 0 -> 2, 1 -> 1, others -> 0
                int selected = 2;
                if (cur != 0) {
                    selected = 1;
                    if (cur != 1) {
                        selected = 0;
                    }
                }
                DebOptionClickHandler callback = new DebOptionClickHandler(activity, 3);
                host.showChoiceDialog(stringArray, selected, callback);
                break;
            }
            case 5: {
                String[] stringArray = {AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", "")};
                DebugSettings settings = DebugSettings.provider.getInstance(activity);
                String key = DebugSettings.KEY_WRITE_CHOICE;
                PrefsHelper preferences = PrefsHelper.holder.getInstance(settings.getContext());
                // Same 0 to 3 ladder as the first branch, read from KEY_WRITE_CHOICE; a stored 3
                // opens the fourth label.
                int cur = preferences.getInt(0, key);
                int selected = 0;
                int candidate = 1;
                if (cur != 0) {
                    if (cur != candidate) {
                        candidate = 2;
                        if (cur != 2) {
                            candidate = 3;
                            if (cur == 3) {
                                selected = candidate;
                            }
                        } else {
                            selected = candidate;
                        }
                    } else {
                        selected = candidate;
                    }
                }
                DebWriteAction callback = new DebWriteAction(activity, 1);
                host.showChoiceDialog(stringArray, selected, callback);
                break;
            }
            // Reached for any type outside 0 to 5, so a type such as 6 or -1 opens this dialog.
            default: {
                String[] stringArray = {AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", "")};
                DebugSettings settings = DebugSettings.provider.getInstance(activity);
                String key = DebugSettings.KEY_INDEX_CODE;
                PrefsHelper preferences = PrefsHelper.holder.getInstance(settings.getContext());
                int cur = preferences.getInt(0, key);
                int selected = 0;
                // Codes 0, 1, 6 and 99 become positions 0 to 3 in that order. A stored 6 passes
                // the 0 and 1 tests and lands on 2, while an unknown code such as 4 fails all
                // tests and opens at 0.
                if (cur != 0) {
                    if (cur != 1) {
                        if (cur != 6) {
                            if (cur == 99) {
                                selected = 3;
                            }
                        } else {
                            selected = 2;
                        }
                    } else {
                        selected = 1;
                    }
                }
                DebugIndexCallback callback = new DebugIndexCallback(activity, 3);
                host.showChoiceDialog(stringArray, selected, callback);
                break;
            }
        }
    }
}
