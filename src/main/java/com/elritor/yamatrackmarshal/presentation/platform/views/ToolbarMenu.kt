/*
 * Slides a RecyclerView vertically between hidden (translationY equal to minus its height) and
 * shown (translationY 0). A one-shot layout listener, and setAdapter again, record the view's y as
 * baseY and park it hidden. Touch moves, clamped to that range, and animator frames both write
 * translationY and call computeProgress, which reports 0 to 100 to the listener. A released drag
 * goes to snapToNearest, which picks an open or close animation, and each new animation cancels
 * the running one.
 */
package com.elritor.yamatrackmarshal.presentation.platform.views

import android.animation.ValueAnimator
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewTreeObserver
import com.elritor.yamatrackmarshal.R

class ToolbarMenu : RecyclerView {

    /**
     * Finger travel since ACTION_DOWN; the last move's value picks the snap direction on release.
     */
    private var dragDelta = 0f
    private var touchStartY = 0f
    /**
     * Translation the next drag starts from, updated on release and on every animator frame.
     */
    private var restTranslation = 0f
    /**
     * Set by drags and animation frames, cleared once progress lands exactly on 0 or 100, so
     * closeIfIdle only closes a menu that is at rest.
     */
    private var dragged = false
    private var baseY = 0f
    private var animator: ValueAnimator? = null
    protected var progress = 0F

    interface ProgressListener {
        fun onProgress(progress: Int, max: Int)
    }

    var listener: ProgressListener? = null

    private val maxProgress = 100
    private val animDuration = 300L
    /**
     * On release, a downward drag opens past 30 percent shown, while an upward drag stays open
     * only above 70 (closeThreshold).
     */
    private val thresholdPercent = 30L
    private val closeThreshold = 100 - thresholdPercent

    constructor(context: Context) : super(context) {
        registerLayoutListener()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        registerLayoutListener()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        registerLayoutListener()
    }

    private fun registerLayoutListener() {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                restTranslation = -height.toFloat()
                baseY = y
                translationY = restTranslation
                // Removed at once, so later layouts don't hide the menu again.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun computeProgress() {
        // With height 200 and translationY -50, y is baseY - 50, so progress is (150 * 100) / 200
        // = 75.
        progress = (((y + measuredHeight) - baseY) * maxProgress) / measuredHeight
        if (progress == 100f || progress == 0f) {
            dragged = false
        }
        listener?.onProgress(Math.round(progress), maxProgress)
    }

    private fun snapToNearest(dragDelta: Float) {
        val isOpening =
                if (dragDelta > 0) progress > thresholdPercent
                else progress > closeThreshold
        if (isOpening) {
            animateOpen(false)
        } else {
            animateClose(false)
        }
    }

    private fun animateOpen(autoAnim: Boolean) {
        // A running open or close would keep writing translationY, so it stops first.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(translationY, 0f)
        // Snaps after a drag scale with the travel left, so 75 gives 75 ms and 100 gives 0 ms.
        animator!!.duration =
                if (autoAnim) animDuration
                else (animDuration * (100 - progress) / 100).toLong()
        animator!!.addUpdateListener { valueAnimator ->
            restTranslation = valueAnimator.animatedValue as Float
            translationY = restTranslation
            dragged = true
            computeProgress()
        }

        animator!!.start()
    }

    private fun animateClose(autoAnim: Boolean) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(translationY, -measuredHeight.toFloat())
        // Close time scales with how much is shown, so progress 40 gives 300 * 40 / 100 = 120 ms.
        animator!!.duration =
                if (autoAnim) animDuration
                else (animDuration * progress / 100).toLong()
        animator!!.addUpdateListener { valueAnimator ->
            restTranslation = valueAnimator.animatedValue as Float
            translationY = restTranslation
            dragged = true
            computeProgress()
        }
        animator!!.start()
    }

    fun closeMenu() {
        animateClose(true)
    }

    fun toggleMenu() {
        // y equals baseY only at translationY 0, the fully open state.
        if (y == baseY) {
            animateClose(true)
        } else {
            animateOpen(true)
        }
    }

    fun closeIfIdle() {
        if (!dragged) {
            animateClose(true)
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
    }

    override fun onTouchEvent(motion: MotionEvent): Boolean {
        // When the items are taller than the view, dragging is skipped and the list scrolls
        // normally.
        if (childCount * resources.getDimension(R.dimen.toolbar_menu_item_height) > height) {
            return super.onTouchEvent(motion)
        }
        // Actions other than down, move, up and cancel return false here without reaching
        // RecyclerView.
        when (motion.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartY = motion.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                dragDelta = motion.rawY - touchStartY
                translationY = restTranslation + dragDelta

                // The clamps keep translationY between -measuredHeight and 0, whichever way the
                // finger moves.
                if (dragDelta > 0) {
                    if (y > baseY) {
                        translationY = 0f
                    }
                } else {
                    if (y + measuredHeight < baseY) {
                        translationY = -measuredHeight.toFloat()
                    }
                }
                dragged = true
                computeProgress()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The release point becomes the start for later drags.
                restTranslation = translationY
                snapToNearest(dragDelta)
            }
            else -> return false
        }
        return super.onTouchEvent(motion)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        // Hides the menu again and takes the current y as baseY, as the layout listener does.
        restTranslation = -height.toFloat()
        baseY = y
        translationY = restTranslation
    }
}
