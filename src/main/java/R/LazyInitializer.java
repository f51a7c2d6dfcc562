/*
 * Function0 whose result is fixed by the index given at construction. Index 5 returns a newly
 * created single-thread executor, and index 9 returns a new ListModel. Every other index,
 * including negative values or values above 9, returns gd.m_2.a. The companion and constant reads
 * in some branches do not change what is returned.
 */
package R;

import all.documentreader.filereader.office.viewer.convert.ImgChoosePreviewActivity;
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity;
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity;
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity;
import all.documentreader.filereader.office.viewer.utils.debug.IapAnimActivity;

import app.storage2.ListModel;

import java.util.concurrent.Executors;

public final class LazyInitializer implements kotlin.jvm.functions.Function0<Object> {
    public final int index;

    public LazyInitializer(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return gd.m_2.a;
            case 1:
                TemplateEditorActivity.Companion companion = TemplateEditorActivity.Companion;
                return gd.m_2.a;
            case 2:
                return gd.m_2.a;
            case 3:
                TemplateListActivity.Companion launcher = TemplateListActivity.Companion;
                return gd.m_2.a;
            case 4:
                return gd.m_2.a;
            case 5:
                // Each invoke with index 5 creates another executor with its own thread, so a
                // caller that wants one shared worker has to keep the first result.
                return Executors.newSingleThreadExecutor();
            case 6:
                return gd.m_2.a;
            case 7:
                return gd.m_2.a;
            case 8:
                ImgChoosePreviewActivity.Companion previewCompanion = ImgChoosePreviewActivity.Companion;
                return gd.m_2.a;
            case 9:
                ImgToPDFChooseActivity.Companion chooseCompanion = ImgToPDFChooseActivity.Companion;
                return new ListModel();
            // Any index not matched above ends here and returns the same object as indexes 0 to 4
            // and 6 to 8.
            default:
                int defaultIndex = IapAnimActivity.DEFAULT_INDEX;
                return gd.m_2.a;
        }
    }
}
