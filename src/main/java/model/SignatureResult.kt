package model

import java.io.File

/** A saved signature: the PNG file of its strokes, cropped to them, and its size in pixels. */
class SignatureResult(val file: File, val width: Int, val height: Int)
