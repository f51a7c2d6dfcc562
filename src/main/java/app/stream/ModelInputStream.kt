package app.stream

import java.io.FilterInputStream
import java.io.InputStream

/**
 * Reads the edge-detection model out of the app's assets. The model file is read as it is stored:
 * no decoding step is known here, so the bytes are handed on unchanged.
 */
class ModelInputStream(input: InputStream) : FilterInputStream(input)
