/*
 * Adapts one wrapped object to many callback interfaces: each callback casts target to the type it
 * needs and forwards to it, logs a message, or does nothing. The object is fixed at construction,
 * and kind is read only by provide, whose switch delegates in every case. Callers must pair each
 * method with a target of the matching type: an EditTextStyleView for progress changes, a
 * WpsSearch2Helper for state changes, a String for joining and a List for then. Any other target
 * makes the cast throw ClassCastException.
 */
package app.core2;


import app.pdf.actions.SeekBarCallback;

import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity;
import all.documentreader.filereader.office.viewer.view.EditTextStyleView;
import all.documentreader.filereader.office.viewer.wps.pdf.view.PreviewSeekBar;
import all.documentreader.filereader.office.viewer.wps.wps.search.WpsSearch2Helper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.b.db.AppDatabase_Impl;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.scan.adjust.BitmapCache;

import org.json.JSONException;
import org.json.JSONObject;

import app.inject.ResultListener;
import app.inject.ResultSource;
import app.listener.StateListener;
import app.result.ResultCallback;
import app.lifecycle.Lifecycle;
import app.ui.callback.ViewCallback;
import app.task.TaskResultListener;
import app.injection.ScopedProvider;
import app.iap.IapRepo;
import app.billing.BillingManager;
import app.click.TaggedCallback;
import app.click.TaggedHolder;
import app.files.FileHelper;
import app.work.dao.AdSlotParams;
import app.support.NotificationParams;
import logging.Logger2;
import app.util.AppUtils;

/**
 * Shared callback object; {@code kind} selects the behaviour where several
 * interfaces share a method and {@code target} holds the object it works on.
 */
public final class CallbackAdapter implements ResultListener, StateListener, Continuation, ResultCallback, Lifecycle, ViewCallback, ScopedProvider, TaskResultListener, SeekBarCallback {
    /**
     * Stored but read only by provide; the String constructor fixes it at 3.
     */
    public final int kind;
    /**
     * Untyped on purpose: each method casts it to its own expected type, so a mismatched target
     * fails at the cast rather than here.
     */
    public Object target;

    public CallbackAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public Object provide() {
        // With only a default branch, every kind value reaches the same delegation.
        switch (this.kind) {
            default:
                return ((ResultListener) this.target).provide();
        }
    }

    @Override
    public void onSeekBarBound(PreviewSeekBar previewSeekBar) {
        AppHelper.decodeString("", "");
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void onProgressChanged(int progress, boolean z) {
        // The text size is synced and onTextSizeChanged runs on every call; only the size listener
        // depends on z.
        EditTextStyleView editTextStyleView = (EditTextStyleView) this.target;
        EditTextStyleView.syncTextSizeProgress(editTextStyleView, progress);
        if (z) {
            kotlin.jvm.functions.Function1<Integer, kotlin.Unit> onSizeChangeListener = editTextStyleView.getOnChangeSize();
            // The listener is optional, so a null one is skipped instead of invoked.
            if (onSizeChangeListener != null) {
                onSizeChangeListener.invoke(progress);
            }
        }
        EditTextStyleView.onTextSizeChanged();
    }

    /**
     * Joins the iterator's items with target as the separator, e.g. target ", " over a, b, c
     * appends "a, b, c". An empty iterator appends nothing, a null item throws
     * NullPointerException, and items that are not CharSequence go in through toString.
     */
    public void appendJoined(StringBuilder sb, Iterator it) {
        try {
            if (it.hasNext()) {
                Object next = it.next();
                Objects.requireNonNull(next);
                ((Appendable) sb).append(next instanceof CharSequence ? (CharSequence) next : next.toString());
                while (it.hasNext()) {
                    ((Appendable) sb).append((String) this.target);
                    Object next2 = it.next();
                    Objects.requireNonNull(next2);
                    ((Appendable) sb).append(next2 instanceof CharSequence ? (CharSequence) next2 : next2.toString());
                }
            }
        } catch (IOException e) {
            // Appendable.append declares IOException though StringBuilder never throws it, so the
            // checked exception is rewrapped as an error.
            throw new AssertionError(e);
        }
    }

    @Override
    public Object get() {
        return this.target;
    }

    @Override
    public void onStateChanged(boolean z) {
        WpsSearch2Helper wpsSearch2Helper = (WpsSearch2Helper) this.target;
        // The panel is hidden in both cases; only a false flag also schedules the delayed message.
        wpsSearch2Helper.hidePanel(false);
        if (!z) {
            WpsSearch2Helper.showMessageDelayed(wpsSearch2Helper, 2131755605);
        }
    }

    @Override
    public void reload() {
        // The camera retry that stood here (src/aside) calls classes that no file holds, and nothing
        // builds this adapter over a TakePhotoActivity.
    }

    @Override
    public void logAnalyticsEvent(Bundle bundle) {
        // A crash reporter's breadcrumb hand-off (src/aside); no app code builds this kind.
    }

    public void onQueryFailed(String str, boolean z) {
        Logger2.log("iap query1 onFailed error = " + str);
    }

    @Override
    public Object then(Task task) {
        // The task argument is ignored; addAll copies the list's element references into a fresh
        // list, so later changes to the target list do not alter the result.
        ArrayList arrayList = new ArrayList();
        arrayList.addAll((List) this.target);
        // Tasks.forResult returns a task that is already complete, so continuations see the copy
        // at once.
        return Tasks.forResult(arrayList);
    }

    @Override
    public void onSubscribeError(String str) {
        Logger2.log("iap check SubscribeSupport error = " + str);
    }

    /**
     * The support flag is received but not acted on.
     */
    @Override
    public void onSubscribeSupportResult(boolean z) {
    }

    public CallbackAdapter(String str) {
        this.kind = 3;
        // getClass dereferences str, so a null argument throws before any field is set.
        str.getClass();
        this.target = str;
    }
}
