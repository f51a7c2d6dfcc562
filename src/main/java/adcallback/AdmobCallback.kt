package adcallback

/** Receives the ad SDK's callbacks; the stand-in SDK never calls it. */
class AdmobCallback
