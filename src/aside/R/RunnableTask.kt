// Put aside from src/main/java/R/RunnableTask.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 7
import android.net.TrafficStats
import android.util.Pair
import androidx.work.impl.WorkDatabase
import cache.DiskCache
import ad.core.HttpResponse
import com.inmobi.media.Cc_2
import com.inmobi.media.ec_2
import com.inmobi.media.kc_2
import com.inmobi.media.lc_2
import com.inmobi.media.tf_2
import com.my.target.B0_2
import com.my.target.E0_2
import com.my.target.G0_2
import common.Scheduler
import common.Schedulers
import crashguard.ErrorReporter
import events.EventDispatcher
import events.LoadInfo
import events.MediaData
import events.Source

// ---- first commit, from line 29
import logformat.LogHelper
import logs.Logger2
import app.math.FeatureChecker
import org.json.JSONObject
import player.PlayerController
import prediction.ClickEventPredictor
import prediction.FeatureBuilder
import prediction.PredictionStore
import reflection.ProxyHandler
import reflection.ProxyUtil

// ---- first commit, from line 40
import workmodel.WorkId
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import java.util.Locale

// ---- first commit, from line 75
            1 -> {
                // Each branch reads the same four slots, mOwnObj and mArg1 to mArg3, as the types
                // that branch expects; a slot holding any other type throws ClassCastException at
                // the cast.
                val result = this.mOwnObj as ProxyHandler
                val onComplete = this.mArg1 as Runnable
                val args = this.mArg2 as ProxyUtil.ProxyArgs
                val arg2 = this.mArg3 as ArrayList<*>
                // The return leaves the whole enclosing function, not just this branch, so nothing
                // below runs while the ProxyHandler class is disabled in ErrorReporter.
                if (ErrorReporter.isDisabled(ProxyHandler::class.java)) {
                    return
                }
                try {
                    val interfaceClass = result.listenerClass
                    val classArray = arrayOf(interfaceClass)
                    // Calls made on the proxy go to an invocation handler built around onComplete;
                    // the proxy implements listenerClass alone and is defined in that interface's
                    // class loader.
                    val invocationHandler = result.ProxyInvocationHandler(onComplete)
                    val invokeHandlerProxy = Proxy.newProxyInstance(interfaceClass.classLoader, classArray, invocationHandler)
                    val paramsArray = result.resolver.resolveArgs(args, arg2)
                    val targetClass = result.targetClass
                    val method = result.method
                    // The target is read only while this handler instance is enabled; if reading
                    // it throws, the error is reported against the instance and invokeMethod still
                    // runs with a null target.
                    val adAdapter = if (!ErrorReporter.isDisabled(result)) {
                        try {
                            result.target
                        } catch (th: Throwable) {
                            ErrorReporter.report(result, th)
                            null
                        }
                    } else {
                        null
                    }
                    ProxyUtil.invokeMethod(targetClass, method, adAdapter, paramsArray, invokeHandlerProxy)
                } catch (th2: Throwable) {
                    // Any failure while building the proxy, resolving arguments or invoking is
                    // reported against the ProxyHandler class instead of reaching the caller.
                    ErrorReporter.report(ProxyHandler::class.java, th2)
                }
            }

// ---- first commit, from line 140
            3 -> {
                val transContext = this.mArg2 as lc_2
                val manager = this.mArg3 as ec_2
                kc_2.b(this.mOwnObj as tf_2, this.mArg1 as Cc_2, transContext, manager)
            }
            4 -> {
                // The pair's first element must be a non-null Int, because casting null to Int
                // throws, while its second element may be null.
                val dispatcher = (this.mOwnObj as PlayerController.Listener).outer.dispatcher
                val targetPair = this.mArg1 as Pair<*, *>
                dispatcher.dispatchLoad(
                    targetPair.first as Int,
                    targetPair.second as Source.Key?,
                    this.mArg2 as LoadInfo,
                    this.mArg3 as MediaData
                )
            }
            5 -> {
                val payload = this.mOwnObj as JSONObject
                val eventName = this.mArg1 as String
                val manager2 = this.mArg2 as ClickEventPredictor
                val result2 = this.mArg3 as String
                if (ErrorReporter.isDisabled(ClickEventPredictor::class.java)) {
                    return
                }
                try {
                    // The inner catch swallows every Exception without a trace, so only Errors and
                    // other non-Exception throwables reach the outer catch and get reported.
                    try {
                        val context = com.facebook.e_2.a()
                        val curLocale = com.facebook.internal.p.k(context)
                        // The locale string is lowercased with the device's default locale and
                        // that same value feeds both the feature extraction and the text input.
                        val lowercase = curLocale.lowercase(Locale.getDefault())
                        val modelData = FeatureBuilder.extractFeatures(lowercase, payload)
                        val arr = FeatureBuilder.buildText(eventName, manager2.screenName, lowercase)
                        if (modelData != null) {
                            val predicteEvent = FeatureChecker.predict(
                                FeatureChecker.Task.MTML_APP_EVENT_PREDICTION,
                                arrayOf(modelData),
                                arrayOf(arr)
                            )
                            if (predicteEvent != null) {
                                // Only the first label of the prediction is used; it is saved
                                // under the key from mArg3 even when it is "other", but it is
                                // recorded with the event name and features only when it is not.
                                val objArr = predicteEvent[0]
                                PredictionStore.save(result2, objArr)
                                if (objArr != "other") {
                                    val eventSuggestions = ClickEventPredictor.eventSet
                                    ClickEventPredictor.Recorder.record(objArr, eventName, modelData)
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                } catch (th3: Throwable) {
                    ErrorReporter.report(ClickEventPredictor::class.java, th3)
                }
            }
            6 -> {
                val loader: G0_2 = this.mOwnObj as B0_2
                val videoUrl = this.mArg1 as String
                // When this check on loader returns true, only a debug line is written and
                // loader.a is never called for this URL.
                if (loader.b(videoUrl, this.mArg2 as E0_2.a?)) {
                    Logger2.debug(null, "VideoLoader: can't load. Video already loading")
                } else {
                    val applicationContext = (this.mArg3 as Context).applicationContext
                    val httpResponse = HttpResponse()
                    val diskCache = DiskCache.open(applicationContext)
                    if (diskCache != null) {
                        // Preparing the cache and looking up the file run under the DiskCache's
                        // own monitor, so other code that synchronizes on it cannot interleave;
                        // the block yields the absolute path, or null when the file is missing or
                        // reading the path throws.
                        val cachedPath: String? = synchronized(diskCache) {
                            diskCache.prepare()
                            val file = diskCache.getFile(videoUrl, ".mp4")
                            if (file.exists()) {
                                Logger2.debug(null, "DiskCache: Get path - " + file.path)
                                try {
                                    file.absolutePath
                                } catch (e: Throwable) {
                                    Logger2.error("DiskCache: exception - $e")
                                    null
                                }
                            } else {
                                null
                            }
                        }
                        httpResponse.data = cachedPath
                        // Only a cache miss goes to the network; on a hit, data keeps the cached
                        // path and success is left untouched.
                        if (cachedPath == null) {
                            var httpURLConnection: HttpURLConnection? = null
                            try {
                                Logger2.debug(null, "HttpVideoRequest: Send video request - $videoUrl")
                                // Tags this thread's socket traffic for the platform's network
                                // statistics before the connection opens.
                                TrafficStats.setThreadStatsTag(98543098)
                                val url = URL(videoUrl)
                                httpURLConnection = url.openConnection() as HttpURLConnection
                                // Reading and connecting each time out after 10000 ms, and
                                // redirects are followed, so the response code checked below is
                                // the one from the final hop.
                                httpURLConnection.readTimeout = 10000
                                httpURLConnection.connectTimeout = 10000
                                httpURLConnection.instanceFollowRedirects = true
                                httpURLConnection.setRequestProperty("connection", "close")
                                Logger2.configure(httpURLConnection)
                                httpURLConnection.connect()
                                val responseCode = httpURLConnection.responseCode
                                httpResponse.responseCode = responseCode
                                // Only 200 is accepted; any other code, e.g. 404, leaves data null
                                // and sets the message to "Video request error - response code
                                // 404".
                                if (responseCode == HttpURLConnection.HTTP_OK) {
                                    val inputStream = httpURLConnection.inputStream
                                    val storedVideoFile = diskCache.save(inputStream, videoUrl)
                                    // The result of save decides the outcome: a stored file puts
                                    // its absolute path in data, and null marks the request as
                                    // failed.
                                    if (storedVideoFile != null) {
                                        httpResponse.data = storedVideoFile.absolutePath
                                    } else {
                                        httpResponse.success = false
                                        httpResponse.message = "Video request error - can't save video to disk cache"
                                        Logger2.debug(null, "HttpVideoRequest: ${httpResponse.message}")
                                    }
                                } else {
                                    httpResponse.success = false
                                    httpResponse.message = "Video request error - response code $responseCode"
                                    Logger2.debug(null, "HttpVideoRequest: ${httpResponse.message}")
                                }
                            } catch (th4: Throwable) {
                                // Any throwable from URL parsing, connecting or saving becomes a
                                // failed response carrying its message; nothing is rethrown.
                                httpResponse.success = false
                                httpResponse.message = th4.message
                                LogHelper.appendAndLog(
                                    StringBuilder("HttpVideoRequest: Video request error - "),
                                    httpResponse.message,
                                    null
                                )
                            }
                            // Runs after both the normal path and the catch, so an opened
                            // connection is released either way; it is still null only when the
                            // failure came before openConnection.
                            httpURLConnection?.disconnect()
                        }
                    } else {
                        // Without a cache nothing is downloaded, and this path never sets data.
                        Logger2.debug(null, "HttpVideoRequest: Unable to open disk cache and load/save video $videoUrl")
                        httpResponse.success = false
                    }
                    // Reached on every path past the loading check; when the cache opened, the
                    // value is the cached or newly saved path, or null after any failure.
                    loader.a(videoUrl, httpResponse.data as String?)
                }
            }
            7 -> {
                // The listener entry supplies only its index; the event goes out through the
                // dispatcher taken from mArg1.
                val info = this.mOwnObj as EventDispatcher.ListenerEntry
                val mediaData = this.mArg3 as MediaData
                (this.mArg1 as EventDispatcher).dispatchEvent(info.index, this.mArg2 as Source.Key?, mediaData)
            }
            else -> {
                // This branch serves every key not matched above: each scheduler gets the WorkId's
                // value in list order, and only then is the same list passed to
                // Schedulers.schedule with mArg2 and the WorkDatabase.
                val future = this.mArg1 as List<Scheduler>
                val itr: Iterator<Scheduler> = future.iterator()
                while (itr.hasNext()) {
                    itr.next().process((this.mOwnObj as WorkId).value)
                }
                Schedulers.schedule(this.mArg2 as androidx.work.a_2, this.mArg3 as WorkDatabase, future)
            }
