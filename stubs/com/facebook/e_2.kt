// Stand-in for the Facebook SDK entry's shrunk name (com.facebook.e_2): the app id, from
// FacebookSdk's stand-in.
package com.facebook

object e_2 {
    @JvmStatic
    fun b(): String? = FacebookSdk.getApplicationId()
}
