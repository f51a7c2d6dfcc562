package ad.core

/** Describes the ad that an event is about: its id, the network (DSP) that served it, and its ad unit. */
class AdInfo(
    val id: String = "",
    val dspName: String = "",
    val unitId: String = ""
)
