package app.dialog2;

import all.documentreader.filereader.office.viewer.ad.AdState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Shows the memory dialog for the given token and clears the ad state's pending dismiss action.
 */
public final class TokenAction implements Function0<Unit> {

    public final MainDialogHelper owner;

    public final long token;

    public TokenAction(MainDialogHelper owner, long token) {
        this.owner = owner;
        this.token = token;
    }

    @Override
    public final Unit invoke() {
        long token = this.token;
        MainDialogHelper mainDialogHelper = this.owner;
        MemoryDialogCheck.Companion.showMemoryDialog(mainDialogHelper, token);
        AdState.Companion.getInstance(mainDialogHelper.getPopActivity()).setDismissAction(null);
        return Unit.INSTANCE;
    }
}
