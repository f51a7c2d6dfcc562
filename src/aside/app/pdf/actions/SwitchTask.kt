// Put aside from src/main/java/app/pdf/actions/SwitchTask.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 46
import com.adjust.sdk.ActivityHandler
import com.adjust.sdk.AdjustPlayStorePurchase
import com.adjust.sdk.OnPurchaseVerificationFinishedListener
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.A2_2
import com.inmobi.media.Bf
import com.inmobi.media.pf_2
import com.inmobi.media.v6_2
import com.inmobi.media.ze_2
import com.inmobi.unifiedId.InMobiUnifiedIdInterface

// ---- first commit, from line 248
            5 -> {
                val contentView = value as ViewGroup
                val bf = extra as Bf
                A2_2.a(target as A2_2, contentView, bf)
            }

            6 -> {
                val br = value as pf_2
                val context = extra as Context
                pf_2.a(target as AdConfig.WebAssetCacheConfig, br, context)
            }

            7 -> {
                val f = extra as String
                val thumb = value as String
                v6_2.f(target as v6_2, f, thumb)
            }

            8 -> {
                val adResponse = value as JSONObject
                val error = extra as Error
                ze_2.b(target as InMobiUnifiedIdInterface, adResponse, error)
            }

            9 -> {
                val eventListener = (target as SourceRegistry.EventForwarder).outer.eventListener
                val event = value as Pair<*, *>
                eventListener.onDrmError(event.first as Int?, event.second as Source.PeriodId?, extra as Exception)
            }

            10 -> {
                val cmdData = arrayOf(extra as String, value as String)
                val channel = target as BridgeChannel
                try {
                    val messenger = channel.messenger
                    val name = StringCodec.decode("", "")
                    val codec = BridgeChannel.CodecHolder.getCodec()
                    MessageChannel<Any?>(messenger, name, codec, null).send(ArrayHelpers.toList(cmdData), ReplyHandler(4))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            11 -> {
                ActivityHandler.F(
                    target as ActivityHandler,
                    value as AdjustPlayStorePurchase,
                    extra as OnPurchaseVerificationFinishedListener
                )
            }

