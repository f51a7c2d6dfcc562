/*
 * Action0 on an ImgToPDFChooseActivity whose return type depends on kind. Kind 0 shows the chooser
 * and returns Unit. Kind 1 returns a Boolean that says whether the guide is still active. Any
 * other kind returns a new GalleryAdapter over the selected items.
 */
package app.convert.pdf;

import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity;
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity.ItemScrollHelper;

import functions.Action0;
import kotlin.Unit;
import app.preview.GalleryAdapter;
import guide.GuideController;

public final class ImgToPdfTaskFactory implements Action0 {
    public final int kind;
    public final ImgToPDFChooseActivity activity;

    public ImgToPdfTaskFactory(ImgToPDFChooseActivity ref, int kind) {
        this.kind = kind;
        this.activity = ref;
    }

    @Override
    public final Object invoke() {
        ImgToPDFChooseActivity ref = activity;
        switch (kind) {
            case 0: {
                ImgToPDFChooseActivity.Companion companion = ImgToPDFChooseActivity.companion;
                ref.showChooser();
                break;
            }
            case 1: {
                GuideController controller = ref.guideController;
                // True while the controller reports running or guideCompleted is false. A null
                // controller counts as not running. Example: null controller with guideCompleted
                // false gives true; a stopped controller with guideCompleted true gives false.
                return ((controller != null ? controller.running : false) || !ref.guideCompleted);
            }
            default: {
                ImgToPDFChooseActivity.Companion companion = ImgToPDFChooseActivity.companion;
                // The adapter gets the activity's current selected items and a scroll helper bound
                // to the same activity.
                return new GalleryAdapter(ref, ref.getSelectedItems(), new ItemScrollHelper(ref));
            }
        }
        return Unit.INSTANCE;
    }
}
