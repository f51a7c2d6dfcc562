package app.solmevex

import com.lib.detect.edge.MNNDetectEdgeNativeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun destroyDetector(
    detector: SolmeVexDetector
) = withContext(Dispatchers.Default) {
    // Locking the detector keeps detectCorners from picking or adding a loader while sessions are
    // released and loaders leave the pool. A busy loader runs its native step outside the lock, so
    // only idle loaders are released; busy ones stay in the pool, as clearCache leaves them.
    synchronized(detector) {
        val idle = detector.pool.filter { !it.initialized.get() }
        idle.forEach {
            try {
                MNNDetectEdgeNativeHelper.releaseSession(it.sessionHandle)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        detector.pool.removeAll(idle)
    }
}
