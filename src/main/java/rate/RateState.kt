package rate

import app.click.TaggedHolder

/** One showing of the rate dialog: whom to tell of the choice, and the holder of its [config.RateConfig]. */
class RateState(
    @JvmField val listener: RateActionListener,
    @JvmField val holder: TaggedHolder
)
