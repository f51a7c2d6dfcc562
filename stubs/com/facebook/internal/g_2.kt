// Stand-in for the Facebook SDK's fetched app settings under their shrunk name
// (com.facebook.internal.g_2): only the restrictive-parameter JSON that the app reads.
package com.facebook.internal

class g_2(@JvmField val k: String?)
