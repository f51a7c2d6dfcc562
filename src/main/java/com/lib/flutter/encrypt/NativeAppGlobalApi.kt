/*
 * Declares a string key-value store for native code to implement, with lookup, existence check,
 * write and removal by key, plus a shared lazily built codec.
 */
package com.lib.flutter.encrypt

import yg.MessageCodec
import yg.StandardMessageCodec

interface NativeAppGlobalApi {
	fun getString(key: String): String

	fun contains(key: String): Boolean

	fun putString(key: String, value: String)

	fun remove(key: String)

	companion object {
		/** The codec used by NativeAppGlobalApi. */
		val codec: MessageCodec<Any?> by lazy {
			StandardMessageCodec()
		}
	}
}
