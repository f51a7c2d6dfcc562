package app.dialog2;

import all.documentreader.filereader.office.viewer.ad.AdState;

import gd.m_2;

/**
 * Shows the memory dialog for the given token and clears the ad state's pending callback.
 */
public final class TokenAction implements ud.a_2 {

    public final MainDialogHelper owner;

    public final long token;

    public TokenAction(MainDialogHelper owner, long token) {
        this.owner = owner;
        this.token = token;
    }

    @Override
    public final Object invoke() {
        long token = this.token;
        MainDialogHelper mainDialogHelper = this.owner;
        DialogChecks.MemoryDialogCheck.showMemoryDialog(mainDialogHelper, token);
        AdState.Companion.getInstance(mainDialogHelper.activity).pendingCallback = null;
        return m_2.a;
    }
}
