package app.install

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Reads the notes of the offered update version into the cache while the splash runs (UpdateInfoLoader keeps them a day). */
internal class PreloadUpdateInfoCoroutine(
    private val context: Context,
    private val versionCode: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            UpdateInfoLoader(context.applicationContext, versionCode.toString()).load()
        }
    }
}
