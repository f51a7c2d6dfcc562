package app.debug.listeners;

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity;
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings;

import app.common.PrefsHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stores the action picked in the debug panel's action-choice dialog (positions 0..2 are stored
 * as they are, the codes that the panel reads back).
 */
public final class ButtonClickAction implements Function1<Integer, Unit> {
    public final DebActivity activity;
    public final int actionId;

    public ButtonClickAction(DebActivity activity, int actionId) {
        this.activity = activity;
        this.actionId = actionId;
    }

    @Override
    public final Unit invoke(Integer which) {
        DebugSettings settings = DebugSettings.provider.getInstance(activity);
        PrefsHelper.putInt(PrefsHelper.holder.getInstance(settings.getContext()), DebugSettings.KEY_ACTION_CHOICE, which);
        return Unit.INSTANCE;
    }
}
