// Put aside from src/main/java/app/core2/AppHelper.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 32
import app.components.ComponentRegistrar
import app.components.ComponentRequest
import app.crash.CrashLogger
import app.db.BookmarkDao

// ---- first commit, from line 74
import lib.android.wps.fc.ddf.EscherOptRecord
import lib.android.wps.fc.ddf.EscherProperty
import lib.android.wps.fc.ddf.EscherSimpleProperty
import lib.android.wps.fc.dom4j.Element
import lib.android.wps.fc.ppt.reader.ReaderKit

// ---- first commit, from line 92
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// ---- first commit, from line 531
        fun findEscherProperty(escherOptRecord: EscherOptRecord?, propId: Int): EscherProperty? {
            if (escherOptRecord != null) {
                // The first property with the number wins, and a null record gives null.
                for (op in escherOptRecord.escherProperties) {
                    if (op.propertyNumber == propId) {
                        return op
                    }
                }
            }
            return null
        }

        @JvmStatic

// ---- first commit, from line 988
    override fun getComponents(request: ComponentRequest?): Any {
        return AnalyticsConnectorRegistrar.`lambda$getComponents$0`(request)
    }


// ---- first commit, from line 997
    }

    override fun cacheFile(key: CacheKey): File? {
        return null
    }

    override fun clear() {
    }

    override fun onAdDisplayed(context: AdContext, source: Int, size: Int, loadTime: Int, reason: String) {
    }

    override fun store(key: CacheKey, data: BookmarkDao) {
    }

    override fun onAdEvent(info: AdInfo, event: Int, source: Int, reason: String) {
