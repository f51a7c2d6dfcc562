/*
 * Runnable that, when run, asks the Processor to start the work for its token with the given
 * runtime extras.
 */
package app.support

import androidx.work.WorkerParameters

import app.work.Processor
import app.work.WorkToken

class ProcessorRunnable(@JvmField val processor: Processor, @JvmField val token: WorkToken, @JvmField val runtimeExtras: WorkerParameters.RuntimeExtras?) : Runnable {
    override fun run() {
        processor.startWork(token, runtimeExtras)
    }
}
