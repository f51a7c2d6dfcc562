package app.core2;

import app.tasks4.FileCleaner;
import app.tasks4.AdSlot;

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
import app.debug.DebugLog;
import app.click.TaggedCallback;
import app.click.TaggedHolder;
import app.files.FileHelper;
import app.work.dao.AdSlotParams;
import app.support.NotificationParams;
import logging.Logger2;
import app.strings.Suffixes;
import app.ui.UiHelper;
import app.analytics.AnalyticsService;
import app.util.AppUtils;
import app.di.Providers;
import app.di.Factory;
import app.config.FloatConfig;

/**
 * Shared callback object; {@code kind} selects the behaviour where several
 * interfaces share a method and {@code target} holds the object it works on.
 */
public final class CallbackAdapter implements ResultListener, StateListener, Continuation, ResultCallback, Lifecycle, ViewCallback, ScopedProvider, TaskResultListener, SeekBarCallback {
    public final int kind;
    public Object target;

    public CallbackAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public Object provide() {
        switch (this.kind) {
            case 1:
                Object factoryRegistry = ((ResultSource) this.target).fetch();
                return new AdSlot((FileCleaner) factoryRegistry);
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
        EditTextStyleView editTextStyleView = (EditTextStyleView) this.target;
        EditTextStyleView.syncTextSizeProgress(editTextStyleView, progress);
        if (z) {
            kotlin.jvm.functions.Function1<Integer, kotlin.Unit> onSizeChangeListener = editTextStyleView.getOnChangeSize();
            if (onSizeChangeListener != null) {
                onSizeChangeListener.invoke(progress);
            }
        }
        EditTextStyleView.onTextSizeChanged();
    }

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
        wpsSearch2Helper.hidePanel(false);
        if (!z) {
            WpsSearch2Helper.showMessageDelayed(wpsSearch2Helper, 2131755605);
        }
    }

    @Override
    public void reload() {
        String decoded = AppHelper.decodeString("", "");
        AnalyticsService analytics = UiHelper.service;
        UiHelper.reportItem("cam", decoded);
        TakePhotoActivity.Companion unused = TakePhotoActivity.Companion;
        TakePhotoActivity activity = (TakePhotoActivity) this.target;
        BitmapCache.cache.clear();
        if (activity.retryCount == 0 && UiHelper.isAvailable(activity)) {
            AppUtils.debugMode = true;
            UiHelper.launchPicker(activity);
        } else {
            activity.finish();
        }
    }

    @Override
    public void logAnalyticsEvent(Bundle bundle) {
        ((c9.a_2) this.target).b("clx", "_ae", bundle);
    }

    public void onQueryFailed(String str, boolean z) {
        Logger2.log("iap query1 onFailed error = " + str);
        ((BillingManager) this.target).provider(str, Boolean.valueOf(z));
    }

    @Override
    public Object then(Task task) {
        ArrayList arrayList = new ArrayList();
        arrayList.addAll((List) this.target);
        return Tasks.e(arrayList);
    }

    @Override
    public void onSubscribeError(String str) {
        Logger2.log("iap check SubscribeSupport error = " + str);
        TaggedCallback taggedCallback = (TaggedCallback) this.target;
        if (str != null && kotlin.text.StringsKt.contains(str, Suffixes.of(3), false)) {
            ((BillingManager) taggedCallback.target).subscribeSupport = false;
        }
    }

    public CallbackAdapter(BaseDialog target2) {
        this.kind = 0;
        TaggedCallback taggedCallback = new TaggedCallback(target2, 2);
        Factory roomDatabase3 = Providers.memoize(new FileHelper(taggedCallback, 1));
        Factory roomDatabase4 = Providers.memoize(new AdSlotParams(taggedCallback, roomDatabase3));
        Factory roomDatabase5 = Providers.memoize(new NotificationParams(taggedCallback, 2));
        Factory dependencies = Providers.memoize(new DependencyFactory(0, roomDatabase4, roomDatabase5, taggedCallback));
        this.target = Providers.memoize(new TaggedHolder(dependencies, 2));
    }

    @Override
    public void onSubscribeSupportResult(boolean z) {
        IapRepo iapRepo = (BillingManager) ((TaggedCallback) this.target).target;
        iapRepo.isSupportSubscribe = z && iapRepo.isSupportSubscribe;
        DebugLog.logValue(new StringBuilder("isSupportSubscribe = "), iapRepo.isSupportSubscribe);
    }

    public CallbackAdapter(int i) {
        this.kind = i;
        switch (i) {
            case 16:
                return;
            default:
                this.target = new FloatConfig(5, 1.0F, false);
                return;
        }
    }

    public CallbackAdapter(String str) {
        this.kind = 3;
        str.getClass();
        this.target = str;
    }
}
