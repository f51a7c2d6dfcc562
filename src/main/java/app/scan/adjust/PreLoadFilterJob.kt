/*
 * Suspend job that, unless the activity is finishing or destroyed, passes the bitmap cached for
 * one CropItem to BitmapCache.cacheBitmapForPicture and then calls onDone.
 */
package app.scan.adjust

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import helpers.AppHelper
import app.ui2.BaseActivity

/**
 * 异步生成指定滤镜图片 预加载使用
 */
class PreLoadFilterJob(
    private val scope: BaseActivity,
    private val activity: ObvaLiaActivity,
    private val photo: CropItem,
    private val onDone: () -> Unit
) {
    suspend operator fun invoke() {
        // When the activity is gone, onDone is never called.
        if (AppHelper.isDestroyedOrFinishing(scope)) {
            return
        }
        BitmapCache.cacheBitmapForPicture(activity, BitmapCache.getBitmap(photo.id), photo)
        onDone()
    }
}
