/*
 * A context-taking action whose invocation does nothing at all.
 */
package storage.datastore

import android.content.Context

object NoopContextAction : (Context) -> Unit {
    override fun invoke(context: Context) {
    }
}
