/*
 * Declares show and dismiss operations for a guide, plus a shared codec.
 */
package com.lib.flutter.encrypt

import yg.StandardMessageCodec

interface NativeGuideLanApi {
	fun showGuide()

	fun dismissGuide()

	companion object {
		/** The codec used by NativeGuideLanApi. */
		val codec by lazy {
			StandardMessageCodec()
		}
		// Null until an implementation is assigned, so callers must check it.
		var instance:NativeGuideLanApi?=null
	}
}
