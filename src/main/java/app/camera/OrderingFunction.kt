/*
 * One Function2 whose behaviour is chosen by kind. Kinds 0 and 1 compare Camera.Size and
 * AspectRatio values by area, larger first. Kind 2 folds a coroutine context element into an
 * accumulated context, and any other kind compares FileItem values newest first. The file-level
 * suppression lets the code reach CombinedContext, which the Kotlin standard library keeps
 * internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.camera

import android.hardware.Camera
import aspect.AspectRatio
import files.FileItem
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class OrderingFunction(private val kind: Int) : Function2<Any?, Any?, Any?> {
    /**
     * @param p1  Ordering left value
     * @param p2  Ordering right value
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Comparator kinds return a negative Int when p1 should come first; comparing 1920x1080
        // with 1280x720 gives 921600 - 2073600, which is negative, so the larger size leads.
        return when (kind) {
            0 -> {
                val left = p1 as Camera.Size
                val right: Camera.Size = p2 as Camera.Size
                right.width * right.height - left.width * left.height
            }

            1 -> {
                val left = p1 as AspectRatio
                val right: AspectRatio = p2 as AspectRatio
                val leftArea: Int = left.width * left.height
                val rightArea: Int = right.width * right.height
                rightArea - leftArea
            }

            2 -> {
                // Adds an element to the accumulated context, keeping the interceptor last
                val acc = p1 as CoroutineContext
                val element: CoroutineContext.Element = p2 as CoroutineContext.Element
                // An element with the same key is dropped first, so the new element replaces it
                // instead of appearing twice.
                val coroutineContext: CoroutineContext = acc.minusKey(element.key)
                if (coroutineContext === EmptyCoroutineContext) {
                    element
                } else {
                    // When an interceptor is present, it is taken out and added back after the new
                    // element, so it stays the outermost part of the combined context.
                    val interceptor = coroutineContext[ContinuationInterceptor.Key]
                    if (interceptor == null) {
                        CombinedContext(coroutineContext, element)
                    } else {
                        val privateRemove: CoroutineContext = coroutineContext.minusKey(ContinuationInterceptor.Key)
                        if (privateRemove === EmptyCoroutineContext) {
                            CombinedContext(element, interceptor)
                        } else {
                            CombinedContext(CombinedContext(privateRemove, element), interceptor)
                        }
                    }
                }
            }

            else -> {
                // Newest item first
                val item = p1 as FileItem
                val right: FileItem = p2 as FileItem
                val leftModifyTime1: Long = item.lastModified
                val target = right.lastModified
                // Equal lastModified values give 0; otherwise the later timestamp sorts first.
                if (leftModifyTime1 != target) {
                    if (leftModifyTime1 > target) -1 else 1
                } else {
                    0
                }
            }
        }
    }
}
