/*
 * Shows the drawable clipped to a circle inside a square view and draws a ring around it whose
 * look depends on status: spinning, growing and shrinking gradient dashes for LOADING, a full
 * gradient ring for UNCLICKED and a light gray ring for CLICKED. Three ValueAnimators drive the
 * drawing through shared fields: an endless linear rotation, an endless decelerating sweep whose
 * passes alternate through mIsFirstCircle, and a short scale animation started by touches. Paints
 * and rects are built lazily in onDraw and set to null when size, drawable or colors change, so
 * the next frame rebuilds them. Animations start at construction, on attach and when shown, and
 * end on detach or when hidden.
 */
package com.tallevel.grdroid.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

import androidx.appcompat.widget.AppCompatImageView

import com.tallevel.grdroid.R

import kotlin.math.min

class CircleAvatar: AppCompatImageView {

    /**
     * Start and end colors are equal by default, so the gradient looks solid until one of them is
     * changed.
     */
    private var mStartColor = Color.parseColor("#00CDB1")

    private var mEndColor = Color.parseColor("#00CDB1")

    private var mCircleDuration = 2000

    private var mRotateDuration = 10000

    /**
     * Current spin in degrees, written by mRotateAnim in the range 0 to 360.
     */
    private var mRotateDegree = 0f

    /**
     * Read on every onDraw to choose the ring style; the running animators redraw each frame, so a
     * change shows on the next frame.
     */
    var status: Status

    /**
     * Fraction of the view width used for the image oval, so a 300 px view puts the image between
     * 37.5 and 262.5 px.
     */
    private val bitmapDia = 0.875f

    private var mTrackRectF: RectF? = null

    private var mBitmapRectF: RectF? = null

    private var mTrackPaint: Paint? = null

    private var mBitmapPaint: Paint? = null

    /**
     * Sweep value in degrees: 0 to 360 on a growing pass, and -360 to 0 on a shrinking pass.
     */
    private var mCircleWidth = 0f

    private var mCircleAnim: ValueAnimator? = null

    private var mRotateAnim: ValueAnimator? = null

    private var mTouchAnim: ValueAnimator? = null

    /**
     * Toggled on every repeat of mCircleAnim, so growing and shrinking passes alternate.
     */
    private var mIsFirstCircle = true

    /**
     * Canvas scale around the center: 1.0 at rest, animated toward 0.9 while pressed.
     */
    private var mScale = 1.0f

    /**
     * Status is set before init because parseAttrs may replace it with the XML value.
     */
    constructor(context: Context) : super(context) {
        status = Status.LOADING
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        status = Status.LOADING
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        status = Status.LOADING
        init(context, attrs)
    }

    /**
     * Updates the running animator when it exists and returns this so calls can be chained.
     */
    fun setCircleDuration(duration: Int): CircleAvatar {
        mCircleDuration = duration
        mCircleAnim?.duration = mCircleDuration.toLong()
        return this
    }

    fun setRotateDuration(duration: Int): CircleAvatar {
        mRotateDuration = duration
        mRotateAnim?.duration = mRotateDuration.toLong()
        return this
    }

    /**
     * Always measures a square. With both sides exact the smaller wins, so 400x250 gives 250.
     * Otherwise an unspecified side counts as MIN_WIDTH and the result is capped at 300, so
     * AT_MOST 500 by AT_MOST 200 gives 200.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val size: Int
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            size = widthSize.coerceAtMost(heightSize)
        } else {
            val w = if (widthMode == MeasureSpec.UNSPECIFIED) MIN_WIDTH else widthSize
            val h = if (heightMode == MeasureSpec.UNSPECIFIED) MIN_WIDTH else heightSize
            size = MIN_WIDTH.coerceAtMost(w.coerceAtMost(h))
        }
        setMeasuredDimension(size, size)
    }

    /**
     * Cached paints and rects must exist before drawing, and the scale comes first so the image
     * and the ring shrink together.
     */
    override fun onDraw(canvas: Canvas) {
        initPaints()
        initRectFs()

        canvas.scale(mScale, mScale, centerX(), centerY())

        drawBitmap(canvas)

        // The LOADING branch rotates the canvas, which is harmless because the bitmap has already
        // been drawn.
        when (status) {
            CircleAvatar.Status.LOADING -> drawTrack(canvas, mTrackPaint!!)
            CircleAvatar.Status.UNCLICKED -> drawCircle(canvas, mTrackPaint!!)
            CircleAvatar.Status.CLICKED -> drawClickedCircle(canvas)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (visibility == View.VISIBLE) {
            startAnim()
        } else {
            endAnim()
        }
        super.onVisibilityChanged(changedView, visibility)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == View.VISIBLE) {
            startAnim()
        }
    }

    override fun onDetachedFromWindow() {
        endAnim()
        super.onDetachedFromWindow()
    }

    /**
     * Only ACTION_DOWN reports handled, so the view keeps receiving the UP or CANCEL that shrinks
     * it back. Combining with super keeps normal click handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        var handled = false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startDownAnim()
                handled = true
            }
            MotionEvent.ACTION_UP -> startUpAnim()
            MotionEvent.ACTION_CANCEL -> startUpAnim()
        }
        return super.onTouchEvent(event) || handled
    }

    /**
     * The bitmap shader scale, the rects and the stroke width all depend on the size, so all four
     * caches are rebuilt on the next draw.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        mBitmapRectF = null
        mTrackRectF = null
        mBitmapPaint = null
        mTrackPaint = null
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * The bitmap shader holds the old image and must be rebuilt from the new drawable.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        mBitmapPaint = null
        super.setImageDrawable(drawable)
    }

    /**
     * Dropping the track paint makes the next draw rebuild the gradient with the new color.
     */
    fun setStartColor(color: Int) {
        mStartColor = color
        mTrackPaint = null
    }

    fun setEndColor(color: Int) {
        mEndColor = color
        mTrackPaint = null
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            parseAttrs(context, it)
        }
        onCreateAnimators()
    }

    /**
     * Runs before onCreateAnimators, so the duration setters only store the values, and the
     * animators are later created with them.
     */
    private fun parseAttrs(context: Context, attrs: AttributeSet) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CircleAvatarAttr)
        val startColor = ta.getColor(R.styleable.CircleAvatarAttr_start_color, mStartColor)
        val endColor = ta.getColor(R.styleable.CircleAvatarAttr_end_color, mEndColor)
        val circleDuration = ta.getInt(R.styleable.CircleAvatarAttr_circle_duration, mCircleDuration)
        val rotateDuration = ta.getInt(R.styleable.CircleAvatarAttr_rotate_duration, mRotateDuration)
        val statusInt = ta.getInt(R.styleable.CircleAvatarAttr_status, 0)
        ta.recycle()

        if (circleDuration != mCircleDuration) {
            setCircleDuration(circleDuration)
        }
        if (rotateDuration != mRotateDuration) {
            setRotateDuration(rotateDuration)
        }
        setStartColor(startColor)
        setEndColor(endColor)
        this.status = sStatusArray[statusInt]
    }

    /**
     * The bitmap paint is rebuilt only after a size or drawable change, and the track paint only
     * after a size or color change.
     */
    private fun initPaints() {
        if (mBitmapPaint == null) {
            mBitmapPaint = bitmapPaint
        }
        if (mTrackPaint == null) {
            mTrackPaint = trackPaint
        }
    }

    /**
     * For a 300 px view the image rect spans 37.5 to 262.5 and the track rect spans 30 to 270.
     */
    private fun initRectFs() {
        if (mBitmapRectF == null) {
            mBitmapRectF = RectF(
                    width * (1f - bitmapDia),
                    width * (1f - bitmapDia),
                    width * bitmapDia,
                    height * bitmapDia
            )
        }
        if (mTrackRectF == null) {
            mTrackRectF = RectF(
                    width * (1f - CIRCLE_DIA),
                    width * (1f - CIRCLE_DIA),
                    width * CIRCLE_DIA,
                    height * CIRCLE_DIA
            )
        }
    }

    /**
     * Integer division first, so a width of 301 gives 150.0.
     */
    private fun centerX(): Float {
        return (width / 2).toFloat()
    }

    private fun centerY(): Float {
        return (height / 2).toFloat()
    }

    /**
     * Rotation runs 0 to 360 degrees over mRotateDuration without end. The sweep runs 0 to 360
     * degrees with deceleration on each pass. The touch animator has no values until startDownAnim
     * or startUpAnim sets them.
     */
    private fun onCreateAnimators() {
        /**
         * Rotate the background circle every time.
         */
        mRotateAnim = ValueAnimator.ofFloat(0f, 180f, 360f).apply {
            addUpdateListener { animation ->
                mRotateDegree = animation.animatedValue as Float
                postInvalidate()
            }
            interpolator = LinearInterpolator()
            duration = mRotateDuration.toLong()
            repeatCount = ValueAnimator.INFINITE
        }

        /**
         * Change the circle shape
         */
        mCircleAnim = ValueAnimator.ofFloat(0f, 360f).apply {
            interpolator = DecelerateInterpolator()
            duration = mCircleDuration.toLong()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                mCircleWidth = if (mIsFirstCircle) {
                    it.animatedValue as Float
                } else {
                    (it.animatedValue as Float) - 360f
                }
                postInvalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                    mIsFirstCircle = !mIsFirstCircle
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }

        /**
         * Touch feedback
         */
        mTouchAnim = ValueAnimator().apply {
            interpolator = DecelerateInterpolator()
            duration = 200
            addUpdateListener {
                mScale = it.animatedValue as Float
                postInvalidate()
            }
        }

        // Started here as well, so the animations run from construction, before the view is
        // attached.
        startAnim()
    }

    /**
     * With a bitmap shader the oval clips the image to a circle. Without a drawable the paint has
     * no shader and fills the oval with the default paint color.
     */
    private fun drawBitmap(canvas: Canvas) {
        canvas.drawOval(mBitmapRectF!!, mBitmapPaint!!)
    }

    /**
     * The canvas gets the animated spin plus a fixed ARC_WIDTH offset, and every arc below is
     * drawn in that rotated frame.
     */
    private fun drawTrack(canvas: Canvas, paint: Paint) {
        canvas.rotate(mRotateDegree, centerX(), centerY())
        canvas.rotate(ARC_WIDTH, centerX(), centerY())

        // Shrinking pass. For mCircleWidth -90 the solid arc runs from 270 to 360, and then the
        // dashes start at 258 with sweep 7.8, each one 12 degrees lower and 0.2 shorter, until the
        // angle reaches 12 or below.
        if (mCircleWidth < 0) {
            val startAngle = 360f + mCircleWidth
            canvas.drawArc(mTrackRectF!!, startAngle, 360f - startAngle, false, paint)

            var angleSum = 360f + mCircleWidth
            var sweepAngle = 4 * 2f
            while (angleSum > ARC_WIDTH) {
                sweepAngle -= ARC_CHANGE_ANGLE
                angleSum -= ARC_WIDTH
                canvas.drawArc(mTrackRectF!!, angleSum, sweepAngle, false, paint)
            }
        } else {
            // Growing pass head: up to five short arcs spaced 12 degrees back from the tip, with
            // sweeps from 8 to 12. For mCircleWidth 30 only i = 0, 1 and 2 are drawn, because 36
            // is greater than 30.
            for (i in 0 until 5) {
                if (i * ARC_WIDTH > mCircleWidth) {
                    break
                }
                canvas.drawArc(mTrackRectF!!, mCircleWidth - i * ARC_WIDTH, i + 8f, false, paint)
            }
            // Past 48 degrees a solid arc fills the span from 0 to the tip minus the head.
            if (mCircleWidth > 4 * ARC_WIDTH) {
                canvas.drawArc(mTrackRectF!!, 0f, mCircleWidth - 4 * ARC_WIDTH, false, paint)
            }

            // The tail dashes start shorter as the sweep grows. At 90 the first dash is at 348
            // with sweep 5.8, and at 360 none are drawn.
            var sweepAngle = 2 * 4 * (360 - mCircleWidth) / 360
            var angleSum = 360f
            while (sweepAngle > 0 && angleSum > ARC_WIDTH) {
                sweepAngle -= ARC_CHANGE_ANGLE
                angleSum -= ARC_WIDTH
                canvas.drawArc(mTrackRectF!!, angleSum, sweepAngle, false, paint)
            }
        }
    }

    /**
     * Same geometry as mTrackRectF, built on each call and drawn as a full ring.
     */
    private fun drawCircle(canvas: Canvas, paint: Paint) {
        val rectF = RectF(
                width * (1f - CIRCLE_DIA),
                width * (1f - CIRCLE_DIA),
                width * CIRCLE_DIA,
                height * CIRCLE_DIA
        )
        canvas.drawOval(rectF, paint)
    }

    /**
     * A fresh gray paint with the same stroke width as the track, so only the color differs from
     * UNCLICKED.
     */
    private fun drawClickedCircle(canvas: Canvas) {
        val paint = Paint()
        paint.color = CLICKED_COLOR
        setPaintStroke(paint)
        drawCircle(canvas, paint)
    }

    /**
     * Starting from the current mScale lets a press or release reverse a running animation without
     * a jump.
     */
    private fun startDownAnim() {
        mTouchAnim!!.setFloatValues(mScale, 0.9f)
        mTouchAnim!!.start()
    }

    private fun startUpAnim() {
        mTouchAnim!!.setFloatValues(mScale, 1.0f)
        mTouchAnim!!.start()
    }

    private fun startAnim() {
        mRotateAnim!!.start()
        mCircleAnim!!.start()
    }

    private fun endAnim() {
        mRotateAnim!!.end()
        mCircleAnim!!.end()
    }

    /**
     * A new paint on each read. For width 300 the gradient runs from (0,0) to (234, 7.5) and is
     * clamped beyond that, and the stroke is 0.025 of the height.
     */
    private val trackPaint: Paint
        get() {
            val paint = Paint()
            paint.shader = LinearGradient(
                    0f,
                    0f,
                    CIRCLE_DIA * width * 312f / 360f,
                    STROKE_WIDTH * height,
                    mStartColor,
                    mEndColor,
                    Shader.TileMode.CLAMP
            )
            setPaintStroke(paint)
            return paint
        }

    private fun setPaintStroke(paint: Paint) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = STROKE_WIDTH * height
    }

    /**
     * Center-crop: scales the shorter bitmap side to the view width, then shifts the longer side
     * so it is centered. A 600x400 bitmap in a 300 px view gets scale 0.75, width 450, and a shift
     * of -75.
     */
    private val bitmapPaint: Paint
        get() {
            val paint = Paint()
            val drawable: Drawable = this.drawable ?: return paint
            val matrix = Matrix()
            val bitmap = drawableToBitmap(drawable)
            val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val minBitmapSize = min(bitmap.width, bitmap.height)
            val scale = width * 1.0f / minBitmapSize
            matrix.setScale(scale, scale)
            if (bitmap.width > bitmap.height) {
                matrix.postTranslate(-(bitmap.width * scale - width) / 2, 0f)
            } else {
                matrix.postTranslate(0f, -(bitmap.height * scale - height) / 2)
            }
            bitmapShader.setLocalMatrix(matrix)
            paint.shader = bitmapShader
            return paint
        }

    /**
     * A BitmapDrawable gives its own bitmap. Any other drawable is rasterized at its intrinsic
     * size.
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        when (drawable) {
            is BitmapDrawable -> {
                return drawable.bitmap
            }
            else -> {
                val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else this.width.coerceAtLeast(1)
                val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else this.height.coerceAtLeast(1)
                // Without an intrinsic size, the view size (at least 1 px) is used for the bitmap.
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, width, height)
                drawable.draw(canvas)
                return bitmap
            }
        }
    }

    /**
     * Order matches the sStatusArray keys used for the XML status attribute: 0, 1, 2.
     */
    enum class Status {
        LOADING, CLICKED, UNCLICKED
    }

    companion object {
        private val TAG = CircleAvatar::class.java.simpleName

        /**
         * Size used for an unspecified side, and the upper bound when measuring is not exact on
         * both sides.
         */
        private val MIN_WIDTH = 300

        private val CIRCLE_DIA = 0.9f

        /**
         * Stroke width as a fraction of the height, so 7.5 px in a 300 px view.
         */
        private val STROKE_WIDTH = 0.025f

        private val CLICKED_COLOR = Color.LTGRAY

        /**
         * Maps the integer status attribute from XML to an enum value.
         */
        private val sStatusArray = SparseArray<CircleAvatar.Status>(3)

        /**
         * Angular spacing between dashes in degrees, also used as the fixed rotation offset of the
         * track.
         */
        private val ARC_WIDTH = 12f

        /**
         * Degrees by which each next tail dash gets shorter.
         */
        private val ARC_CHANGE_ANGLE = 0.2f

        init {
            sStatusArray.put(0, CircleAvatar.Status.LOADING)
            sStatusArray.put(1, CircleAvatar.Status.CLICKED)
            sStatusArray.put(2, CircleAvatar.Status.UNCLICKED)
        }
    }
}
