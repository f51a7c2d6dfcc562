/*
 * Callback for one work spec's start, progress records and finish.
 */
package app.work.dao

interface WorkProgressListener {
   fun onWorkStarted(workSpecId: String)
   fun onFinish()
   fun onProgress(record: WorkProgressRecord)
}
