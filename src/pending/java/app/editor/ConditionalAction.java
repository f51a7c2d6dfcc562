/*
 * A one-argument callback that takes a Boolean and chooses its behaviour by kind; the three Object
 * fields are cast to types that depend on the kind. With kind 0, a true result applies the font
 * name to a TemplateTextView and then invokes the TemplateDialog. Any other kind treats a true
 * result as success and refreshes the file item in the AllFilesFragment's pager adapter. It then
 * shows a result toast and clears StorageHelper's dirs-checked flag whatever the result. Both
 * paths return Unit.
 */
package app.editor;

import app.actions.TemplateDialog;

import android.lib.templatelib.editor.TemplateTextView;
import android.widget.Toast;

import app.filelist.actions.AllFilesFragment;
import model.FileItem;
import kotlin.jvm.functions.Function1;
import app.list.FileSectionAdapter;
import app.pages.decor.ToastUtils;
import app.storage3.StorageHelper;
import app.ui2.BaseActivity;
import kotlin.Unit;

public final class ConditionalAction implements Function1 {

    public final int kind;
    public final Object target;
    public final Object value;
    public final Object action;

    public ConditionalAction(int kind, Object target, Object value, Object action) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.action = action;
    }

    @Override
    public final Object invoke(final Object obj) {
        // The casts are unchecked, so fields of the wrong type for the kind throw
        // ClassCastException, and a null argument throws NullPointerException on unboxing.
        switch (this.kind) {
            case 0:
                final boolean booleanValue = ((Boolean) obj).booleanValue();
                final TemplateTextView templateTextView = (TemplateTextView) this.target;
                final String str = (String) this.value;
                final TemplateDialog templateDialog = (TemplateDialog) this.action;
                if (booleanValue) {
                    templateTextView.setFontFamilyName(str);
                    // The dialog is invoked only after the font has been set, so it sees the new
                    // family name.
                    templateDialog.invoke();
                } else {
                    int i = TemplateTextView.defaultValue;
                }
                break;
            default:
                final AllFilesFragment allFilesFragment = (AllFilesFragment) this.target;
                final FileItem fileItem = (FileItem) this.value;
                final BaseActivity baseActivity = (BaseActivity) this.action;
                final boolean booleanValue2 = ((Boolean) obj).booleanValue();
                if (booleanValue2) {
                    // If the adapter is null the refresh is skipped, but the toast and flag reset
                    // still run.
                    FileSectionAdapter fileSectionAdapter = allFilesFragment.getPagerAdapter();
                    if (fileSectionAdapter != null) {
                        fileSectionAdapter.updateFileModel(null, fileItem);
                    }
                }
                Toast toast = ToastUtils.currentToast;
                // The toast reports the Boolean outcome, so failures are shown too; for example,
                // false gives a failure toast and no adapter update.
                ToastUtils.showResultToast(baseActivity, booleanValue2, false);
                StorageHelper.INSTANCE.setDirsChecked(false);
                break;
        }
        return Unit.INSTANCE;
    }
}
