/*
 * Action0 used to close or reset an ImgToPDFChooseActivity. Kinds 0 and 1 finish the activity. Any
 * other kind refreshes ConvertRepository and calls resetLoading, leaving the activity open. Unit
 * is returned in every case.
 */
package app.convert.pdf;

import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity;

import io.cache.ConvertRepository;

import functions.Action0;
import kotlin.Unit;

public final class ImgToPdfCloseTask implements Action0 {
    public final int kind;
    public final ImgToPDFChooseActivity activity;

    public ImgToPdfCloseTask(ImgToPDFChooseActivity ref, int kind) {
        this.kind = kind;
        this.activity = ref;
    }

    @Override
    public final Object invoke() {
        ImgToPDFChooseActivity ref = activity;
        switch (kind) {
            case 0: {
                ImgToPDFChooseActivity.Companion companion = ImgToPDFChooseActivity.companion;
                ref.finish();
                break;
            }
            case 1: {
                ImgToPDFChooseActivity.Companion companion = ImgToPDFChooseActivity.companion;
                ref.finish();
                break;
            }
            default: {
                ImgToPDFChooseActivity.Companion companion = ImgToPDFChooseActivity.companion;
                ref.getSelectedItems().getClass();
                ConvertRepository.INSTANCE.getClass();
                // The repository is refreshed before resetLoading, so the reset follows the
                // refresh request.
                ConvertRepository.refresh();
                ref.resetLoading();
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
