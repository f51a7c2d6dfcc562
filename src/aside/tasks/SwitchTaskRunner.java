// Put aside from src/main/java/tasks/SwitchTaskRunner.java: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 19
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;

// ---- first commit, from line 26

import com.adjust.sdk.ActivityHandler;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnPurchaseVerificationFinishedListener;
import com.facebook.appevents.k_2;
import com.facebook.internal.h_2;
import com.facebook.internal.p;
import com.facebook.o_2;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.Ab_2;
import com.inmobi.media.S0_2;
import com.inmobi.media.a7_2;
import com.inmobi.media.we_2;

import ad.core.HttpStatSender;
import ad.core.AdTracker;
import ad.core.StatsSender;
import ad.core.HttpResponse;
import ad.core.StatCallback;
import ad.core.ReportBuilder;

import fetch.FailureNotifier;

import futures.CompletableResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

// ---- first commit, from line 119
            case 1: {
                // Each value is cast to the type this case expects, so a wrong type throws
                // ClassCastException before any call is made.
                io.flutter.embedding.android.b_2 dispatcher = (io.flutter.embedding.android.b_2) target;
                io.flutter.embedding.android.d_2.c_2 pendingEvent = (io.flutter.embedding.android.d_2.c_2) first;
                KeyEvent event = (KeyEvent) second;
                // The dispatcher's c gets false, then the pending event's b and a fields, then the
                // key event's time, which KeyEvent gives in uptime milliseconds.
                dispatcher.c(false, pendingEvent.b, pendingEvent.a, event.getEventTime());
                return;
            }

            case 2: {
                Intent intent = (Intent) first;
                TaskCompletionSource completion = (TaskCompletionSource) second;
                IntentHandler handler = (IntentHandler) target;
                // The finally block calls b(null) on the completion source whether or not
                // handleIntent throws. An exception still leaves this case after that call.
                try {
                    handler.handleIntent(intent);
                } finally {
                    completion.b(null);
                }
                return;
            }


// ---- first commit, from line 172

            case 5: {
                // Cases 5 to 7 pass their casted values, unchanged, to the static a of the named
                // class. Case 7 casts the target to the same loader type as case 6.
                Ab_2 source = (Ab_2) target;
                a7_2 adUnit = (a7_2) first;
                JSONObject response = (JSONObject) second;
                Ab_2.a(source, adUnit, response);
                return;
            }

            case 6: {
                S0_2 adLoader = (S0_2) target;
                Action0 kotlinConsumer = (Action0) first;
                Function1 errorHandler = (Function1) second;
                S0_2.a(adLoader, kotlinConsumer, errorHandler);
                return;
            }

            case 7: {
                we_2 listener = (we_2) first;
                InMobiAdRequestStatus status = (InMobiAdRequestStatus) second;
                we_2.a((S0_2) target, listener, status);
                return;
            }

            case 8: {
                // The target carries the code and key, first is the notifier and second the
                // exception. A null second reaches notifyFailure as null.
                FailureNotifier.Entry entry = (FailureNotifier.Entry) target;
                ((FailureNotifier) first).notifyFailure(entry.code, entry.key, (Exception) second);
                return;
            }

            case 9:
                ActivityHandler.Y((ActivityHandler) target, (AdjustEvent) first, (OnPurchaseVerificationFinishedListener) second);
                return;

            case 10: {
                Context context = (Context) target;
                String countryCode = (String) first;
                String format = (String) second;
                // Cached settings are kept in a private preferences file (mode 0 is MODE_PRIVATE)
                // under the countryCode key. getString returns null when that key is absent.
                SharedPreferences preferences = context.getSharedPreferences("com.facebook.internal.preferences.APP_SETTINGS", 0);
                String cachedJson = preferences.getString(countryCode, null);
                JSONObject settingsJson = null;
                com.facebook.internal.g_2 cachedSettings;
                // The cached text is parsed only when p.u(cachedJson) is false. A null value at
                // that point throws IllegalStateException instead of reaching the JSONObject
                // constructor.
                if (!p.u(cachedJson)) {
                    if (cachedJson == null) {
                        throw new IllegalStateException("Required value was null.");
                    }
                    // Malformed cached JSON is ignored. It leaves cachedSettings null, which skips
                    // the update warning below.
                    try {
                        settingsJson = new JSONObject(cachedJson);
                    } catch (JSONException exception) {
                        // unreadable cached settings are ignored
                        settingsJson = null;
                    }
                    if (settingsJson != null) {
                        cachedSettings = h_2.e(format, settingsJson);
                    } else {
                        cachedSettings = null;
                    }
                } else {
                    cachedSettings = null;
                }

                // The fresh JSON replaces the cached entry under the same key. apply() writes it
                // in the background and returns at once.
                JSONObject freshJson = h_2.a();

                h_2.e(format, freshJson);
                preferences.edit().putString(countryCode, freshJson.toString()).apply();
                // The warning is logged at most once while h_2.g stays true, and only when the
                // cached settings hold a non-empty h. The flag is set before the log call.
                if (cachedSettings != null && !h_2.g) {
                    String updateMessage = cachedSettings.h;
                    if (updateMessage.length() > 0) {
                        h_2.g = true;
                        Log.w(h_2.b, updateMessage);
                    }
                }
                JSONObject gateKeepers = com.facebook.internal.f_2.a();
                Context appContext = com.facebook.e_2.a();
                SharedPreferences preferences2 = appContext.getSharedPreferences("com.facebook.internal.preferences.APP_GATEKEEPERS", 0);

                // The key is the prefix with format in place of %s. For example, format "123"
                // gives a key ending in ".123".
                SharedPreferences.Editor editor =
                        preferences2.edit().putString(String.format("com.facebook.internal.APP_GATEKEEPERS.%s", Arrays.copyOf(new Object[]{format}, 1)), gateKeepers.toString());
                editor.apply();
                com.facebook.internal.f_2.d(format, gateKeepers);

                Context sdkContext = com.facebook.e_2.a();
                String appId = com.facebook.e_2.b();
                // Nothing happens here unless o_2.c() is true. When the context is not an
                // Application, only the warning is logged and b is not called.
                if (o_2.c()) {
                    if (sdkContext instanceof Application) {
                        Application application = (Application) sdkContext;
                        k_2.a_2.b(application, appId);
                    } else {
                        Log.w(Session.TAG,
                                "Automatic logging of basic events will not happen, because FacebookSdk.getApplicationContext() returns object that is not instance of android.app.Application. Make sure you call FacebookSdk.sdkInitialize() from Application class and pass application context.");
                    }
                }
                // h_2.e becomes SUCCESS when h_2.d has an entry for format, and ERROR otherwise.
                // h_2.a.j() runs only after that status is set.
                h_2.e.set(h_2.d.containsKey(format) ? h_2.a_2.SUCCESS : h_2.a_2.ERROR);
                h_2.a.j();
                return;
            }
            case 11: {
                // One HttpStatSender serves every tracker in the list. Each request returns its
                // response before the next tracker is handled, and an empty list calls the
                // callback not at all.
                HttpStatSender httpStatSender = new HttpStatSender();
                ArrayList list = (ArrayList) target;
                StatCallback statCallback = (StatCallback) first;
                Context context = (Context) second;
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    AdTracker adTracker = (AdTracker) it.next();
                    // prepare runs first, so the URL is checked as the tracker stands after
                    // prepare.
                    StatsSender.prepare(adTracker);
                    String validUrl = StatsSender.getValidUrl(adTracker.statUrl, adTracker.needDecode);
                    String statType = adTracker.statType;
                    String statUrl = adTracker.statUrl;
                    // A null URL is reported with codes 0 and 9000, and the loop moves on to the
                    // next tracker without a request.
                    if (validUrl == null) {
                        statCallback.onFailure(0, 9000,"getValidUrl is null for statType=" + statType + ", needDecode=" + adTracker.needDecode + ", statUrl=" + statUrl);
                    } else {
                        HttpResponse response = httpStatSender.request(context.getApplicationContext(), validUrl, null, null);
                        int responseCode = response.responseCode;
                        // Only exactly 200 counts as success, so 204 or 301 is reported as a
                        // failure. A success calls nothing on the callback.
                        if (responseCode != 200) {
                            statCallback.onFailure(0, 9000,"responseCode=" + responseCode + ", statType=" + statType + ", needDecode=" + adTracker.needDecode + ", statUrl=" + statUrl);
                        }
                    }
                }
                return;
            }
            case 12: {
                SettingsRequest settingsRequest = (SettingsRequest) first;
                String name = (String) target;
                // The context from second is passed both to build and to dispatch. The request's
                // fields go to build in this fixed order, so this call must follow any change to
                // build's parameters.
                ReportBuilder.dispatch((Context) second,
                        ReportBuilder.build(name, settingsRequest.id, settingsRequest.title, settingsRequest.message, settingsRequest.detail, settingsRequest.category, settingsRequest.tag, settingsRequest.summary, settingsRequest.payload, settingsRequest.label,
                                settingsRequest.scale, settingsRequest.type, settingsRequest.enabled, (Context) second));
                return;
            }
            default : {
                // Every kind not matched above lands here, so any other kind is cast as a
                // WorkScheduler.
                WorkScheduler scheduler = (WorkScheduler) target;
                WorkItem item = (WorkItem) second;
                boolean reschedule_mode;
                try {
                    // get() blocks until the future completes. When it is interrupted or fails,
                    // reschedule defaults to true, so the log then reads "reschedule = true".
                    reschedule_mode = ((Boolean) ((CompletableResult) first).get()).booleanValue();
                } catch (InterruptedException | ExecutionException e) {
                    reschedule_mode = true;
                }
                // The lookup, the removal and the listener calls all run under scheduler.lock, so
                // other holders of that lock see them together.
                synchronized (scheduler.lock) {
                    WorkSpec workSpec = SubtitleUtils.toCopy(item.spec);
                    String workId = workSpec.id;
                    WorkItem item2 = scheduler.findItem(workId);
                    // The item is removed only if the id still maps to this very instance. A newer
                    // item stored under the same id is left in place.
                    if (item2 == item) {
                        scheduler.removeItem(workId);
                    }
                    WorkLog.get().debug(WorkScheduler.TAG, WorkScheduler.class.getSimpleName() + " " + workId + " executed; reschedule = " + reschedule_mode);
                    // Every listener gets onExecuted with the copied spec while the lock is still
                    // held.
                    Iterator<WorkListener> it = scheduler.listeners.iterator();
                    while (it.hasNext()) {
                        it.next().onExecuted(workSpec, reschedule_mode);
                    }
                }
                return;
            }
