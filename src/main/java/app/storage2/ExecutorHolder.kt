/*
 * Holds one shared, nullable thread pool that any caller may set or read.
 */
package app.storage2

import java.util.concurrent.ThreadPoolExecutor

class ExecutorHolder {

    companion object {

        @JvmField
        var EXECUTOR_SERVICE: ThreadPoolExecutor? = null

    }

}
