/*
 * Represents one byte string spread over several byte arrays without joining them, and answers
 * reads, comparisons, hashing and digests by walking the segments in place. Each method maps a
 * logical position to a segment through directory. The first segments.size entries of directory
 * are cumulative end positions, and the remaining entries give each segment's start offset within
 * its array. Methods that need one contiguous array, such as utf8, toString and toAsciiLowercase,
 * first copy everything with toByteArray.
 */
package app.io2

import arrays.ArrayUtils
import java.security.MessageDigest
import kotlin.math.min
import logging.Logger2
import support.CollectionUtils

/**
 * Example: two segments holding 3 bytes from offset 2 and 5 bytes from offset 0 give directory [3,
 * 8, 2, 0] and size 8. The superclass receives EMPTY's data, so the content is held only in
 * segments and directory.
 */
class SegmentedByteString(
  @Transient @JvmField val segments: Array<ByteArray>,
  // Cumulative end position of each segment, followed by each segment's start offset in its array.
  @Transient @JvmField val directory: IntArray,
) : ImageViewWrapper(ImageViewWrapper.EMPTY.data) {

  /**
   * Returns a copy as a non-segmented byte string.
   */
  private fun writeReplace(): Any = ImageViewWrapper(toByteArray())

  override fun base64(): String = throw NullPointerException()

  override fun digest(algorithm: String): ImageViewWrapper {
    // Feeds each segment's slice to the digest in logical order, so the result covers the bytes as
    // if they were joined.
    val digestInstance = MessageDigest.getInstance(algorithm)
    var start = 0
    for (index in segments.indices) {
      val end = directory[index]
      val segmentOffset = directory[segments.size + index]
      digestInstance.update(segments[index], segmentOffset, end - start)
      start = end
    }
    return ImageViewWrapper(digestInstance.digest())
  }

  /**
   * The last cumulative end is the total length, so this needs at least one segment.
   */
  override fun size() = directory[segments.size - 1]

  override fun utf8() = ImageViewWrapper(toByteArray()).utf8()

  override fun asByteArray(): ByteArray = toByteArray()

  override fun getByte(pos: Int): Byte {
    // Rejects a pos outside 0 until size before indexing. Example with directory [3, 8, 2, 0]: pos
    // 4 belongs to segment 1, whose logical start is 3, so the byte read is segments[1][0 + 1].
    ArrayUtils.checkOffsetAndCount(directory[segments.size - 1].toLong(), pos.toLong(), 1L)
    val segment = CollectionUtils.segmentIndex(this, pos)
    val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
    val segmentPos = pos - segmentOffset
    val indexOfOffset = segments.size + segment
    val segmentBase = directory[indexOfOffset]
    return segments[segment][segmentBase + segmentPos]
  }

  override fun equals(other: Any?) = when {
    other === this -> true
    // Equal when the other string has the same size and matches over all of it, however either one
    // is segmented.
    other is ImageViewWrapper -> other.size() == size() && startsWith(other, size())
    else -> false
  }

  override fun rangeEquals(offset: Int, otherOffset: Int, other: ByteArray, byteCount: Int): Boolean {
    // An out-of-range offset or count returns false instead of throwing.
    if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.size - byteCount) return false
    var currentOffset = offset
    var currentOtherOffset = otherOffset
    val endOffset = offset + byteCount

    var segmentIndex = CollectionUtils.segmentIndex(this, offset)
    while (currentOffset < endOffset) {
      val segmentOffset = if (segmentIndex == 0) 0 else directory[segmentIndex - 1]
      val segmentSize = directory[segmentIndex] - segmentOffset
      val indexOfOffset = segments.size + segmentIndex
      val segmentBase = directory[indexOfOffset]

      // Each step compares up to the end of the current segment or the end of the range, whichever
      // comes first, and then moves on to the next segment.
      val stepSize = min(endOffset, segmentOffset + segmentSize) - currentOffset
      val segmentPos = segmentBase + (currentOffset - segmentOffset)
      if (!ArrayUtils.arrayRangeEquals(segments[segmentIndex], segmentPos, currentOtherOffset, other, stepSize)) return false

      currentOtherOffset += stepSize
      currentOffset += stepSize
      segmentIndex++
    }
    return true
  }

  override fun hashCode(): Int {
    var result = cachedHashCode
    // A value of 0 marks the hash as not yet computed, so content whose hash is 0 is recomputed on
    // every call.
    return if (result != 0) result else {
      var result = 1

      var start = 0
      for (index in segments.indices) {
        val end = directory[segments.size + index]
        val segmentSize = directory[index] - start
        var i = end
        while (i < end + segmentSize) {
          // Folds every byte in logical order, starting from 1.
          result = result * 31 + segments[index][i]
          i++
        }
        start += segmentSize
      }
      cachedHashCode = result
      result
    }
  }

  override fun startsWith(other: ImageViewWrapper, byteCount: Int): Boolean {
    // Returns false at once when this string is shorter than byteCount. The loop then compares
    // segment slices against other, starting from its beginning.
    if (size() - byteCount < 0) return false
    var otherOffset = 0

    var segmentIndex = CollectionUtils.segmentIndex(this, 0)
    var offset = 0
    while (offset < byteCount) {
      val segmentOffset = if (segmentIndex == 0) 0 else directory[segmentIndex - 1]
      val segmentSize = directory[segmentIndex] - segmentOffset
      val indexOfOffset = segments.size + segmentIndex
      val segmentBase = directory[indexOfOffset]

      val stepSize = min(byteCount, segmentOffset + segmentSize) - offset
      val segmentPos = segmentBase + (offset - segmentOffset)
      if (!other.rangeEquals(otherOffset, segmentPos, segments[segmentIndex], stepSize)) return false

      otherOffset += stepSize
      offset += stepSize
      segmentIndex++
    }
    return true
  }

  override fun toAsciiLowercase() = ImageViewWrapper(toByteArray()).toAsciiLowercase()

  override fun toString() = ImageViewWrapper(toByteArray()).toString()

  override fun write(buffer: AllFilesFragment, byteCount: Int) {
    var start = 0
    var segment = CollectionUtils.segmentIndex(this, start)
    while (start < byteCount) {
      val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
      val segmentSize = directory[segment] - segmentOffset
      val indexOfOffset = segments.size + segment
      val segmentBase = directory[indexOfOffset]
      val stepSize = min(byteCount, segmentOffset + segmentSize) - start
      val segmentPos = segmentBase + (start - segmentOffset)
      // Builds one SplashDialogHost node per segment slice, covering the first byteCount bytes.
      val s = SplashDialogHost(
        segments[segment],
        segmentPos,
        segmentPos + stepSize,
        true,
      )
      // An empty buffer gets a node linked to itself as a one-element ring. Otherwise the node is
      // pushed onto head.prev, the ring's last node.
      if (buffer.head == null) {
        s.prev = s
        s.next = s
        buffer.head = s
      } else {
        buffer.head?.prev!!.push(s)
      }
      start += stepSize
      segment++
    }

    // size is raised once by the whole count after all the nodes are linked.
    buffer.size += byteCount
  }

  fun toByteArray(): ByteArray {
    val result = ByteArray(size())
    var outputOffset = 0

    var start = 0
    for (index in segments.indices) {
      val size = directory[index]
      val segmentOffset = directory[segments.size + index]
      // copySize is this segment's length: its cumulative end minus the previous segment's end.
      val copySize = size - start

      Logger2.copyInto(segments[index], outputOffset, segmentOffset, result, segmentOffset + copySize)
      outputOffset += copySize
      start = size
    }

    return result
  }
}
