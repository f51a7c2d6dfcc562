package lib.android.wps.system;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import lib.android.wps.pg.control.Presentation;
import lib.android.wps.ss.control.ExcelView;
import lib.android.wps.system.beans.pagelist.APageListView;
import lib.android.wps.wp.control.Word;
import settings.ReaderOptions;

/**
 * The office engine stand-in's main control for one open document: FileReaderThread reads the
 * file with the reader for its kind and hands the model (a TextModel) to frame (ReaderHandler),
 * which builds the view for it here (Word, ExcelView or Presentation) and tells the screen
 * (uiCallback) that the document is loaded.
 */
public class ReaderSession implements ReaderControl
{
    public boolean cancelled;
    public DocumentReader reader;
    /** The control whose activity a back press goes to: this session. */
    public ReaderControl control = this;
    public final ErrorHub errorHub = new ErrorHub(this);
    public Handler progressHandler;
    public ReaderUiCallback uiCallback;
    public ReaderOptions options = new ReaderOptions();
    public boolean editable;
    public String filePath;
    /** 0 while the file is read, 1 once it is shown. */
    public int openState;
    public final ReaderHandler frame;
    public TextModel model;
    public DocumentFrame view;
    public int shownPart;
    public final TextFinder finder = new TextFinder(this);

    public ReaderSession(final ReaderUiCallback uiCallback) {
        this.uiCallback = uiCallback;
        this.frame = new ReaderHandler(this, Looper.getMainLooper());
    }

    /** Builds the view for a loaded model and tells the screen; runs on the main thread. */
    public static void onModelLoaded(final ReaderSession session, final Object model) throws Exception {
        if (!(model instanceof TextModel)) throw new IllegalStateException("no document model");
        session.model = (TextModel) model;
        final Activity activity = session.getActivity();
        switch (session.model.kind) {
            case TextModel.KIND_SHEET:
                session.view = new ExcelView(activity, session);
                break;
            case TextModel.KIND_SLIDE:
                session.view = new Presentation(activity, session);
                break;
            default:
                session.view = new Word(activity, session);
        }
        session.openState = 1;
        session.uiCallback.onDocumentLoaded();
    }

    /** The texts of the pages shown (the shown sheet's, for a workbook). */
    public List<String> getShownPages() {
        final TextModel shown = model;
        return shown == null ? new ArrayList<String>() : shown.getPages(shownPart);
    }

    public APageListView getPageListView() {
        final DocumentFrame shown = view;
        return shown == null ? null : shown.listView;
    }

    /** What holds the page control: this session. */
    public ReaderControl getPageManager() {
        return this;
    }

    @Override
    public ReaderOptions getOptions() {
        return options;
    }

    @Override
    public ReaderUiCallback getUiCallback() {
        return uiCallback;
    }

    @Override
    public PageControl getPageControl() {
        return finder;
    }

    @Override
    public void dispose() {
        cancelled = true;
        if (reader != null) {
            reader.abortReader();
            reader.dispose();
            reader = null;
        }
        finder.scrollToTop();
        view = null;
        model = null;
    }

    /** The stand-in reads the whole file in getModel, so background-reading messages need no work. */
    @Override
    public void sendMessage(final int what, final Object obj) {
    }

    /** No engine property is kept by the stand-in. */
    @Override
    public Object getProperty(final int i) {
        return null;
    }

    @Override
    public void clearState() {
        finder.reset();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isReady() {
        return openState == 1;
    }

    @Override
    public Activity getActivity() {
        return uiCallback.getActivity();
    }

    @Override
    public ErrorHub getErrorHub() {
        return errorHub;
    }

    @Override
    public byte getFlags() {
        return 0;
    }

    @Override
    public int getState() {
        return openState;
    }

    @Override
    public boolean isSaving() {
        return false;
    }
}
