package app.referrer

/** Reads where the app was installed from; no install-referrer service is reachable here. */
class ReferrerClient
