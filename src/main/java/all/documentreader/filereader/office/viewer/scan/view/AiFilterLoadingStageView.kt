/*
 * Shows a Lottie animation with a text label that steps through stage messages and reports each
 * automatic step to onStageChanged along with the current itemId. start loads the animation
 * composition once into a cache shared by all instances, then calls showStage. showStage restarts
 * the looping animation and schedules stageAdvancer, which reposts itself until the last stage.
 * The running flag gates both the delayed ticks and the asynchronous load results. stop and window
 * detachment clear that flag and remove pending ticks, and a caller can resume at a stage by
 * passing currentStageIndex back into start.
 */
package all.documentreader.filereader.office.viewer.scan.view

import all.documentreader.filereader.office.viewer.R
import app.core2.AppHelper
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.RenderMode
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView

/**
 * Reusable AI Filter processing indicator.
 * Cycles through 4 stage messages, advancing every three seconds.
 */
class AiFilterLoadingStageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val stageTexts = listOf(
        context.getString(R.string.analyze),
        context.getString(R.string.image_adjustments),
        context.getString(R.string.apply_ai_filters),
        context.getString(R.string.wrap_up)
    )

    /**
     * Kept within 0..3 by showStage and the advancer; it is publicly readable so it can be passed
     * back to start.
     */
    var currentStageIndex = 0
        private set
    /**
     * Main-looper handler, so stageAdvancer updates the views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by start and cleared by stop and onDetachedFromWindow; every deferred callback checks
     * it, so a late asset load or a pending tick does nothing once stopped.
     */
    private var running = false
    /**
     * start ignores a repeat call for the same id while running, and only a non-null id is passed
     * to onStageChanged.
     */
    var itemId: Long? = null
    /**
     * Invoked only by stageAdvancer, not by showStage, so the stage shown by start is not
     * reported; stop resets it to null.
     */
    var onStageChanged: ((itemId: Long, stageIndex: Int) -> Unit)? = null

    companion object {
        /**
         * Filled by the first successful asset load and shared by every instance, so later starts
         * set the composition synchronously instead of loading again.
         */
        private var sharedComposition: LottieComposition? = null
    }

    init {
        // Must run before the property initializers below, which look up children of this inflated
        // layout; Kotlin runs init blocks and property initializers in declaration order.
        LayoutInflater.from(context).inflate(R.layout.ai_filter_loading_stage_layout, this, true)
    }

    /**
     * Nullable because findViewById returns null when the layout lacks the id; every use goes
     * through a safe call.
     */
    private val animationView: LottieAnimationView? = findViewById(R.id.ai_filter_lottie_view)
    private val textView: AppCompatTextView? = findViewById(R.id.ai_filter_tv_message)

    init {
        textView?.let { tv ->
            val textShadowRadius = resources.getDimensionPixelSize(R.dimen.tv_shadow_radius)
            // Color.parseColor throws IllegalArgumentException if the string from
            // AppHelper.decodeString is not a valid color.
            val shadowColor = Color.parseColor(AppHelper.decodeString("",""))
            tv.setLayerType(LAYER_TYPE_SOFTWARE, null)
            tv.setShadowLayer(textShadowRadius.toFloat(), 0f, 0f, shadowColor)
        }
        animationView?.let { anim ->
            try {
                // Hardware rendering is tried first; if either setter throws, the catch falls back
                // to software rendering and a software layer.
                anim.renderMode = RenderMode.HARDWARE
                anim.setLayerType(LAYER_TYPE_HARDWARE, null)
            } catch (e: Exception) {
                anim.renderMode = RenderMode.SOFTWARE
                anim.setLayerType(LAYER_TYPE_SOFTWARE, null)
            }
            // Merge paths off; the drawable rebuilds its layers when it already has a composition
            anim.enableMergePathsForKitKatAndAbove(false)
            // Draws the animation at three quarters of its size around the view's pivot, which
            // defaults to its center.
            anim.scaleX = 0.75f
            anim.scaleY = 0.75f
        }
    }

    /** Starts or resumes stage cycling for [itemId], starting at [startStageIndex]. */
    fun start(itemId: Long?, startStageIndex: Int) {
        // A repeat start for the same item while running is ignored, so the current stage is not
        // reset; a different id falls through and restarts at startStageIndex.
        if (running && itemId == this.itemId) return
        this.running = true
        this.itemId = itemId

        // Cached path: the composition is set and the stage is shown at once.
        sharedComposition?.let { composition ->
            animationView?.setComposition(composition)
            showStage(startStageIndex)
        } ?: run {
            // The asset load is asynchronous, and its listeners run later.
            val filterPath = AppHelper.decodeString("","")
            val task = LottieCompositionFactory.fromAsset(context, filterPath)
            task.addListener { composition ->
                sharedComposition = composition
                animationView?.setComposition(composition)
                // The view may have been stopped during the load, so the stage is only shown if it
                // is still running.
                if (running) showStage(startStageIndex)
            }
            task.addFailureListener {
                // On load failure the stage text and timer still run, without a composition.
                if (running) showStage(startStageIndex)
            }
        }
    }

    /**
     * Stops stage cycling.
     */
    fun stop(itemId: Long?) {
        if (!running && itemId != this.itemId) return
        running = false
        // Removes the pending tick so that no later stage text is set after stopping.
        handler.removeCallbacks(stageAdvancer)
        animationView?.cancelAnimation()
        onStageChanged = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes playback on reattach only if running, a composition is present and the animation
        // is not already playing.
        if (running) {
            animationView?.takeIf {
                it.composition != null && !it.isAnimating
            }?.playAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacks(stageAdvancer)
        animationView?.cancelAnimation()
        // Detaching counts as stopping, so a new start call is needed; unlike stop, it keeps
        // onStageChanged.
        running = false
    }

    /** Displays the given stage immediately and starts auto-advance if not last. */
    fun showStage(index: Int) {
        // Out-of-range indices are clamped; for example, 7 shows stage 3 and -1 shows stage 0.
        currentStageIndex = index.coerceIn(0, stageTexts.size - 1)
        textView?.text = stageTexts[currentStageIndex]
        animationView?.apply {
            cancelAnimation()
            // Every stage shown rewinds the animation and loops it indefinitely from the
            // beginning.
            progress = 0f
            repeatMode = LottieDrawable.RESTART
            repeatCount = LottieDrawable.INFINITE
            speed = 1f
            post { playAnimation() }
        }
        // No tick is scheduled on the last stage. For example, starting at index 1, ticks fire at
        // about 3 s (stage 2) and 6 s (stage 3), and then no more are posted.
        if (currentStageIndex < stageTexts.size - 1) {
            handler.postDelayed(stageAdvancer, 3000)
        }
    }

    private val stageAdvancer = object : Runnable {
        override fun run() {
            // Bails out when a tick fires after stop or detach.
            if (!running) return
            val id = itemId
            if (currentStageIndex < stageTexts.size - 1) {
                currentStageIndex++
                textView?.text = stageTexts[currentStageIndex]
                id?.let { onStageChanged?.invoke(it, currentStageIndex) }
                handler.postDelayed(this, 3000)
            } else {
                // On the final stage the text stays on the last message and the tick is not
                // reposted.
                textView?.text = stageTexts.last()
            }
        }
    }
}
