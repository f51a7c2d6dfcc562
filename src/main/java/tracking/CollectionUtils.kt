package tracking

import logging.Logger2

/** Counts what the user picked, for the usage log. */
object CollectionUtils {

	/** Logs that [count] items were taken under the event [key]. */
	@JvmStatic
	fun trackCount(count: Int, key: String) {
		Logger2.log(key + count)
	}
}
