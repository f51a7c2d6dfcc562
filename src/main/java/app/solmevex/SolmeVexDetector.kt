/*
 * Pools ModelLoader objects, each holding a native session, and uses them to find four document
 * corners in a bitmap. detectCorners claims an idle loader under the detector's lock, using its
 * initialized flag as an in-use mark, or adds a new loader when all are busy. The native step runs
 * outside the lock, the loader is freed, and the resulting image is searched for a quadrilateral
 * whose points are normalized to 0..1. clearCache takes the same lock, so it releases only loaders
 * that no call holds.
 */
package app.solmevex

import android.content.Context
import android.graphics.Bitmap
import app.detect.ModelLoader
import com.dj.lib.rtt.RTT
import com.lib.detect.edge.MNNDetectEdgeNativeHelper

/**
 * 文件边角检测模型池
 *
 * 负责管理整个应用程序中使用的边缘检测器实例，提供线程安全的模型访问和重用机制，
 * 避免多次加载模型造成的性能损耗。
 */
class SolmeVexDetector {
    /**
     * 模型池，用于缓存已加载的模型实例，避免重复加载
     */
    lateinit var pool: ArrayList<ModelLoader>

    /**
     * 伴生对象，提供单例模式访问
     */
    companion object {
        /**
         * 单例实例，使用双重检查锁定确保线程安全
         */
        @Volatile
        var instance: SolmeVexDetector? = null

        /**
         * 单例持有者类，使用懒加载方式提供单例实例
         */
        val holder = DetectorHolder()

        /**
         * 单例持有者类，实现延迟初始化的单例模式
         */
        class DetectorHolder {
            /**
             * 获取DocEdgeDetector单例实例
             * 使用双重检查锁定确保线程安全和高效访问
             *
             * @return SolmeVexDetector单例实例
             */
            fun getInstance(): SolmeVexDetector {
                 // The volatile field is read once into a local so that the fast path needs no
                 // lock once the instance exists.
                 var robotImpl = instance

                if (robotImpl == null) {
                    // The lock is on the holder, and the second check inside it ensures only one
                    // detector is ever created.
                    synchronized(this) {
                        robotImpl = instance

                        if (robotImpl == null) {
                            robotImpl = SolmeVexDetector()
                            // The pool is assigned before the instance is published; reading the
                            // lateinit pool unassigned would throw.
                            robotImpl?.pool = arrayListOf()
                            instance = robotImpl
                        }
                    }
                }

                return robotImpl!!
            }
        }

        /**
         * 默认的文档边缘坐标点，表示全屏的边界
         * 顺序为：左上、右上、左下、右下
         */
        val defaultCorners = arrayListOf(
            0.0f, 0.0f, // 左上
            1.0f, 0.0f, // 右上
            0.0f, 1.0f, // 左下
            1.0f, 1.0f  // 右下
        )
    }

    /**
     * 检测文档边缘角点
     *
     * 通过使用模型池中的检测器，从Bitmap检测文档边缘并返回标准化的角点坐标。
     * 如果检测失败，返回默认的角点坐标。
     *
     * @param context 用于创建新的检测器实例
     * @param bitmap 需要检测边缘的图像
     * @return 包含8个标准化坐标值的列表，坐标值范围在0-1之间
     */
    fun detectCorners(
        context: Context,
        bitmap: Bitmap,

    ): List<Float> {
        // Uses the same lock as clearCache and destroyDetector, so no loader is released while it
        // is being claimed.
        val loader: ModelLoader = synchronized(this) {
            // 遍历模型池，找到一个可用的实例
            for (i in pool.indices) {
                val element = pool[i]
                // Here initialized means "in use", not "loaded".
                if (!element.initialized.get()) {
                    // 找到空闲实例，标记为使用中
                    element.initialized.set(true)
                    return@synchronized element
                }
            }
            // 如果池中所有实例都在使用，则创建新实例
            ModelLoader(context.applicationContext).also {
                // The pool grows to the peak number of concurrent calls and shrinks only through
                // clearCache or destroyDetector.
                pool.add(it)

                // Marked busy before the lock is released, so another caller cannot claim the new
                // loader.
                it.initialized.set(true)
            }
        }

        // 使用ModelLoader处理图像
        // The loader is handed back right after the native step, because the remaining work only
        // reads warpedBitmap.
        val warpedBitmap = try {
            // Outside the lock, so several loaders can run inference at the same time.
            MNNDetectEdgeNativeHelper.processImageWithMNN(loader.sessionHandle,bitmap)
        } finally {
            // The finally frees the loader even if the native call throws; that exception still
            // reaches the caller.
            loader.initialized.set(false)
        }
        if (warpedBitmap == null) {
            return defaultCorners
        }

        try {
            // 检测边缘点
            val warpedContour = RTT.findRectPoint(warpedBitmap)

            // Eight values are four x,y pairs; any other count falls back to the full frame.
            if (warpedContour == null || warpedContour.size != 8) {
                return defaultCorners
            }


            // 标准化坐标
            val warpedContour2d = Array(8) { 0f }

            // Even indices are x divided by width and odd ones y by height, measured on
            // warpedBitmap; for example x=300 on a 600-wide bitmap gives 0.5.
            warpedContour2d[0] = (warpedContour[0] / warpedBitmap.width)
            warpedContour2d[1] = (warpedContour[1] / warpedBitmap.height)
            warpedContour2d[2] = (warpedContour[2] / warpedBitmap.width)
            warpedContour2d[3] = (warpedContour[3] / warpedBitmap.height)
            warpedContour2d[4] = (warpedContour[4] / warpedBitmap.width)
            warpedContour2d[5] = (warpedContour[5] / warpedBitmap.height)
            warpedContour2d[6] = (warpedContour[6] / warpedBitmap.width)
            warpedContour2d[7] = (warpedContour[7] / warpedBitmap.height)

            // Points the search places outside the bitmap are clamped, for example -0.1 to 0 and
            // 1.2 to 1.
            for (j in warpedContour2d.indices) {
                // 限制坐标值范围在0-1之间
                if (warpedContour2d[j] < 0) {
                    warpedContour2d[j] = 0f
                } else if (warpedContour2d[j] > 1) {
                    warpedContour2d[j] = 1f
                }
            }

            return warpedContour2d.toList()

        }catch (t:Throwable) {
            // Any failure in the point search or normalization returns the full-frame corners.
            return defaultCorners

        }
    }


    /** Releases the idle loaders' native sessions and empties the pool; busy loaders finish first. */
    fun clearCache() {
        // Busy loaders stay in the pool, so a call in progress never loses its session.
        synchronized(this) {
            val idle = pool.filter { !it.initialized.get() }
            idle.forEach { MNNDetectEdgeNativeHelper.releaseSession(it.sessionHandle) }
            pool.removeAll(idle)
        }
    }
}
