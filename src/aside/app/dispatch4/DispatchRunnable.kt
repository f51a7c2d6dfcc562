// Put aside from src/main/java/app/dispatch4/DispatchRunnable.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 2

import adlink.UrlResolveTask

import admodel.AppOpenAd

import ads.AppOpenAdLoader

// ---- first commit, from line 11
import android.content.Context
import android.os.Bundle
import android.text.TextUtils

// ---- first commit, from line 16
import com.adjust.sdk.ActivityHandler
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.AdjustThirdPartySharing
import com.my.target.y_2

import concurrent.PendingResult
import concurrent.SettableResult

import crashguard.CrashGuard

import extractor.SeekIndex

import java.util.concurrent.TimeUnit

import media.FixedDurationSeekMap
import media.ProgressivePeriod


// ---- first commit, from line 52
    private fun releaseLock() {
        // Despite the name, this forwards the decoder stats from argument to the analytics
        // listener reached through target's listener chain.
        val dispatcher = target as VideoEventDispatcher; val stats = argument as DecoderStats
        // takes the stats lock once so pending updates are visible before reporting
        synchronized(stats) {}
        // The report runs only after the empty synchronized block has acquired and released the
        // lock on stats.
        dispatcher.listener.outer.analytics.onDecoderDisabled(stats)
    }


// ---- first commit, from line 61
            0 -> (target as RegionProvider).listener.outer.analytics.onOutputConfigured(argument as AudioOutput.Config)
            /**
             * Cases 1 to 3 hand an Adjust event, sharing setting or ad revenue to static
             * ActivityHandler helpers; case 2 passes the argument before the handler.
             */
            1 -> ActivityHandler.v(target as ActivityHandler, argument as AdjustEvent)
            2 -> ActivityHandler.U(argument as AdjustThirdPartySharing, target as ActivityHandler)
            3 -> ActivityHandler.q(target as ActivityHandler, argument as AdjustAdRevenue)
            /**
             * The whole case is skipped while CrashGuard reports the g_2 class as crashing, and
             * any Throwable inside is passed to CrashGuard.handle instead of propagating.
             */
            4 -> {
                val accessTokenAppId = target as com.facebook.appevents.a_2
                val appEvent = argument as com.facebook.appevents.c_2
                if (!CrashGuard.isCrashing(com.facebook.appevents.g_2::class.java)) {
                    try {
                        val collection = com.facebook.appevents.g_2.c
                        // The lookup and add run under the collection's lock; when d returns null
                        // the event is dropped by the safe call.
                        synchronized(collection) {
                            collection.d(accessTokenAppId)?.a(appEvent)
                        }
                        // When the mode is not EXPLICIT_ONLY and c.c() exceeds b, d runs at once
                        // with EVENT_THRESHOLD; otherwise the else branch may schedule a delayed
                        // run.
                        if (com.facebook.appevents.k_2.a_2.d() != com.facebook.appevents.j_2.EXPLICIT_ONLY
                            && com.facebook.appevents.g_2.c.c() > com.facebook.appevents.g_2.b) {
                            com.facebook.appevents.g_2.d(com.facebook.appevents.n_2.EVENT_THRESHOLD)
                        } else if (com.facebook.appevents.g_2.e == null) {
                            // The task is scheduled only when e is null, so while e stays set,
                            // later events add no second 15-second task.
                            com.facebook.appevents.g_2.e = com.facebook.appevents.g_2.d.schedule(com.facebook.appevents.g_2.f,
                                15L, TimeUnit.SECONDS)
                        }
                    } catch (e: Throwable) {
                        CrashGuard.handle(com.facebook.appevents.g_2::class.java, e)
                    }
                }
            }
            5 -> {
                val context = target as Context
                val logger = argument as com.facebook.appevents.k_2
                val bundle = Bundle()
                // Each class name pairs with the key at the same index in keys, so both arrays
                // must keep 11 entries in matching order.
                val classNames = arrayOf("com.facebook.core.Core", "com.facebook.login.Login", "com.facebook.share.Share",
                    "com.facebook.places.Places", "com.facebook.messenger.Messenger",
                    "com.facebook.applinks.AppLinks", "com.facebook.marketing.Marketing",
                    "com.facebook.gamingservices.GamingServices", "com.facebook.all.All",
                    "com.android.billingclient.api.BillingClient",
                    "com.android.vending.billing.IInAppBillingService")
                val keys = arrayOf("core_lib_included", "login_lib_included", "share_lib_included",
                    "places_lib_included", "messenger_lib_included", "applinks_lib_included",
                    "marketing_lib_included", "gamingservices_lib_included", "all_lib_included",
                    "billing_client_lib_included", "billing_service_lib_included")
                // Bit i is set for each class that loads; for example, if only Core and Login
                // load, both keys get 1 and bitmask = 1 or 2 = 3.
                var bitmask = 0
                for (i in 0 until 11) {
                    val className = classNames[i]
                    val key = keys[i]
                    try {
                        Class.forName(className)
                        bundle.putInt(key, 1)
                        bitmask = bitmask or (1 shl i)
                    } catch (e: ClassNotFoundException) {
                        // kit not bundled with the app
                    }
                }
                // Mode 0 is Context.MODE_PRIVATE.
                val sharedPreferences = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0)
                // The stored default is 0, so if no class loads and nothing was stored, nothing is
                // written or logged; logging happens only when the set of loaded classes differs
                // from the stored mask.
                if (sharedPreferences.getInt("kitsBitmask", 0) != bitmask) {
                    sharedPreferences.edit().putInt("kitsBitmask", bitmask).apply()
                    logger.h(bundle, "fb_sdk_initialize")
                }
            }
            6 -> {
                val task = target as UrlResolveTask
                val request = task.request
                // A null request makes the case a no-op, which also covers a second call after the
                // request was cleared below.
                if (request != null) {
                    val resolvedUrl = argument as String
                    val empty = TextUtils.isEmpty(resolvedUrl)
                    val owner = request.owner
                    // TextUtils.isEmpty treats both null and "" as empty, so either value is
                    // reported with the original url instead of being opened.
                    if (!empty) {
                        y_2.a(request.context, owner, resolvedUrl)
                    } else {
                        owner.eventReporter.report(2, 1, 7004, "resolvedUrl is empty, url=" + request.url)
                    }
                    // Removing the owner and clearing the request happen on both branches.
                    y_2.a.remove(owner)
                    task.request = null
                }
            }
            7 -> (target as ProgressivePeriod).run {
                val newSeekMap = argument as SeekIndex
                // -9223372036854775807L marks an unset time
                seekMap = if (streamHeaders == null) newSeekMap else SeekIndex.Unseekable(-9223372036854775807L)
                // A new map of unknown duration is wrapped in FixedDurationSeekMap only when
                // durationUs already holds a known value.
                if (newSeekMap.duration() == -9223372036854775807L && durationUs != -9223372036854775807L) {
                    seekMap = FixedDurationSeekMap(this, seekMap)
                }
                durationUs = seekMap.duration()
                // The period counts as live only when its length is unknown and the new map's
                // duration is also unset; dataType follows this flag.
                isLive = !isLengthKnown && newSeekMap.duration() == -9223372036854775807L
                dataType = if (isLive) 7 else 1
                listener.onSourceInfoRefreshed(durationUs, newSeekMap.isSeekable(), isLive)
                // finishPrepare runs only while prepared is false.
                if (!(prepared)) finishPrepare()
            }
