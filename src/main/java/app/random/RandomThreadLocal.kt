package app.random

import java.util.Random

/** One java.util.Random per thread. */
class RandomThreadLocal : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
