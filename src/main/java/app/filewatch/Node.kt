package app.filewatch

import java.io.File

/** A storage place of the app: the folder its files are kept in. */
open class Node(@JvmField val filesDir: File)
