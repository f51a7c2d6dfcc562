package textformat

/** Builds the editor's log lines. */
object FormatUtils {
    /** Appends [a], [label], [b] and [tail] to [builder], in that order. */
    @JvmStatic
    fun append(builder: StringBuilder, a: Int, label: String, b: Int, tail: String): StringBuilder =
        builder.append(a).append(label).append(b).append(tail)
}
