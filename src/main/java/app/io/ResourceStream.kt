package app.io

import java.io.FilterInputStream
import java.io.InputStream

/** An asset's bytes (the image scorer's model file), read through to [stream]. */
class ResourceStream(@JvmField val stream: InputStream) : FilterInputStream(stream)
