package ad.core

/** Describes the ad that an event is about. */
class AdInfo
