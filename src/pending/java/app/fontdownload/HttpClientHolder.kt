package app.fontdownload

import B1.e_2
import hf.m_2
import hf.w_2
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object HttpClientHolder {
    val httpClient: w_2

    /**
     * Three 24,000 ms timeouts and a 10-minute e_2 value are set once and shared by every font
     * request.
     */
    init {
        val builder = w_2.a_2()
        val unit = TimeUnit.MILLISECONDS
        builder.a(24000L, unit)
        builder.b(24000L, unit)
        builder.v = if_.b_2.b(24000L, unit)
        builder.b = e_2(10, TimeUnit.MINUTES)
        val executor = ThreadPoolExecutor(4, 8, 60L, TimeUnit.SECONDS, LinkedBlockingQueue())
        // Core threads also end after 60 s idle, so an unused client keeps no threads alive.
        executor.allowCoreThreadTimeOut(true)
        builder.a = m_2(executor)
        httpClient = w_2(builder)
    }
}
