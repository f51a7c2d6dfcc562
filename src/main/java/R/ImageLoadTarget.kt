/*
 * Glide target that places a loaded bitmap into a template image view and adds that view to the
 * editor. On success the bitmap is scaled to fit half of the editor area, centred, and every
 * stored size is set from that fitted size before the view is added, selected and recorded. On
 * failure the bitmap is cleared and a toast is shown.
 */
package R

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import android.graphics.Bitmap
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import android.graphics.drawable.Drawable
import android.lib.templatelib.editor.TemplateImageView
import core.AppHelper
import app.pages.decor.ToastUtils

class ImageLoadTarget(val editorActivity:TemplateEditorActivity,val imageView:TemplateImageView,val viewWidth:Float,val viewHeight:Float):CustomTarget<Bitmap>(){
    /**
     * Guards the failure path so that the bitmap is cleared and the toast is shown at most once
     * per target, even if onLoadFailed is called again.
     */
    var cropped:Boolean=false

    override fun onLoadCleared(drawable:Drawable?) {
    }

    override fun onResourceReady(resource:Bitmap,transition:Transition<in Bitmap>?) {
        val bitmap:Bitmap=resource
        AppHelper.decodeString("", "")
        // A load can finish after the screen has closed, so the views are touched only while the
        // activity is neither finishing nor destroyed.
        if(!editorActivity.isFinishing()&&!editorActivity.isDestroyed()){
            imageView.setBitmap(bitmap)
            val width=bitmap.getWidth().toFloat()
            val height=bitmap.getHeight().toFloat()
            // fit the image into half of the editor area
            val scale=Math.min(viewWidth*0.5f/width,viewHeight*0.5f/height)
            // Example: a 1000x800 area and a 2000x1000 bitmap give scale = min(500/2000, 400/1000)
            // = 0.25, so the content is 500x250, placed at x = (1000-500)/2 = 250 and y =
            // (800-250)/2 = 275.
            imageView.setContentWidth(width*scale)
            imageView.setContentHeight(height*scale)
            // The original, before-crop, last-crop, image and original-image sizes all start equal
            // to the fitted content size, and both mirror flags are reset.
            imageView.setOriginalWidth(imageView.getContentWidth())
            imageView.setOriginalHeight(imageView.getContentHeight())
            imageView.setViewX((viewWidth-imageView.getContentWidth())/2f)
            imageView.setViewY((viewHeight-imageView.getContentHeight())/2f)
            imageView.setBeforeCropWidth(imageView.getContentWidth())
            imageView.setBeforeCropHeight(imageView.getContentHeight())
            imageView.setLastCropWidth(imageView.getContentWidth())
            imageView.setLastCropHeight(imageView.getContentHeight())
            imageView.setImageWidth(imageView.getContentWidth())
            imageView.setImageHeight(imageView.getContentHeight())
            imageView.setOriginalImageWidth(imageView.getContentWidth())
            imageView.setOriginalImageHeight(imageView.getContentHeight())
            imageView.setHorizontalMirrored(false)
            imageView.setVerticalMirrored(false)
            // If editorView is null, none of the three calls run, so the view is not added,
            // selected or recorded.
            editorActivity.editorView?.addItemView(imageView)
            editorActivity.editorView?.setSelectedView(imageView)
            editorActivity.editorView?.recordAddItem(imageView)
        }
    }

    override fun onLoadFailed(drawable:Drawable?) {
        if(!editorActivity.isFinishing()&&!editorActivity.isDestroyed()){
            if(!cropped){
                cropped=true
                imageView.setBitmap(null)
                ToastUtils.showIconToast(editorActivity,editorActivity.getString(2131755054),2131166306)
            }
        }
    }

}
