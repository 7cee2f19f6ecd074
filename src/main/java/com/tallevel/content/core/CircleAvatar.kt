/*
 * Draws the image drawable as a circular crop inside a square view, with a ring around it whose
 * look depends on `status`: an animated dashed gradient track while loading, a full gradient
 * circle when unclicked, and a light gray circle when clicked. Three ValueAnimators write
 * rotation, sweep position and scale into fields and call postInvalidate, and onDraw reads those
 * fields. Paints and rects are cached and set to null when size, colors or drawable change, so the
 * next onDraw rebuilds them. The animators must exist before attributes are applied, because the
 * duration setters write to them. A touch-down shrinks the whole drawing, and up or cancel
 * restores it.
 */
package com.tallevel.content.core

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

import com.tallevel.ui.R

class CircleAvatar: AppCompatImageView {

    /**
     * LOADING draws the moving track, CLICKED a gray ring and UNCLICKED a gradient ring; their
     * order matches the integer keys in sStatusArray.
     */
    enum class Status {
        LOADING,
        CLICKED,
        UNCLICKED
    }

    companion object {
        private val TAG = CircleAvatar::class.java.simpleName
        /**
         * Degrees by which each successive trailing dash in drawTrack gets shorter.
         */
        private const val ARC_CHANGE_ANGLE = 0.2f

        /**
         * Maps the integer `status` XML attribute to an enum value, with keys 0 to 2.
         */
        private var sStatusArray = SparseArray<Status>(3)
        init {
            sStatusArray.put(0, Status.LOADING)
            sStatusArray.put(1, Status.CLICKED)
            sStatusArray.put(2, Status.UNCLICKED)
        }

        // default value
        private const val MIN_WIDTH = 300
        private const val CLICKED_COLOR = Color.LTGRAY
        /**
         * Used as an angle in degrees: the spacing between dashes in drawTrack and a fixed extra
         * canvas rotation.
         */
        private const val ARC_WIDTH = 12f
        /**
         * Fraction of the view size used for the track rect edges, and also the scale the drawing
         * shrinks to on touch-down.
         */
        private const val CIRCLE_DIA = 0.9f
        /**
         * Stroke width as a fraction of height, e.g. 300 px tall gives 7.5 px.
         */
        private const val STROKE_WIDTH = 0.025f
    }

    // bitmap diameter relative to the view size
    private val bitmapDia = 0.875f

    /**
     * Has no custom setter, so a change appears at the next onDraw; while they run, the rotation
     * and sweep animators request those redraws.
     */
    var status = Status.LOADING

    /**
     * A null rect or paint means onDraw must rebuild it from the current size, colors and
     * drawable.
     */
    private var mBitmapRectF: RectF? = null
    private var mTrackRectF: RectF? = null

    private var mBitmapPaint: Paint? = null
    private var mTrackPaint: Paint? = null

    /**
     * Both defaults are the same color, so the gradient looks solid until a different start or end
     * color is set.
     */
    private var mStartColor = Color.parseColor("#00CDB1")
    private var mEndColor = Color.parseColor("#00CDB1")
    private var mRotateDuration = 10000
    private var mCircleDuration = 2000

    private var mScale = 1.0f
    private var mRotateDegree = 0f
    /**
     * Sweep position in degrees: 0 to 360 on one animator cycle and -360 to 0 on the next;
     * drawTrack picks its shape by the sign.
     */
    private var mCircleWidth = 0f
    /**
     * Flipped on every repeat of mCircleAnim and never reset by endAnim or startAnim, so a restart
     * can begin in the negative phase.
     */
    private var mIsFirstCircle = true

    /**
     * Assigned in onCreateAnimators, which every constructor reaches through init before any
     * setter can run.
     */
    private lateinit var mRotateAnim: ValueAnimator
    private lateinit var mCircleAnim: ValueAnimator
    private lateinit var mTouchAnim: ValueAnimator

    constructor( context: Context): super(context) {
        init(context, null)
    }

    constructor( context: Context , attrs: AttributeSet?): super(context, attrs) {
        init(context, attrs)
    }

    constructor( context: Context , attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr){
        init(context, attrs)
    }

    /**
     * Returns this so calls can be chained.
     */
    fun setCircleDuration(circleDuration: Int): CircleAvatar {
        mCircleDuration = circleDuration
        mCircleAnim.duration = mCircleDuration.toLong()
        return this
    }

    fun setRotateDuration(rotateDuration: Int): CircleAvatar {
        mRotateDuration = rotateDuration
        mRotateAnim.duration = mRotateDuration.toLong()
        return this
    }

    /**
     * Clearing the paint makes the next onDraw rebuild the gradient. No redraw is requested here.
     */
    fun setStartColor(startColor: Int) {
        mStartColor = startColor
        mTrackPaint = null
    }

    fun setEndColor(endColor: Int){
        mEndColor = endColor
        mTrackPaint = null
    }

    /**
     * Always measures a square. With both specs EXACTLY it takes the smaller side; otherwise the
     * result is capped at MIN_WIDTH, e.g. AT_MOST 500x400 gives 300.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specModeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val specSizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val specModeHeight = MeasureSpec.getMode(heightMeasureSpec)
        val specSizeHeight = MeasureSpec.getSize(heightMeasureSpec)

        val mWidth = when{
            specModeWidth == MeasureSpec.EXACTLY && specModeHeight == MeasureSpec.EXACTLY -> {
                Math.min( specSizeWidth, specSizeHeight)
            } else -> {
               Math.min(Math.min(specSizeWidth, specSizeHeight), MIN_WIDTH)
            }
        }

        setMeasuredDimension(mWidth, mWidth)
    }

    /**
     * Scaling the canvas before both draws means the touch animation shrinks the image and the
     * ring together, and the ring is drawn last so it sits on top.
     */
    override fun onDraw(canvas: Canvas) {
        initPaints()
        initRectFs()

        // draw scaled
        canvas.scale( mScale, mScale, centerX(), centerY())

        // draw bitmap
        drawBitmap(canvas)

        when(status){
            Status.CLICKED -> drawClickedCircle(canvas)
            Status.LOADING -> drawTrack(canvas, mTrackPaint)
            Status.UNCLICKED ->drawCircle(canvas, mTrackPaint)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        when (visibility) {
            View.VISIBLE -> startAnim()
            else -> endAnim()
        }
        super.onVisibilityChanged(changedView, visibility)
    }

    /**
     * Starts the animators only if visible; onVisibilityChanged covers later visibility changes.
     */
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
     * Returning true on ACTION_DOWN ensures the later UP or CANCEL arrives to restore the scale.
     * super is called every time so normal click handling still runs.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        var isConsume = false

        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                startDownAnim()
                isConsume = true
            }
            MotionEvent.ACTION_CANCEL -> startUpAnim()
            MotionEvent.ACTION_UP -> startUpAnim()
        }

        isConsume = super.onTouchEvent(event) || isConsume

        return isConsume
    }

    /**
     * Every cached rect and paint depends on width or height (bounds, stroke width, gradient end
     * point, shader matrix).
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // reset value
        mBitmapRectF = null
        mTrackRectF = null
        mBitmapPaint = null
        mTrackPaint = null

        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * A new drawable needs a new bitmap shader, so the paint is dropped before super stores the
     * drawable.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        mBitmapPaint = null
        super.setImageDrawable(drawable)
    }

    /**
     * onCreateAnimators must run first because parseAttrs may call setCircleDuration or
     * setRotateDuration, which write to the animators.
     */
    private fun init( context: Context, attrs: AttributeSet?){

        // parse attr
        onCreateAnimators()

        if (attrs != null) {
            parseAttrs(context, attrs)
        }
    }

    /**
     * The typed array is recycled once all values are read. Durations are pushed to the animators
     * only when they differ from the defaults. A missing `status` attribute gives 0, which is
     * LOADING.
     */
    private fun parseAttrs( context: Context, attrs: AttributeSet) {
        val mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleAvatarAttr)
        val startColor = mTypedArray.getColor(R.styleable.CircleAvatarAttr_start_color, mStartColor)
        val endColor = mTypedArray.getColor(R.styleable.CircleAvatarAttr_end_color, mEndColor)
        val circleDuration = mTypedArray.getInt(R.styleable.CircleAvatarAttr_circle_duration, mCircleDuration)
        val rotateDuration = mTypedArray.getInt(R.styleable.CircleAvatarAttr_rotate_duration, mRotateDuration)
        val status = mTypedArray.getInt(R.styleable.CircleAvatarAttr_status, 0)

        mTypedArray.recycle()

        if (circleDuration != mCircleDuration) {
            setCircleDuration(circleDuration)
        }

        if (rotateDuration != mRotateDuration) {
            setRotateDuration(rotateDuration)
        }

        setStartColor(startColor)
        setEndColor(endColor)
        this.status = sStatusArray[status]
    }

    private fun initPaints(){
        if (mBitmapPaint == null) {
            mBitmapPaint = getBitmapPaint()
        }
        if (mTrackPaint == null) {
            mTrackPaint = getTrackPaint()
        }
    }

    private fun initRectFs(){
        if(mBitmapRectF == null){
            // Insets by 1 - bitmapDia on each side, e.g. width 300 gives 37.5 to 262.5, a 225 px
            // circle (0.75 of the view).
            mBitmapRectF = RectF(
                    width * (1 - bitmapDia),
                    width * (1 - bitmapDia),
                    width * bitmapDia,
                    height * bitmapDia)
        }

        if(mTrackRectF == null){
            val min = 1 - CIRCLE_DIA

            // Same inset idea with CIRCLE_DIA: width 300 gives 30 to 270, a 240 px ring just
            // outside the bitmap.
            mTrackRectF = RectF(
                width * min,
                width * min,
                width * CIRCLE_DIA,
                height * CIRCLE_DIA)
        }
    }

    /**
     * Integer division happens first, so width 301 gives 150.0.
     */
    private fun centerX(): Float{ return (width /2).toFloat() }
    private fun centerY(): Float{ return (height /2).toFloat() }

    /**
     * The rotation runs linearly from 0 to 360 forever. The sweep decelerates from 0 to 360 and
     * flips mIsFirstCircle on each repeat. The touch animator gets its start and end values only
     * when a touch begins or ends. The method ends by starting rotation and sweep immediately.
     */
    private fun onCreateAnimators() {
        mRotateAnim = ValueAnimator.ofFloat(0f, 180f, 360f)
        mRotateAnim.addUpdateListener { animation ->
            mRotateDegree = animation.animatedValue as Float
            postInvalidate()
        }
        mRotateAnim.interpolator = LinearInterpolator()
        mRotateAnim.duration = mRotateDuration.toLong()
        mRotateAnim.repeatCount = ValueAnimator.INFINITE

        mCircleAnim = ValueAnimator.ofFloat(0f, 360f).apply {
            interpolator = DecelerateInterpolator()
            duration = mCircleDuration.toLong()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation ->
                mCircleWidth = when{
                    mIsFirstCircle -> animation.animatedValue as Float
                    else -> animation.animatedValue as Float - 360
                }
                postInvalidate()
            }
            addListener(object: Animator.AnimatorListener{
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

        // Has no values here; startDownAnim and startUpAnim set them from the current mScale, so
        // reversing mid-press continues from wherever the scale is.
        mTouchAnim = ValueAnimator().apply {
            interpolator = DecelerateInterpolator()
            duration = 200
            addUpdateListener { animation ->
                mScale = animation.animatedValue as Float
                postInvalidate()
            }
        }

        startAnim()
    }

    private fun drawBitmap(canvas: Canvas){
        canvas.drawOval(mBitmapRectF!!, mBitmapPaint!!)
    }

    /**
     * Rotating by mRotateDegree spins the whole pattern, and the extra ARC_WIDTH rotation offsets
     * it by 12 degrees.
     */
    private fun drawTrack(canvas: Canvas, paint: Paint?){
        canvas.rotate( mRotateDegree, centerX(), centerY())
        canvas.rotate( ARC_WIDTH, centerX(), centerY())

        // Negative phase: a solid arc from 360 + w up to 360 shrinks as w rises to 0, e.g. w = -90
        // draws 270 to 360. Dashes of sweep 8 minus 0.2 each then step backwards by 12 degrees
        // until the start reaches 12.
        if (mCircleWidth < 0) {
            val substitute = 360f + mCircleWidth
            canvas.drawArc( mTrackRectF!!, substitute, 360f - substitute, false, paint!!)

            var sweepAngle = 8f
            var startAngle = 360f + mCircleWidth
            while (startAngle > ARC_WIDTH) {
                sweepAngle -= ARC_CHANGE_ANGLE
                startAngle -= ARC_WIDTH
                canvas.drawArc( mTrackRectF!!, startAngle, sweepAngle, false, paint!!)
            }
        }else{
            // Positive phase head: up to five dashes at w, w-12, ... with sweeps 8 to 12, drawn
            // only while i*12 <= w; e.g. w = 30 draws dashes starting at 30, 18 and 6.
            for (i in 0..4) {
                if (i * ARC_WIDTH <= mCircleWidth) {
                    canvas.drawArc( mTrackRectF!!, mCircleWidth - i * ARC_WIDTH, 8f + i, false, paint!!)
                } else {
                    break
                }
            }

            // After the five head dashes, a solid arc fills from 0 up to w - 48.
            if (mCircleWidth > 4 * ARC_WIDTH) {
                canvas.drawArc( mTrackRectF!!, 0f, mCircleWidth - 4 * ARC_WIDTH, false, paint!!)
            }

            // Trailing dashes go down from 360, with a starting sweep that shrinks as w grows. At
            // w = 0 this gives 29 dashes, from sweep 7.8 at 348 down to 2.2 at 12.
            var sweepAngle = 8 * (360 - mCircleWidth) / 360f
            var startAngle = 360f
            while (sweepAngle > 0 && startAngle > ARC_WIDTH) {
                sweepAngle -= ARC_CHANGE_ANGLE
                startAngle -= ARC_WIDTH
                canvas.drawArc( mTrackRectF!!, startAngle, sweepAngle, false, paint!!)
            }
        }
    }

    /**
     * Draws a full ring on the same bounds as mTrackRectF, building a fresh RectF on each call.
     */
    private fun drawCircle(canvas: Canvas, paint: Paint?){
        val min = 1 - CIRCLE_DIA

        val trackRectF = RectF(width * min,
                width * min,
                width * CIRCLE_DIA,
                height * CIRCLE_DIA)
        canvas.drawOval(trackRectF, paint!!)
    }

    /**
     * A new gray stroke paint is created on every draw of the clicked state.
     */
    private fun drawClickedCircle(canvas: Canvas){
        val paint = Paint()
        paint.color = CLICKED_COLOR
        setPaintStroke(paint)
        drawCircle(canvas, paint)
    }

    private fun startDownAnim(){
        mTouchAnim.setFloatValues(mScale, CIRCLE_DIA)
        mTouchAnim.start()
    }

    private fun startUpAnim(){
        mTouchAnim.setFloatValues(mScale, 1f)
        mTouchAnim.start()
    }

    private fun startAnim(){
        mRotateAnim.start()
        mCircleAnim.start()
    }

    /**
     * end() rather than cancel() leaves the fields at the animators' final values.
     */
    private fun endAnim(){
        mRotateAnim.end()
        mCircleAnim.end()
    }

    /**
     * The gradient runs from (0,0) to (width*0.9*312/360, height*0.025), e.g. (234, 7.5) for a 300
     * px view. CLAMP repeats the edge colors beyond it, and because the canvas is rotated first
     * the colors turn with the arcs.
     */
    private fun getTrackPaint(): Paint {
        val paint = Paint()

        paint.shader = LinearGradient(
                0f, 0f,
                width * CIRCLE_DIA * 312 / 360f, height * STROKE_WIDTH,
                mStartColor, mEndColor, Shader.TileMode.CLAMP)

        setPaintStroke(paint)

        return paint
    }

    private fun setPaintStroke(paint: Paint){
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = height * STROKE_WIDTH
    }

    /**
     * With no drawable, a plain default paint is returned and the bitmap oval is filled with its
     * default color.
     */
    private fun getBitmapPaint(): Paint{
        val bitmapPaint = Paint()
        val drawable = drawable ?: return bitmapPaint

        val bitmap = drawableToBitmap(drawable)
        val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        val matrix = Matrix()

        // Center-crop: the shorter bitmap side is scaled to the view width and the longer side is
        // centered. E.g. a 600x400 bitmap in a 300 px view scales by 0.75 to 450x300 and shifts
        // left by 75.
        val widthMin = Math.min(bitmap.width, bitmap.height)
        val g_scale = width * 1.0f / widthMin
        matrix.setScale(g_scale, g_scale)

        if (bitmap.width > bitmap.height) {
            matrix.postTranslate(-(g_scale * bitmap.width - width) / 2, 0f)
        } else {
            matrix.postTranslate(0f, -(g_scale * bitmap.height - height) / 2)
        }

        bitmapShader.setLocalMatrix(matrix)
        bitmapPaint.shader = bitmapShader

        return bitmapPaint
    }

    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        return when {
            // A BitmapDrawable's own bitmap is used directly, at its native size; the shader
            // matrix handles scaling.
            drawable is BitmapDrawable -> return drawable.bitmap
            else -> {
                // Non-bitmap drawables are rasterized at their intrinsic size (the view's size when
                // they have none) before being used as a shader.
                val w = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else width.coerceAtLeast(1)
                val h = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else height.coerceAtLeast(1)
                val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                drawable.setBounds(
                        0,
                        0,
                        w,
                        h)
                drawable.draw(canvas)
                bitmap
            }
        }
    }
}
