/*
 * Groups four unrelated no-argument actions chosen by kind. Each action reads two untyped captured
 * objects whose real types depend on kind. Kind 0 logs a cleanup dialog's message and opens the
 * recycle bin. Kind 1 hands a list to the image preview screen's adjust step and closes it. Kind 2
 * passes selection ids to the image-to-PDF chooser. Any other kind updates that chooser's empty
 * state from a file tree. Callers must pair each kind with matching first and second types, or the
 * casts throw ClassCastException.
 */
package R;

import all.documentreader.filereader.office.viewer.convert.ImgChoosePreviewActivity;
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity;
import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity;
import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity;

import android.view.View;

import androidx.constraintlayout.widget.Group;

import app.core2.AppHelper;
import app.dialog.CleanupDialog;
import app.util4.CommonUtils;
import lang.Unit;
import io.cache.FileNode;
import functions.Action0;

import java.util.ArrayList;
import java.util.List;

public final class ChooserAction implements Action0 {
    public final Object first;
    public final Object second;

    /**
     * Values other than 0, 1 and 2 all take the default branch, which expects a List of FileNode
     * first and the chooser activity second.
     */
    public final int kind;

    public ChooserAction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                CleanupDialog fragment = (CleanupDialog) first;
                CommonUtils.logFileMore(AppHelper.decodeString("", "").concat(fragment.getMessage()));
                int requestCode = RecycleBinActivity.REQUEST_CODE;
                RecycleBinActivity.Companion.start(2, (AddedFileListActivity) second);
                break;
            case 1:
                ImgChoosePreviewActivity.Companion companion = ImgChoosePreviewActivity.Companion;
                ArrayList arrayList = (ArrayList) second;
                ImgChoosePreviewActivity activity = (ImgChoosePreviewActivity) first;
                activity.openAdjust(arrayList);
                // The preview screen is closed right after the list has been handed to openAdjust.
                activity.finish();
                break;
            case 2:
                ImgToPDFChooseActivity.Companion companion2 = ImgToPDFChooseActivity.companion;
                ArrayList ids = (ArrayList) second;
                ((ImgToPDFChooseActivity) first).handleSelection(ids);
                break;
            default:
                ImgToPDFChooseActivity.Companion companion3 = ImgToPDFChooseActivity.companion;
                List<FileNode> list = (List<FileNode>) first;
                // The tree counts as empty when there are no nodes, or when its only node has no
                // children. For example, one root with zero children gives true. On an empty list
                // the size check fails first, so get(0) is never reached.
                boolean isEmpty = (list.size() == 1 && ((FileNode) list.get(0)).children.isEmpty()) || list.isEmpty();
                ImgToPDFChooseActivity activity2 = (ImgToPDFChooseActivity) second;
                Group group = activity2.emptyGroup;
                if (group != null) {
                    // 0 is View.VISIBLE and 8 is View.GONE. When the tree is empty, the empty
                    // group is shown, emptyView is hidden and the action view is disabled.
                    // Otherwise the reverse applies. The null checks skip any view that is absent.
                    group.setVisibility(isEmpty ? 0 : 8);
                }
                View view = activity2.emptyView;
                if (view != null) {
                    view.setVisibility(isEmpty ? 8 : 0);
                }
                View view2 = activity2.actionView;
                if (view2 != null) {
                    view2.setEnabled(!isEmpty);
                }
                break;
        }
        return Unit.INSTANCE;
    }

}
