package j

/** The title row of a FAQ list. */
class FaqHeader(val title: String)
