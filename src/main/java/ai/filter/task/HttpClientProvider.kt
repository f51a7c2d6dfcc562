/*
 * Lazily builds one shared OkHttpClient under a lock, and later calls return the same instance. It
 * uses 24-second connect, read and write timeouts and keeps up to 5 idle connections for 10
 * minutes. Its Dispatcher runs calls on its own pool of 4 to 8 threads.
 */
package ai.filter.task

import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object HttpClientProvider {
    private var initialized = false

    private lateinit var client: OkHttpClient

    @Synchronized
    fun getClient(): OkHttpClient {
        if (initialized) {
            return client
        } else {
            val builder = OkHttpClient.Builder().apply {
                val timeoutMs = 24_000L
                connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                connectionPool(ConnectionPool(5, 10, TimeUnit.MINUTES))
            }
            val minTh = 4
            val maxTh = 8
            val keepAliveTimeSeconds = 60L
            val executor = ThreadPoolExecutor(minTh, maxTh, keepAliveTimeSeconds, TimeUnit.SECONDS, LinkedBlockingQueue())
            // Lets even the 4 core threads exit after 60 idle seconds, so an idle client holds no
            // dispatcher threads.
            executor.allowCoreThreadTimeOut(true)
            builder.dispatcher(Dispatcher(executor))
            client = builder.build()
            // Set only after build succeeds, so if building throws, the next call tries again.
            initialized = true
            return client
        }
    }
}
