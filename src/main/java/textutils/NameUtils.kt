package textutils

import java.util.Locale

/** A font file or family name in the form the font folders use: lower case, words joined by "_". */
fun String.normalizeName(): String = trim().lowercase(Locale.ROOT).replace(' ', '_').replace('-', '_')
