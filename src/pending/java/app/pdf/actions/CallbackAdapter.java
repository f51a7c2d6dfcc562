/*
 * One adapter class serves several unrelated callback interfaces. Each instance carries an id, a
 * receiver and an argument, and each callback casts those two objects to the types it expects, so
 * an instance only works for the callback it was built for. Its paths cover a fullscreen ad's
 * showing state, paid-ad event logging, billing results forwarded to the receiver, a picked URI
 * starting a document-load coroutine, playback event dispatch, a pixel cap for track selection,
 * and two Remote Config continuations. Only then reads id, choosing between the two continuations;
 * a wrong receiver or argument type fails with ClassCastException.
 */
package app.pdf.actions;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;
import all.documentreader.filereader.office.viewer.wps.pdf.view.CoroutineErrorLogger;
import all.documentreader.filereader.office.viewer.wps.pdf.view.LoadUriDocument;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.internal.ads.zzbsz;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.inmobi.media.pb_2;
import com.inmobi.media.ub_2;
import com.obrobex.admob.AdEventTracker;

import ads.AdHolder;
import cache.CacheKey;
import collections.ImmutableListUtil;
import collections.TrackSelectionResult;
import concurrency.Dispatcher;
import configerrors.RetryException;
import configerrors.ServerError;
import ads.BaseFullscreenAd;
import helpers.AppHelper;
import media.EventFlags;
import media.Format2;
import media.TrackGroupArray;
import mediautil.AspectRatio;
import mediautil.MathUtils;
import playback.AnalyticsEventCollector;
import playback.PlaybackEventListener;
import player.PlayerController;
import runtime.Pair;
import trackselection.TrackSelectionSupport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;

public final class CallbackAdapter implements androidx.activity.result.b_2, Continuation, com.android.billingclient.api.h_2, AspectRatio.AspectRatioListener, OnPaidEventListener, TrackSelectionSupport.TrackCandidate.TrackListener {
    /**
     * Read only by then: 1 selects the fetch-status branch, and any other value selects the
     * connection-result branch.
     */
    public final int id;
    public final Object receiver;
    public final Object argument;

    public CallbackAdapter(int id, Object receiver, Object argument) {
        this.id = id;
        this.receiver = receiver;
        this.argument = argument;
    }

    /**
     * The receiver is the fullscreen loader. The showing flag is always updated, pending is set
     * while the loader has not started, and on true the timer pair is looked up by the hash of the
     * CacheKey argument.
     */
    public void onStateChanged(boolean z) {
        BaseFullscreenAd.FullscreenAdLoader loader = (BaseFullscreenAd.FullscreenAdLoader) this.receiver;
        loader.setShowing(z);
        if (!loader.started) {
            loader.pending = true;
        }
        if (z) {
            Pair timer = (Pair) loader.timers.get(((CacheKey) this.argument).hashCode());
            if (timer != null) {
                ((Number) timer.first).longValue();
                ((Number) timer.second).longValue();
            }
        }
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        AdHolder holder = (AdHolder) this.argument;
        String adUnitId = holder.adUnitId;
        zzbsz ad = holder.ad;
        ResponseInfo responseInfo;
        String responseId;
        // The response id is null when either the ad or its response info is missing; the event is
        // still logged with the context receiver.
        if (ad != null && (responseInfo = ad.getResponseInfo()) != null) {
            responseId = responseInfo.getResponseId();
        } else {
            responseId = null;
        }
        String adSource = holder.adSource;
        AdEventTracker.logPaidEvent((Context) this.receiver, adValue, adUnitId, responseId, holder.adFormat, adSource);
    }

    @Override
    public void a(com.android.billingclient.api.e_2 billingResult, List purchases) {
        // Forwards the billing result and purchase list unchanged to the receiver, together with
        // the stored argument.
        ub_2.b((ub_2) this.receiver, (pb_2) this.argument, billingResult, purchases);
    }

    @Override
    public void g(Object value) {
        Pair it = (Pair) value;
        String tag = JaldeTro2Activity.TAG;
        Uri uri = (Uri) it.first;
        JaldeTro2Activity jaldeTro2Activity = (JaldeTro2Activity) this.receiver;
        // The load starts only when the activity is neither finishing nor destroyed and the
        // result's first element is a non-null Uri. The String[] argument is passed on to
        // LoadUriDocument on the main dispatcher.
        if (!jaldeTro2Activity.isFinishing() && !jaldeTro2Activity.isDestroyed() && uri != null) {
            Dispatcher.MainThread key = Dispatcher.MainThread.INSTANCE;
            AppHelper.startCoroutine(jaldeTro2Activity, new CoroutineErrorLogger(key), new LoadUriDocument((String[]) this.argument, jaldeTro2Activity, uri, null), 2);
        }
    }

    @Override
    public void onIterationFinished(Object listener, EventFlags flags) {
        PlaybackEventListener eventListener = (PlaybackEventListener) listener;
        // Wraps the flags with the collector's event times, so each listener receives the player
        // controller and a timed event set.
        PlaybackEventListener.Events events = new PlaybackEventListener.Events(flags, ((AnalyticsEventCollector) this.receiver).eventTimes);
        eventListener.onEvents((PlayerController) this.argument, events);
    }

    /**
     * When both viewport sides are set, the cap is the smallest pixel count among frames that fill
     * at least 98% of their largest display size in the viewport. With a 1920x1080 viewport, a
     * 1280x720 frame has a display size of 1920x1080 and fails, since 1280 is below 1881. A
     * 1920x1080 frame passes, giving a cap of 2073600, so 1280x720 is within the limit and
     * 3840x2160 is not.
     */
    @Override
    public TrackSelectionResult createTrackSelections(int rendererIndex, TrackGroupArray trackGroup, int[] formatSupport) {
        int mixedMimeTypeSupport = ((int[]) this.argument)[rendererIndex];
        TrackSelectionSupport.TrackSelectionOptions options = (TrackSelectionSupport.TrackSelectionOptions) this.receiver;
        int viewportWidth = options.viewportWidth;
        int viewportHeight;
        int maxPixelCount;
        if (viewportWidth != Integer.MAX_VALUE && (viewportHeight = options.viewportHeight) != Integer.MAX_VALUE) {
            maxPixelCount = Integer.MAX_VALUE;
            for (int i = 0; i < trackGroup.length; i++) {
                Format2 format = trackGroup.formats[i];
                int frameWidth = format.width;
                if (frameWidth > 0) {
                    int frameHeight = format.height;
                    if (frameHeight > 0) {
                        int width;
                        int height;
                        // Swap the viewport sides when the frame orientation differs and rotation is allowed.
                        if (options.viewportOrientationMayChange && (frameWidth > frameHeight) != (viewportWidth > viewportHeight)) {
                            width = viewportHeight;
                            height = viewportWidth;
                        } else {
                            width = viewportWidth;
                            height = viewportHeight;
                        }
                        // Cross-multiplying compares the frame's aspect ratio with the viewport's
                        // without a division; the wider ratio decides which side is pinned to the
                        // viewport.
                        int scaledWidth = frameWidth * height;
                        int scaledHeight = frameHeight * width;
                        Point maxFrameDisplaySize;
                        if (scaledWidth >= scaledHeight) {
                            maxFrameDisplaySize = new Point(width, MathUtils.ceilDivide(scaledHeight, frameWidth));
                        } else {
                            maxFrameDisplaySize = new Point(MathUtils.ceilDivide(scaledWidth, frameHeight), height);
                        }
                        int pixelCount = frameWidth * frameHeight;
                        if (frameWidth >= ((int) (maxFrameDisplaySize.x * 0.98f)) && frameHeight >= ((int) (maxFrameDisplaySize.y * 0.98f)) && pixelCount < maxPixelCount) {
                            maxPixelCount = pixelCount;
                        }
                    }
                }
            }
        } else {
            // Without a full viewport there is no cap, and every track is marked within the limit.
            maxPixelCount = Integer.MAX_VALUE;
        }
        ImmutableListUtil.ImmutableListFactory immutableListFactory = ImmutableListUtil.factory;
        ImmutableListUtil.ImmutableListBuilder immutableListBuilder = new ImmutableListUtil.ImmutableListBuilder<>();
        for (int i = 0; i < trackGroup.length; i++) {
            int pixelCount = trackGroup.formats[i].getPixelCount();
            // With a cap in force, a format whose pixel count is -1 is excluded; if no frame
            // qualified above, the cap stays Integer.MAX_VALUE and every track passes.
            boolean withinLimit = maxPixelCount == Integer.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixelCount;
            immutableListBuilder.add(new TrackSelectionSupport.TrackInfo(rendererIndex, trackGroup, i, options, formatSupport[i], mixedMimeTypeSupport, withinLimit));
        }
        return immutableListBuilder.build();
    }

    @Override
    public Object then(Task task) throws Exception {
        switch (this.id) {
            case 1: {
                com.google.firebase.remoteconfig.internal.c_2 remoteConfigFetcher = (com.google.firebase.remoteconfig.internal.c_2) this.receiver;
                Date fetchTime = (Date) this.argument;
                // When task.p() holds, status -1 and the fetch time are written while holding
                // configStorage.b. Otherwise, for a non-null exception from task.k(), a
                // RetryException calls g and any other exception calls f. Every path returns the
                // task unchanged.
                if (task.p()) {
                    com.google.firebase.remoteconfig.internal.d_2 configStorage = remoteConfigFetcher.h;
                    synchronized (configStorage.b) {
                        configStorage.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", fetchTime.getTime()).apply();
                    }
                    return task;
                }
                Exception e = task.k();
                if (e != null) {
                    if (e instanceof RetryException) {
                        remoteConfigFetcher.h.g();
                        return task;
                    }
                    remoteConfigFetcher.h.f();
                }
                return task;
            }
            default: {
                com.google.firebase.remoteconfig.internal.e_2 configHttpFetcher = (com.google.firebase.remoteconfig.internal.e_2) this.receiver;
                // The argument is the task that yields the connection. When task2.p() does not
                // hold, the IOException thrown here is caught and logged, and the finally block
                // still runs with a null connection and a null code.
                Task task2 = (Task) this.argument;
                HttpURLConnection httpURLConnection = null;
                Integer num = null;
                try {
                    if (!task2.p()) {
                        throw new IOException(task2.k());
                    }
                    configHttpFetcher.i(true);
                    httpURLConnection = (HttpURLConnection) task2.l();
                    num = httpURLConnection.getResponseCode();
                    if (num == 200) {
                        synchronized (configHttpFetcher) {
                            // Only a 200 response writes c = 8 under the fetcher's lock and hands
                            // the connection on through k(...).c().
                            configHttpFetcher.c = 8;
                        }
                        configHttpFetcher.o.e(0, com.google.firebase.remoteconfig.internal.d_2.f);
                        configHttpFetcher.k(httpURLConnection).c();
                    }
                } catch (IOException e) {
                    Log.d("FirebaseRemoteConfig", "Exception connecting to real-time RC backend. Retrying the connection...", e);
                } finally {
                    // The finally block runs on every path: b is called on the connection, and
                    // i(false) reverses the i(true) call made before the read.
                    com.google.firebase.remoteconfig.internal.e_2.b(httpURLConnection);
                    configHttpFetcher.i(false);
                    // Without a response code the connection is treated as retryable.
                    boolean retryable = num == null || com.google.firebase.remoteconfig.internal.e_2.d(num);
                    // A retryable outcome records the current time through l. For example, a
                    // failed task leaves num null, so l is called and the else branch below ends
                    // in h().
                    if (retryable) {
                        configHttpFetcher.l(new Date(System.currentTimeMillis()));
                    }
                    if (!retryable && num != 200) {
                        String format = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", num);
                        // A non-retryable non-200 code raises a ServerError. For 403 its message
                        // is read from the error stream; for any other code it is the formatted
                        // text with the code, such as "HTTP status code: 404".
                        String str = num == 403 ? com.google.firebase.remoteconfig.internal.e_2.f(httpURLConnection.getErrorStream()) : format;
                        configHttpFetcher.g(new ServerError(num, str, 0));
                    } else {
                        configHttpFetcher.h();
                    }
                }
                return Tasks.e(null);
            }
        }
    }
}
