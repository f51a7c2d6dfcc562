/*
 * Action0 that finishes its ImageSingleChooseActivity and returns Unit.
 */
package app.convert.pdf;

import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity;

import functions.Action0;
import kotlin.Unit;

public final class FinishTask implements Action0 {
    public final int kind;
    public final ImageSingleChooseActivity activity;

    public FinishTask(ImageSingleChooseActivity ref, int kind) {
        this.kind = kind;
        this.activity = ref;
    }

    @Override
    public final Object invoke() {
        // Kind 1 and every other kind both call finish, so kind does not change the outcome.
        switch (kind) {
            case 1: {
                ImageSingleChooseActivity.Companion companion = ImageSingleChooseActivity.companion;
                activity.finish();
                break;
            }
            default: {
                ImageSingleChooseActivity.Companion companion = ImageSingleChooseActivity.companion;
                activity.finish();
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
