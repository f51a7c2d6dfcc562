/*
 * Lets init-time tasks change the store's data under a shared mutex before initialization
 * completes. Each changed value is written to disk and then into the shared holder.
 */
package app.datastore

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DataStoreInitializer<T> constructor(
    val lock: Mutex,
    val initState: Ref.BooleanRef,
    val dataHolder: Ref.ObjectRef<T?>,
    val store: SingleProcessDataStore<T>
) : InitializerApi<T> {
    override suspend fun updateData(transform: suspend (t: T) -> T): T {
        return lock.withLock {
            if (initState.element) {
                error("InitializerApi.updateData should not be called after initialization is complete.")
            }
            val prevData = dataHolder.element
            val newData = transform(prevData as T)
            // Equal values skip writeData, so a transform that returns its input causes no disk
            // write.
            if (prevData != newData) {
                store.writeData(newData)
                dataHolder.element = newData
            }

            dataHolder.element
        } as T
    }
}
