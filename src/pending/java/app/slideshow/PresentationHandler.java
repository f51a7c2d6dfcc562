/*
 * Routes numbered events from a reader session to a slide-presentation view, and exposes session
 * parts and view state through overridden accessors. onEvent drops every event once disposed is
 * set or while presentationView is null. Some event cases act on the view directly, while others
 * post a Runnable to the view so the work runs later from its message queue, and those runnables
 * check disposed again. The public fields app and presentationView must be assigned before events
 * arrive, because most branches use app without a null check. pendingSlide links the set-slide
 * event to the all-loaded event, which completes a jump that had to wait until more slides were
 * loaded.
 */
package app.slideshow;

import app.tasks3.HandlerTask;
import app.tasks3.TaskRunnable;

import control.Logger2;

import android.app.Activity;
import android.view.View;

import document.DocumentInfo;

import java.util.List;
import java.util.Vector;

import lib.android.wps.pg.control.PGPrintMode;
import lib.android.wps.pg.control.Presentation;
import lib.android.wps.system.PageControl;
import lib.android.wps.system.ReaderSession;
import lib.android.wps.system.ReaderUiCallback;
import lib.android.wps.system.ErrorHub;

import options.ReaderOptions;

import slide.ShapeGroup;

import app.document.DocumentView;
import viewer.PerfLogger;

/**
 * ppt展示文件
 */
public class PresentationHandler extends Logger2 {
    /**
     * Session that supplies documentView, options, errorHub and the paused flag; it is
     * dereferenced unchecked in most event cases and accessors.
     */
    public ReaderSession        app;
    public boolean              disposed;
    /**
     * Null means there is no view yet; onEvent, getFindHelper, getCurrentPageNumber and
     * getPropertyValue return early or return 0/null in that case.
     */
    public  Presentation        presentationView;
    /**
     * Set by the set-slide event when the target is at or past getRealSlideCount(); cleared by the
     * next set-slide event or once the all-loaded event performs the jump.
     */
    public boolean              pendingSlide;

    public PresentationHandler() {
        super(0);
    }

    /**
     * this handler's action
     *
     * @param what   通知事件id
     * @param object 通知的参数数据
     */
    @Override
    public void onEvent(int what, Object object) {
        // Events are ignored after dispose or before a view exists. Posted runnables check
        // disposed again because they run later.
        if (disposed) return;
        if (presentationView == null) return;
        switch (what) {
            case -268435456:
            case 1342177281: {
                // postInvalidate schedules the redraw through the view's message queue, so these
                // two ids can be handled from a non-UI thread.
                presentationView.postInvalidate();
                break;
            }
            case 19: {
                final Presentation p = presentationView;
                if (p != null) {
                    PerfLogger.holder.get().mark(
                            "begin_init_ppt");
                    /* 缩放比为100%时，默认使其适应屏幕 */
                    if ((int) (p.printMode.getZoom() * 100) == 100) {
                        // The zoom is truncated to whole percent, so 1.0f and 1.005f (100.5 → 100)
                        // both trigger fitting, while 0.999f (99.9 → 99) does not.
                        // Integer.MIN_VALUE is passed for both outer setZoom arguments together
                        // with the fit zoom.
                        PGPrintMode printMode = p.printMode;
                        printMode.listView.setZoom(
                                true, Integer.MIN_VALUE,
                                printMode.getFitZoom(),
                                Integer.MIN_VALUE);
                    }
                }
                break;
            }
            case 20: {
                presentationView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (disposed) return;
                                DocumentView documentView = app.documentView;
                                if (documentView != null) {
                                    documentView.getClass();
                                }
                            }
                        });
                break;
            }
            case 26: {
                // Print-mode changes are not forwarded while the view is detached from any parent.
                if (presentationView.getParent() == null)
                    break;
                // The cast to Boolean happens inside the runnable, so a wrong argument type fails
                // when the runnable runs, not when the event arrives.
                presentationView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (disposed) return;
                                app.documentView.onPrintModeChanged((Boolean)object);
                            }
                        });
                break;
            }
            case 27: {
                // While the view has no parent, the work runs on a freshly started thread instead
                // of being posted to the view.
                if (presentationView.getParent() == null){
                    new Thread() {
                        @Override
                        public void run() {
                            if (disposed)return;
                            List list = (List) object;
                            app.documentView.getClass();
                        }
                    }.start();
                    break;
                }
                presentationView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (disposed) return;
                                List list = (List) object;
                                app.documentView.getClass();
                            }
                        });
                break;
            }
            case 1342177282: {
                // 设定当前幻灯片
                Integer indexObj = (Integer) object;

                // Indexes outside 0..getSlideCount()-1 are ignored. An index at or past
                // getRealSlideCount() sets pendingSlide, which the all-loaded event acts on.
                if (indexObj < 0
                        || indexObj >= presentationView.getSlideCount())
                    break;

                // The flag is reset before the check, so a newer index cancels an older pending
                // jump. Example: with 10 slides and 6 real ones, index 8 sets pendingSlide, and a
                // later index 3 clears it.
                pendingSlide = false;
                if (indexObj >= presentationView.getRealSlideCount()) {
                    pendingSlide = true;
                    app.documentView.getClass();
                }

                // showSlide is called even for a pending index; the deferred part is completed
                // later in the all-loaded case.
                presentationView.showSlide(indexObj, false);
                break;
            }
            case 536870917: {
                // 根据指定缩放比、滚动位置
                int[] zoomInfo = (int[]) object;
                // zoomInfo needs at least three entries. Entry 0 is the zoom scaled by 10000
                // (15000 → 1.5f), and entries 1 and 2 are passed as the second and fourth setZoom
                // arguments.
                presentationView.printMode.listView.setZoom(true,
                        zoomInfo[1], zoomInfo[0] / 10000.0f, zoomInfo[2]);
                presentationView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (disposed) return;
                                app.documentView.getClass();
                            }
                        });
                break;
            }
            case 536870933: {
                // The Integer argument is unboxed, so a null object throws here.
                presentationView.setFitSize((Integer) object);
                break;
            }
            case 536870926: {
                // Moving forward stops at the last real slide, and moving back at index 0.
                if (presentationView.getCurrentIndex() < presentationView.getRealSlideCount() - 1)
                    presentationView.showSlide(presentationView.getCurrentIndex() + 1, false);
                break;
            }
            case 1358954498: {
                synchronized (presentationView) {
                }
                break;
            }
            case 536870925: {
                if (presentationView.getCurrentIndex() > 0)
                    presentationView.showSlide(
                            presentationView.getCurrentIndex() - 1, false);
                break;
            }
            case 22: {
                // Back is only forwarded while the session is paused.
                if (app.paused) app.documentView.getActivity().onBackPressed();
                break;
            }
            case 1342177280: {
                ShapeGroup slide = presentationView.getCurrentSlide();
                if (null != slide) {
                    String text = slide.textBody.text;
                    Vector<String>  syncInfo = new Vector<>();
                    syncInfo.add(text);
                }
                break;
            }
            case 536870927: {
                // onAllLoaded is reported whether or not a slide jump is pending.
                app.documentView.onAllLoaded();
                // Once everything is loaded, a pending jump is completed if targetIndex now falls
                // inside the real slide count, and the flag is cleared so it happens only once.
                if (pendingSlide
                        && presentationView.targetIndex < presentationView.getRealSlideCount()) {
                    // One task is queued before gotoPage and one after pendingSlide is cleared,
                    // both with 7. Both run after this call returns, in the order they were
                    // posted.
                    presentationView.post(
                            new TaskRunnable(presentationView, 7));
                    presentationView
                            .printMode
                            .listView
                            .gotoPage(presentationView.targetIndex);

                    pendingSlide = false;

                    presentationView.post(
                            new HandlerTask(this, 7));
                }
                break;
            }
            case 805306376: {
                // Forwards the page-loaded notice to the document view without touching the
                // presentation view.
                app.documentView.onPageLoaded();
                break;
            }
            case 1358954503: {
                // The Integer argument is unboxed, so a null object throws before the duration is
                // set.
                presentationView.setAnimationDuration((Integer) object);
                break;
            }
            case 536870920: {
                // object must be a DocumentInfo. A null object throws here, before the title null
                // check is reached.
                String title = ((DocumentInfo) object).title;
                // A null title is skipped, and errors from setTitle are swallowed.
                if (title != null) {
                    try {
                        ReaderUiCallback readerUiCallback = app.documentView;
                        if (readerUiCallback!=null)readerUiCallback.setTitle(title);
                    } catch (Exception ignored) {
                    }
                }
                break;
            }
        }
    }

    @Override
    public Activity getActivity() {
        // Depends on app.documentView being set, because it is dereferenced without a check.
        return app.documentView.getActivity();
    }

    @Override
    public ReaderUiCallback getSlideShowSystem() {
        // Returns the session's document view, typed as the UI callback interface.
        return app.documentView;
    }

    @Override
    public ReaderOptions getEventHandler() {
        // getEventHandler and getSpreadsheetState hand back the session's options and error hub as
        // they are.
        return app.options;
    }

    @Override
    public ErrorHub getSpreadsheetState() {
        return app.errorHub;
    }

    @Override
    public PageControl getFindHelper() {
        // Returns null before a view exists, so callers must handle the missing find helper.
        if(presentationView ==null) return null;
        return presentationView.getFind();
    }


    /**
     * 返回视图组件
     *
     * @return 返回视图组件
     */
    @Override
    public View getView() {
        return presentationView;
    }

    @Override
    public void releaseAll() {
    }

    /** 组件销毁 */
    @Override
    public void dispose() {
        // disposed is set first so that runnables already posted return early. The renderer is
        // released and then dropped.
        disposed = true;
        if (presentationView == null) return;
        // The listener reference is cleared first, and then the renderer is released and dropped.
        // presentationView itself stays assigned.
        presentationView.listener = null;
        presentationView.renderer.release();
        presentationView.renderer = null;
    }

    @Override
    public boolean isEditing() {
        presentationView.getClass();
        return false;
    }

    @Override
    public byte getEditType() {
        // Constant 2 regardless of view or session state.
        return 2;
    }

    @Override
    public boolean isPaused() {
        // Reads the paused flag straight from the session, the same flag the back event checks.
        return app.paused;
    }

    @Override
    public int getCurrentPageNumber() {
        // Page numbers are 1-based, and 0 means no view.
        if(presentationView ==null) return 0;
        // Example: a current index of 0 reports page 1.
        return presentationView.getCurrentIndex() + 1;
    }

    /**
     * 可对指定的属性进行自定义操作，扩展操作的属性范围
     *
     * @param id 属性的id
     * @return 属性的值、引用类型
     */
    @Override
    public Object getPropertyValue(int id) {
        // With no view every id yields null. Otherwise ids map to zoom, slide counts, 1-based
        // current index or fit state. Unknown ids return null.
        if(presentationView ==null) return null;
        switch (id) {
            case 536870917:
                // Several ids here share values with onEvent ids, for example the zoom id, but
                // here they only read state.
                return presentationView.getZoom();
            case 536870923:
                return presentationView.getSlideCount();
            case 536870924:
                // Reports the current slide as 1-based, matching getCurrentPageNumber.
                return presentationView.getCurrentIndex() + 1;
            case 536870918:
                return presentationView.getFitZoom();
            case 536870926:
                synchronized (presentationView) {
                    return false;
                }
            case 536870925:
                // updateState is called for its effect on the view, and false is returned
                // regardless.
                presentationView.updateState();
                return false;
            case 1358954496:
                return false;
            case 1358954501:
                return false;
            case 1358954502:
                return false;
            case 536870935:
                // Real slide count, the same bound onEvent uses to stop forward navigation.
                return presentationView.getRealSlideCount();
            case 536870934:
                return presentationView.getFitSizeState(); // 当前fit状态
            case 536870936:
                return null;
            case 1342177283:
                // throw null raises a NullPointerException, so callers asking for these ids get an
                // exception instead of a value.
                throw null;
            case 1342177284:
                throw null;
            case 1342177285:
                throw null;
            case 1358954504:
                throw null;
            case 1358954505:
                throw null;
            default:
                // Ids not listed above, including ones onEvent handles, yield null.
                return null;
        }
    }
}
