/*
 * A no-argument action whose result depends only on kind. Kind 0 logs an update_notice event and
 * kind 2 logs a template event. Kind 6 returns a new DefaultValue. Every other kind from 0 to 9
 * only reads a static field, or nothing, and returns Unit. Any kind outside 0 to 9 returns
 * Boolean.FALSE.
 */
package R;

import all.documentreader.filereader.office.viewer.MainActivity;
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity;
import all.documentreader.filereader.office.viewer.pages.NotificationActivity;
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity;
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity;

import app.core2.AppHelper;
import app.util4.CommonUtils;
import lang.Unit;
import functions.Action0;
import values.DefaultValue;

public final class LazyInitAction implements Action0 {
    /**
     * Fixed at construction, so each instance always takes the same branch.
     */
    public final int kind;

    public LazyInitAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                String action = NotificationActivity.EXTRA_NOTIFICATION_ACTION;
                CommonUtils.logEvent("update_notice", AppHelper.decodeString("", ""));
                return Unit.INSTANCE;
            case 1:
                TemplateEditorActivity.Companion editorCompanion1 = TemplateEditorActivity.companion;
                return Unit.INSTANCE;
            case 2:
                TemplateEditorActivity.Companion editorCompanion2 = TemplateEditorActivity.companion;
                CommonUtils.logTemplate(AppHelper.decodeString("", ""));
                return Unit.INSTANCE;
            case 3:
                TemplateEditorActivity.Companion editorCompanion3 = TemplateEditorActivity.companion;
                return Unit.INSTANCE;
            case 4:
                return Unit.INSTANCE;
            case 5:
                MainActivity.Companion companion2 = MainActivity.companion;
                return Unit.INSTANCE;
            case 6:
                // A new DefaultValue is created on every call, so results from separate calls are
                // distinct objects.
                return new DefaultValue();
            case 7:
                return Unit.INSTANCE;
            case 8:
                ObvaLiaActivity.Launcher launcher = ObvaLiaActivity.launcher;
                return Unit.INSTANCE;
            case 9:
                ImgToPDFChooseActivity.Companion companion = ImgToPDFChooseActivity.companion;
                return Unit.INSTANCE;
            default:
                // Negative kinds and kinds above 9 land here. They return a Boolean instead of
                // Unit, so callers must expect either type.
                return Boolean.FALSE;
        }
    }
}
