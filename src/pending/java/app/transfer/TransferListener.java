/*
 * Callbacks for a TransferTask: a result with the byte count and a cache-hit flag, or an error
 * with a code.
 */
package app.transfer;

import app.tasks.TransferTask;

public interface TransferListener {
    void onResult(TransferTask task, int transferredBytes, boolean cacheHit);
    void onError(TransferTask task, int errorHash);
}
