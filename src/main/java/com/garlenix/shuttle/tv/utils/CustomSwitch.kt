/*
 * Draws a fixed-size on/off switch: a rounded track that is green when checked and grey otherwise,
 * with a white circular thumb at the matching end. The checked property is the only state; its
 * setter requests a redraw, and onDraw reads it to pick the colours and the thumb position.
 * onMeasure reports the track size plus padding, and onDraw shifts the canvas by the left and top
 * padding, so drawing and measured size line up.
 */
package com.garlenix.shuttle.tv.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.garlenix.shuttle.tv.R

class CustomSwitch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * One Paint is shared by the track and the thumb, so onDraw sets its colour before each draw
     * call.
     */
    private val paint = Paint()
    /**
     * Sizes are raw pixels, not scaled by density; cornerRadius is half of trackHeight, which
     * gives the track fully rounded ends.
     */
    private val thumbRadius = 20f
    private val trackWidth = 100f
    private val trackHeight = 50f
    private val cornerRadius = 25f
    private val thumbMargin = 8f

    var checked: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    init {
        paint.isAntiAlias = true
        paint.color = Color.GRAY
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())

        // Draw track
        val trackPath = Path()
        trackPath.addRoundRect(
            0f,
            0f,
            trackWidth,
            trackHeight,
            cornerRadius,
            cornerRadius,
            Path.Direction.CW
        )
        paint.color = if (checked) ContextCompat.getColor(context, R.color.green) else Color.GRAY
        canvas.drawPath(trackPath, paint)

        // Draw thumb
        val thumbX = if (checked) {
            trackWidth - thumbRadius * 2 - thumbMargin
        } else {
            thumbMargin
        }
        val thumbY = trackHeight / 2
        paint.color = Color.WHITE
        canvas.drawCircle(thumbX + thumbRadius, thumbY, thumbRadius, paint)
    }

    /**
     * Ignores the parent's measure specs and always asks for 100 by 50 pixels plus padding.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            (trackWidth + paddingLeft + paddingRight).toInt(),
            (trackHeight + paddingTop + paddingBottom).toInt()
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view; touches
        // never change checked.
        if (event.action == MotionEvent.ACTION_DOWN) {
            return true
        }
        return super.onTouchEvent(event)
    }
}
