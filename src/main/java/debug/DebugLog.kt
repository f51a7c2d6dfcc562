package debug

import logging.Logger2

/** The tagged debug log that the image-to-PDF task writes its steps to; it hands on to [Logger2]. */
object DebugLog {
    @JvmStatic
    fun log(tag: String, message: String) = Logger2.log(tag, message)
}
