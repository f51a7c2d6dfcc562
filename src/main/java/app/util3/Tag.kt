/*
 * Defines three singleton tags with the same shape as Mode: a string value decoded on first
 * access, equality by type, a fixed hash no other tag shares, and a toString decoded anew on each
 * call.
 */
package app.util3

import app.core2.AppHelper

sealed class Tag(val value: String) {
    object TagA : Tag(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is TagA
        override fun hashCode(): Int = -7165028
        override fun toString(): String = AppHelper.decodeString("", "")
    }

    object TagB : Tag(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is TagB
        override fun hashCode(): Int = -5533828
        override fun toString(): String = AppHelper.decodeString("", "")
    }

    object TagC : Tag(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is TagC
        /**
         * The three hash constants differ, so tags never collide on hash.
         */
        override fun hashCode(): Int = 192432
        override fun toString(): String = AppHelper.decodeString("", "")
    }
}
