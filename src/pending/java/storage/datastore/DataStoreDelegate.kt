/*
 * Property delegate on a Context that builds one K2.c_2 per delegate instance on first access and
 * returns that same object afterwards. The store is assembled from a DataStoreFileProvider, which
 * derives the file from name, plus the migrations produced for the application context, the
 * serializer and the scope.
 */
package storage.datastore

import android.content.Context
import app.click.TaggedCallback
import app.util4.CommonUtils
import Bd.i_2
import Fd.B_2

internal class DataStoreDelegate(
    val name: String,
    private val serializer: TaggedCallback,
    private val produceMigrations: (Context) -> List<H2.c_2<K2.e_2>>,
    private val scope: B_2
) {
    /**
     * Volatile so a store assigned inside the lock is seen by threads that read it on the unlocked
     * fast path.
     */
    @Volatile
    private var cachedStore: K2.c_2? = null

    private val lock = Any()

    operator fun getValue(application: Context, property: i_2): K2.c_2 {
        var it: K2.c_2? = cachedStore
        // Double-checked: the unlocked read covers later calls, and the second check inside the
        // lock stops two first callers from each building a store.
        if (it == null) {
            synchronized(lock) {
                if (cachedStore == null) {
                    // The application context is used both for the file location and for producing
                    // migrations, whichever context the property is read on.
                    val productionContext = application.applicationContext

                    cachedStore = K2.c_2(
                        H2.n_2(
                            K2.d_2(
                                DataStoreFileProvider(
                                    context = productionContext,
                                    delegate = this
                                ),
                                0
                            ),
                            CommonUtils.asSingletonList(
                                H2.d_2(produceMigrations(productionContext), null)
                            ),
                            serializer,
                            scope
                        )
                    )
                }

                it = cachedStore!!
            }
        }

        return it!!
    }
}
