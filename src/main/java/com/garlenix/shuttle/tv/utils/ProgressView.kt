/*
 * Draws a horizontal row of dots that fill with the active colour from left to right as progress
 * goes from 0 to 100. Colours, dot radii and spacing come from the IndicatorView styled
 * attributes, and the sizes are in dp. Dot positions are computed in the first draw after a size
 * change, cached in radiusAll, and converted to pixels on every draw through dpToPx. Setting
 * progress from any thread requests a redraw on the UI thread.
 */
package com.garlenix.shuttle.tv.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.garlenix.shuttle.tv.R
import com.garlenix.shuttle.tv.VpnApp

class ProgressView @JvmOverloads constructor(
    private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(mContext, attrs, defStyleAttr) {

    companion object {
        /**
         * Converts dp to whole pixels, rounding to nearest: 10 dp at density 2.75 gives 27.5 +
         * 0.5, which truncates to 28.
         */
        fun dpToPx(dp: Float): Int {
            val scale: Float = VpnApp.context.getResources().getDisplayMetrics().density
            return (dp * scale + 0.5f).toInt()
        }
    }

    lateinit var radiusAll: Array<IntArray>
    private var viewHeight: Int = 0
    var TAG: String = "ProgressView"
    private val lock = Object()
    private val paint = Paint()
    /**
     * The thread that constructs the view; the progress setter compares against it to choose
     * between invalidate and postInvalidate.
     */
    private val uiThread = Thread.currentThread()
    var spacWidth = 60

    var largeRadius = 15
    var smallRadius = 10
    private val inactiveColor: Int
    private val activeColor: Int
    private var needsLayout = true

    init {
        val array = mContext.theme.obtainStyledAttributes(
            attrs, R.styleable.IndicatorView, defStyleAttr, 0
        )
        inactiveColor = array.getColor(R.styleable.IndicatorView_dotColor, Color.GRAY)
        activeColor = array.getColor(R.styleable.IndicatorView_dotColorActive, Color.RED)
        largeRadius = array.getInt(R.styleable.IndicatorView_dotRadiusLarge, largeRadius)
        smallRadius = array.getInt(R.styleable.IndicatorView_dotRadiusSmall, smallRadius)
        spacWidth = array.getInt(R.styleable.IndicatorView_dotSpacing, spacWidth)
        array.recycle()
    }

    private fun drawDots(canvas: Canvas) {
        // needsLayout starts true, so radiusAll is always filled before it is first read.
        if (needsLayout) {
            // There is one dot per spacing plus large diameter, in pixels: with the defaults at
            // density 1, a 900-pixel-wide view gets 900 / 90 = 10 dots, and a zero width gets
            // none.
            var count = getWidth() / dpToPx((spacWidth + largeRadius * 2).toFloat())
            radiusAll = Array(count) { IntArray(2) }
            viewHeight = getHeight()
            for (i in radiusAll.indices) {
                // With the defaults, the centre in dp is 90i + 30 (i=0 gives 30, i=1 gives 120),
                // so centres are one spacing plus one large diameter apart.
                radiusAll[i][0] = i * spacWidth + largeRadius + largeRadius * (i * 2 + 1)
                // Every third dot gets the large radius; the others get the small one.
                if (i % 3 == 2) radiusAll[i][1] = largeRadius
                else radiusAll[i][1] = smallRadius
            }
            needsLayout = false
        }
        // Integer division rounds down: 10 dots at progress 35 light 3. Values over 100 light
        // every dot, and negative values light none.
        val activeCount: Int = radiusAll.size * progress / 100
        for (i in radiusAll.indices) {
            if (i < activeCount) paint.color = activeColor
            else paint.color = inactiveColor
            val x: Int = dpToPx(radiusAll[i][0].toFloat())
            val y: Int = viewHeight / 2
            val radius: Int = dpToPx(radiusAll[i][1].toFloat())
            canvas.drawCircle(x.toFloat(), y.toFloat(), radius.toFloat(), paint)
        }
    }

    private fun measureDimension(size: Int, measureSpec: Int): Int {
        var result = size
        val specMode = View.MeasureSpec.getMode(measureSpec)
        val specSize = View.MeasureSpec.getSize(measureSpec)
        when (specMode) {
            View.MeasureSpec.EXACTLY -> result = specSize
            // UNSPECIFIED keeps the requested size.
            View.MeasureSpec.AT_MOST -> result = Math.min(size, specSize)
        }
        return result
    }

    var progress: Int = 0
        set(value) {
            field = value
            // The lock covers only the choice of redraw call; the field is written before the lock
            // is taken.
            synchronized(lock) {
                if (Thread.currentThread() !== uiThread) {
                    postInvalidate()
                } else {
                    invalidate()
                }
            }
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Makes the next draw recompute the dot positions for the new size.
        needsLayout = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.isAntiAlias = true
        drawDots(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Asks for 100 by 20 pixels; EXACTLY overrides this and AT_MOST caps it.
        val width = 100
        val height = 20
        setMeasuredDimension(measureDimension(width, widthMeasureSpec), measureDimension(height, heightMeasureSpec))
    }
}
