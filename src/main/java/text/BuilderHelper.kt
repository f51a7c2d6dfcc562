package text

import app.core2.AppHelper

object BuilderHelper {
    /** Appends [item] and then the hidden separator ([input], [code]) to [builder]. */
    @JvmStatic
    fun appendItem(item: String, input: String, code: String, builder: StringBuilder): StringBuilder =
        builder.append(item).append(AppHelper.decodeString(input, code))
}
