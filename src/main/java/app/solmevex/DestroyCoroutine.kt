package app.solmevex

import com.lib.detect.edge.MNNDetectEdgeNativeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun destroyDetector(
    detector: SolmeVexDetector
) = withContext(Dispatchers.Default) {
    // Locking the detector keeps detectCorners from picking or adding a loader while sessions are
    // released and the pool is cleared.
    synchronized(detector) {
        detector.pool.forEach {
            try {
                MNNDetectEdgeNativeHelper.releaseSession(it.sessionHandle)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        detector.pool.clear()
    }
}
