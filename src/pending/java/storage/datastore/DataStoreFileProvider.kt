/*
 * Gives the store's backing file, recomputed on each call:
 * filesDir/datastore/<name>.preferences_pb. For example, the name "settings" gives
 * filesDir/datastore/settings.preferences_pb.
 */
package storage.datastore

import android.content.Context
import java.io.File

internal class DataStoreFileProvider(
    private val context: Context,
    private val delegate: DataStoreDelegate
) : () -> File {
    override fun invoke(): File {
        val conversionDone: String = delegate.name
        val middleChunk = ".preferences_pb"
        val filename = "$conversionDone$middleChunk"
        return File(context.applicationContext.filesDir, "datastore/$filename")
    }
}
