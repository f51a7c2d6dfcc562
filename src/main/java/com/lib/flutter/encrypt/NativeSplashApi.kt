/*
 * Declares operations to show, hide and query a splash screen, plus a shared codec.
 */
package com.lib.flutter.encrypt

import yg.MessageCodec
import yg.StandardMessageCodec

interface NativeSplashApi {
	fun showSplash()

	fun hideSplash()

	fun isShowing(): Boolean

	companion object {
		/** The codec used by NativeSplashApi.  */
		val codec: MessageCodec<Any?> by lazy {
			StandardMessageCodec()
		}
		 /**
		  * A mutable global slot for the active implementation, null until assigned.
		  */
		 var instance:NativeSplashApi?=null
	}
}
