package exif

import androidx.exifinterface.media.ExifInterface
import java.io.InputStream

/** Reads an image's EXIF tags (from a file path or a stream). */
class ExifReader private constructor(private val exif: ExifInterface) {
    constructor(path: String) : this(ExifInterface(path))
    constructor(input: InputStream) : this(ExifInterface(input))

    /** The whole-number value of [tag], or [defaultValue] when the image has none. */
    fun getIntAttribute(defaultValue: Int, tag: String): Int = exif.getAttributeInt(tag, defaultValue)

    fun readInt(defaultValue: Int, tag: String): Int = getIntAttribute(defaultValue, tag)
}
