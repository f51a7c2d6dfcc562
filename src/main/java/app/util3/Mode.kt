/*
 * Defines a closed set of seventeen singleton modes, each with a string value from
 * AppHelper.decodeString that is set when the object is first initialized. Each object overrides
 * equals, hashCode and toString: equality goes by type, each hash is a fixed constant that no
 * other mode shares, and the printed form comes from a fresh decode rather than from value.
 * Because the class is sealed, a when over Mode can cover every case without an else branch.
 */
package app.util3

import app.core2.AppHelper

/**
 * value is set once per object and never changes afterwards.
 */
sealed class Mode(val value: String) {
    /**
     * value is decoded when ModeA is first touched, so a failure in decodeString surfaces at that
     * first access.
     */
    object ModeA : Mode(AppHelper.decodeString("", "")) {
        /**
         * No other instance can be a ModeA, so in practice this check is identity.
         */
        override fun equals(other: Any?): Boolean = this === other || other is ModeA
        /**
         * A fixed hash stays the same from run to run, unlike the default identity hash.
         */
        override fun hashCode(): Int = -1639383161
        /**
         * toString decodes again on each call rather than returning value.
         */
        override fun toString(): String = AppHelper.decodeString("", "")
    }

    /**
     * ModeB and the objects after it have the same shape as ModeA and differ only in their hash
     * constant.
     */
    object ModeB : Mode(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is ModeB
        override fun hashCode(): Int = -1639383156
        override fun toString(): String = AppHelper.decodeString("", "")
    }

    object ModeC : Mode(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is ModeC
        override fun hashCode(): Int = 1715471802
        override fun toString(): String = AppHelper.decodeString("", "")
    }

    object ModeD : Mode(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is ModeD
        override fun hashCode(): Int = 1542646459
        override fun toString(): String = AppHelper.decodeString("", "")
    }

    object ModeE : Mode(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is ModeE
        override fun hashCode(): Int = 718733362
        override fun toString(): String = AppHelper.decodeString("", "")
    }

    object ModeF : Mode(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is ModeF
        override fun hashCode(): Int = 806211758
        override fun toString(): String = AppHelper.decodeString("", "")
    }

    object ModeG : Mode(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is ModeG
        override fun hashCode(): Int = 397441554
        override fun toString(): String = AppHelper.decodeString("", "")
    }

    object ModeH : Mode(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is ModeH
        override fun hashCode(): Int = -1042086508
        override fun toString(): String = AppHelper.decodeString("", "")
    }

    object ModeI : Mode(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is ModeI
        /**
         * The hash constants differ across all seventeen objects, so no two modes collide on hash.
         */
        override fun hashCode(): Int = -1042073931
        override fun toString(): String = AppHelper.decodeString("", "")
    }

    object ModeJ : Mode(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is ModeJ
        override fun hashCode(): Int = 1772588146
        override fun toString(): String = AppHelper.decodeString("", "")
    }

    object ModeK : Mode(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is ModeK
        override fun hashCode(): Int = 1772600723
        override fun toString(): String = AppHelper.decodeString("", "")
    }

    object ModeL : Mode(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is ModeL
        override fun hashCode(): Int = -649841234
        override fun toString(): String = AppHelper.decodeString("", "")
    }

    object ModeM : Mode(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is ModeM
        override fun hashCode(): Int = 1375245447
        override fun toString(): String = AppHelper.decodeString("", "")
    }

    object ModeN : Mode(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is ModeN
        override fun hashCode(): Int = -1380932386
        override fun toString(): String = AppHelper.decodeString("", "")
    }

    object ModeO : Mode(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is ModeO
        override fun hashCode(): Int = -772641801
        override fun toString(): String = AppHelper.decodeString("", "")
    }

    /**
     * Because equals goes by type, a fixed hash here meets the equals and hashCode contract.
     */
    object ModeP : Mode(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is ModeP
        override fun hashCode(): Int = -1249210156
        override fun toString(): String = AppHelper.decodeString("", "")
    }

    object ModeQ : Mode(AppHelper.decodeString("", "")) {
        override fun equals(other: Any?): Boolean = this === other || other is ModeQ
        override fun hashCode(): Int = -1249197579
        /**
         * As with the others, ModeQ's toString is decoded anew on every call.
         */
        override fun toString(): String = AppHelper.decodeString("", "")
    }
}
