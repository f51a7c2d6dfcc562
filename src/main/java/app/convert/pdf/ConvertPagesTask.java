/*
 * Action0 that hands a captured list of pages to an ImgToPDFChooseActivity through onItemsSelected
 * when invoked. It then returns Unit.
 */
package app.convert.pdf;

import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity;

import java.util.ArrayList;

import functions.Action0;
import kotlin.Unit;

public final class ConvertPagesTask implements Action0 {
    public final int kind;
    public final ImgToPDFChooseActivity activity;
    public final ArrayList pages;

    public ConvertPagesTask(ImgToPDFChooseActivity ref, ArrayList pages, int kind) {
        this.kind = kind;
        this.activity = ref;
        this.pages = pages;
    }

    @Override
    public final Object invoke() {
        ImgToPDFChooseActivity ref = activity;
        ArrayList items = pages;
        // Both branches make the same call, so any kind value gives the same result.
        switch (kind) {
            case 0: {
                ImgToPDFChooseActivity.Companion companion = ImgToPDFChooseActivity.companion;
                ref.onItemsSelected(items);
                break;
            }
            default: {
                ImgToPDFChooseActivity.Companion companion = ImgToPDFChooseActivity.companion;
                ref.onItemsSelected(items);
                break;
            }
        }
        // Unit is returned because Action0 must return an Object; it carries no data.
        return Unit.INSTANCE;
    }
}
