/*
 * Opens a debug choice dialog when a debug option row is clicked, or in one case starts a
 * background load instead. The type passed at construction selects the branch. Dialog branches
 * read the stored int for their key through PrefsHelper on the DebugSettings context, turn it into
 * a list position, and pass labels, position and a callback to the host's showChoiceDialog. The
 * type 1 branch instead hands a LoadTask wrapping the host to AppHelper.startCoroutine and shows
 * no dialog.
 */
package app.debug.listeners;

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity;
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings;

import android.view.View;

import app.common.PrefsHelper;
import app.core2.AppHelper;

public final class DebugOptionClickListener implements View.OnClickListener {
    /**
     * Values 0 to 3 have their own branch; anything else reaches the default branch.
     */
    public final int type;
    public final DebActivity activity;
    public final DebugSettingsAdapter host;

    public DebugOptionClickListener(DebActivity activity, DebugSettingsAdapter host, int type) {
        this.type = type;
        this.activity = activity;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                String[] stringArray = {AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", "")};
                DebugSettings settings = DebugSettings.provider.getInstance(activity);
                String key = DebugSettings.KEY_LEVEL_CHOICE;
                PrefsHelper preferences = PrefsHelper.holder.getInstance(settings.getContext());
                // Stored 0 to 3 become the same position and other values become 0; for a stored
                // 3, candidate climbs through 1, 2 and 3 before it matches.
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
                DebugLevelCallback callback = new DebugLevelCallback(activity, 0);
                host.showChoiceDialog(stringArray, selected, callback);
                break;
            }
            case 1: {
                // Unlike every other branch, this one neither reads a preference nor calls
                // showChoiceDialog; its work is handed to the LoadTask run by
                // AppHelper.startCoroutine.
                LoadTask callback = new LoadTask(host, null);
                AppHelper.startCoroutine(activity, null, callback, 3);
                break;
            }
            case 2: {
                String[] stringArray = {AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", "")};
                DebugSettings settings = DebugSettings.provider.getInstance(activity);
                String key = DebugSettings.KEY_INDEX_CHOICE;
                PrefsHelper preferences = PrefsHelper.holder.getInstance(settings.getContext());
                // Same ladder as the first branch, on KEY_INDEX_CHOICE: 0 to 3 map to themselves
                // and anything else maps to 0.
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
                DebugIndexCallback callback = new DebugIndexCallback(activity, 1);
                host.showChoiceDialog(stringArray, selected, callback);
                break;
            }
            case 3: {
                // Only three labels here, so the ladder stops at 2: a stored 3 fails every test
                // and opens at position 0.
                String[] stringArray = {AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", "")};
                DebugSettings settings = DebugSettings.provider.getInstance(activity);
                String key = DebugSettings.KEY_ACTION_CHOICE;
                PrefsHelper preferences = PrefsHelper.holder.getInstance(settings.getContext());
                int cur = preferences.getInt(0, key);
                int selected = 0;
                int candidate = 1;
                if (cur != 0) {
                    if (cur != candidate) {
                        candidate = 2;
                        if (cur == 2) {
                            selected = candidate;
                        }
                    } else {
                        selected = candidate;
                    }
                }
                ButtonClickAction callback = new ButtonClickAction(activity, 3);
                host.showChoiceDialog(stringArray, selected, callback);
                break;
            }
            default: {
                String[] stringArray = {AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", "")};
                DebugSettings settings = DebugSettings.provider.getInstance(activity);
                // KEY_LEVEL_CODE holds codes rather than positions, unlike KEY_LEVEL_CHOICE in the
                // first branch, where the stored value equals the position.
                String key = DebugSettings.KEY_LEVEL_CODE;
                PrefsHelper preferences = PrefsHelper.holder.getInstance(settings.getContext());
                int cur = preferences.getInt(0, key);
                int selected = 0;
                // stored codes 0, 5, 1, 99 map to list positions 0..3
                if (cur != 0) {
                    // The tests check 1 before 5, but each one is an equality check, so their
                    // order does not change the result. A stored 5 fails the 1 test, matches 5 and
                    // selects 1, and an unlisted code such as 2 stays at 0.
                    if (cur != 1) {
                        if (cur != 5) {
                            if (cur == 99) {
                                selected = 3;
                            }
                        } else {
                            selected = 1;
                        }
                    } else {
                        selected = 2;
                    }
                }
                DebugLevelCallback callback = new DebugLevelCallback(activity, 2);
                host.showChoiceDialog(stringArray, selected, callback);
                break;
            }
        }
    }
}
