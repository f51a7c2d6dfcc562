package j

/** An answer row of a FAQ list; [index] is its place among the answers. */
class FaqText(val text: String, val index: Int)
