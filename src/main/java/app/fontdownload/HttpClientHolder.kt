package app.fontdownload

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

object HttpClientHolder {
    val httpClient: OkHttpClient

    /**
     * Three 24,000 ms timeouts and a connection pool that keeps idle connections 10 minutes are
     * set once and shared by every font request.
     */
    init {
        val builder = OkHttpClient.Builder()
        val unit = TimeUnit.MILLISECONDS
        builder.connectTimeout(24000L, unit)
        builder.readTimeout(24000L, unit)
        builder.writeTimeout(24000L, unit)
        builder.connectionPool(ConnectionPool(5, 10, TimeUnit.MINUTES))
        val executor = ThreadPoolExecutor(4, 8, 60L, TimeUnit.SECONDS, LinkedBlockingQueue())
        // Core threads also end after 60 s idle, so an unused client keeps no threads alive.
        executor.allowCoreThreadTimeOut(true)
        builder.dispatcher(Dispatcher(executor))
        httpClient = builder.build()
    }
}
