/*
 * Shows feedback photo thumbnails from a path list, followed by an optional add tile. Each photo
 * row decodes a downsampled, rotation-corrected bitmap when it is bound. Its delete button passes
 * the holder to ClickDispatcher kind 0, and the add button uses IndexedClickListener with index 1.
 * getItemCount and onBindViewHolder share one rule: the add tile sits at position paths.size.
 */
package app.adapter

import all.documentreader.filereader.office.viewer.R
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import all.documentreader.filereader.office.viewer.view.RoundRadiusImageView
import androidx.recyclerview.widget.RecyclerView
import app.click.FeedbackBaseActivity
import app.click.IndexedClickListener
import app.imaging.BitmapUtils

class ImageAdapter(val paths: ArrayList<String>, val listener: FeedbackBaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * This layout is inflated for every row and must contain the img, add and delete views.
     */
    var layoutId: Int = 2131493018
    /**
     * When false, the add tile is not counted, so no row is bound at position paths.size.
     */
    var showAddButton: Boolean = true
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        val holder = ImageViewHolder(view)
        holder.thumbnail = view.findViewById<RoundRadiusImageView>(R.id.img)
        holder.addButton = view.findViewById<ImageView>(R.id.add)
        holder.deleteButton = view.findViewById<ImageView>(R.id.delete)
        
        holder.addButton.setOnClickListener(IndexedClickListener(this, 1))
        // The holder is passed instead of a position, so the click reads the current position even
        // after earlier deletions.
        holder.deleteButton.setOnClickListener(ClickDispatcher(0, this, holder))
        
        return holder
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ImageViewHolder
        val imageList = paths
        val imageCount = imageList.size
        val delBtn = vh.deleteButton
        val img = vh.thumbnail
        val addBtn = vh.addButton
        
        if (position == imageCount) {
            // This is the add button position
            if (position > 0) {
                addBtn.setImageResource(2131165828)
            } else {
                addBtn.setImageResource(2131165829)
            }
            addBtn.visibility = View.VISIBLE
            img.visibility = View.GONE
            delBtn.visibility = View.GONE
        } else {
            val imagePath = imageList[position]
            try {
                val options = BitmapFactory.Options()
                // The first pass reads only the image size and does not allocate pixels.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(imagePath, options)
                options.inJustDecodeBounds = false
                
                // Example: a 4000 by 3000 photo gives 20 and 15, so inSampleSize is 20. Sides of
                // 200 or less give 1.
                val sampleSizeY = if (options.outHeight > 200) options.outHeight / 200 else 1
                val sampleSizeX = if (options.outWidth > 200) options.outWidth / 200 else 1
                options.inSampleSize = maxOf(sampleSizeY, sampleSizeX)
                
                val bitmap = BitmapFactory.decodeFile(imagePath, options)
                if (bitmap != null) {
                    val rotation = BitmapUtils.getRotation(imagePath)
                    // The rotation from BitmapUtils is applied only when it is not zero; otherwise
                    // the decoded bitmap is used as it is.
                    val finalBitmap = if (rotation != 0) {
                        BitmapUtils.rotate(bitmap, rotation)
                    } else {
                        bitmap
                    }
                    img.setImageBitmap(finalBitmap)
                }
            } catch (e: Throwable) {
                // Any failure, including running out of memory, triggers a retry with a full-size
                // decode. If that also fails, the error is only logged.
                try {
                    img.setImageBitmap(BitmapFactory.decodeFile(imagePath))
                } catch (innerError: Throwable) {
                    innerError.printStackTrace()
                }
                e.printStackTrace()
            }
            
            addBtn.visibility = View.GONE
            img.visibility = View.VISIBLE
            delBtn.visibility = View.VISIBLE
        }
    }
    
    override fun getItemCount(): Int {
        // One extra slot is counted for the add tile.
        return if (showAddButton) paths.size + 1 else paths.size
    }
    
    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var thumbnail: RoundRadiusImageView
        lateinit var addButton: ImageView
        lateinit var deleteButton: ImageView
    }
}
