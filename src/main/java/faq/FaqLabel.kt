package faq

/** A tab of the FAQ page: its title and the kind of questions it shows (0 feedback, 1 copyright, 2 privacy). */
data class FaqLabel(val title: String, val type: Int)
