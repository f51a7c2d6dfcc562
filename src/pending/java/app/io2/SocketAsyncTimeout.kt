/*
 * Closes the wrapped socket when its timeout fires and logs any close failure as a warning instead
 * of throwing. An AssertionError is swallowed only when CollectionUtils.isSocketNameError accepts
 * it, and is rethrown otherwise.
 */
package app.io2

import support.CollectionUtils
import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

class SocketAsyncTimeout(@JvmField val socket: Socket) : AdOrderSender() {
  /**
   * Wraps an optional cause in a SocketTimeoutException whose message is timeout.
   */
  fun newTimeoutException(cause: IOException?): IOException {
    val ioe = SocketTimeoutException("timeout")
    if (cause != null) {
      ioe.initCause(cause)
    }
    return ioe
  }

  override fun timedOut() {
    try {
      socket.close()
    } catch (e: Exception) {
      AdSlot2.logger.log(/* level = */ Level.WARNING, /* msg = */ "Failed to close timed out socket $socket", /* thrown = */ e)
    } catch (e: AssertionError) {
      if (CollectionUtils.isSocketNameError(e)) {
        AdSlot2.logger.log(/* level = */ Level.WARNING, /* msg = */ "Failed to close timed out socket $socket", /* thrown = */ e)
      } else {
        throw e
      }
    }
  }
}
