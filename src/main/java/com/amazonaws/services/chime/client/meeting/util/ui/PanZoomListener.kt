/*
 * Lets the user pinch-zoom, pan and tap a view showing a shared screen by scaling and moving the
 * view itself. onTouch passes each event to a GestureDetector for taps, then drives a state
 * machine in mode: the first finger starts PAN, a second finger starts ZOOM, and lifting or
 * cancelling returns to NONE. During moves, scale updates mScaleFactor and calculateBoundary
 * recomputes bound, and pan shifts the view by the finger offset. On release, restrictBound snaps
 * the view back toward bound along the gesture's direction, while stopInterceptEvent and
 * startInterceptEvent decide whether the parent may take the touch stream.
 */
package com.amazonaws.services.chime.client.meeting.util.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.amazonaws.services.chime.client.meeting.listener.ScreenShareListener
import com.rentera.client.module.sys.XSysInfoModule
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Attach as a view's OnTouchListener; topBottomBarHeight is taken off the bottom limit in
 * portrait, and listener receives single taps only in landscape.
 */
class PanZoomListener(
    val context: Context,
    val listener: ScreenShareListener,
    val topBottomBarHeight: Float
) : GestureDetector.SimpleOnGestureListener(), View.OnTouchListener {

    /**
     * The detector is given this object as its listener, so onSingleTapConfirmed and onDoubleTap
     * are called from inside onTouch.
     */
    private var mGestureDetector: GestureDetector = GestureDetector(context, this)

    private var screenDimen: Point = Point(0, 0)
    /**
     * Property initializers run before init, so this rectangle is built from the (0,0) point and
     * stays zero-sized until calculateBoundary first runs on a two-finger move.
     */
    private var bound: RectF = RectF(0f, 0f, screenDimen.x.toFloat(), screenDimen.y.toFloat())
    private var startX: Float = 0f
    private var startY: Float = 0f
    /**
     * Raw screen coordinates of the down event, used only to find the pan direction on release.
     */
    private var startRawX: Float = 0f
    private var startRawY: Float = 0f
    /**
     * Offset of the current pointer from startX/startY in view-local coordinates, recomputed on
     * every move.
     */
    private var translateX: Float = 0f
    private var translateY: Float = 0f
    private var mode = NONE
    private var mScaleFactor = 1f
    private var oldDist = 0f
    private var view: View? = null
    private var oldFocusX: Float = 0f
    private var oldFocusY: Float = 0f
    private var newFocusX: Float = 0f
    private var newFocusY: Float = 0f
    /**
     * Captured on the first ACTION_DOWN only and restored by resetScreenShare.
     */
    private var originalX: Float? = null
    private var originalY: Float? = null
    /**
     * The view's x at the latest ACTION_DOWN, used by pan's border checks.
     */
    private var previousX: Float? = null
    private var crossLeftBorder: Boolean = false
    private var crossRightBorder: Boolean = false
    private var navigationBarDimens: Point? = null
    /**
     * Set to 1 on ACTION_DOWN and incremented on each extra pointer; pan moves the view only when
     * it is 1 or two pointers are present.
     */
    private var pointerCount: Int = 0

    init {
        val windowManager: WindowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        screenDimen =
            XSysInfoModule.getInstance(context).getFullscreenDimensions(windowManager.defaultDisplay)

        // May be null, which calculateBoundary treats as zero size.
        navigationBarDimens =
            XSysInfoModule.getInstance(context).getNavigationBarSize(windowManager.defaultDisplay)


    }

    companion object {
        private const val NONE = 0
        private const val PAN = 1
        private const val ZOOM = 2
        private const val MAX_ZOOM = 5.0f
        private const val MIN_ZOOM = 1.0f
        /**
         * A per-move ratio strictly between these two, such as 1.005, counts as a pan rather than
         * a zoom.
         */
        private const val MAX_ZOOM_IN_FACTOR = 0.99f
        private const val MIN_ZOOM_OUT_FACTOR = 1.01f
        const val HIDE_CONTROL_DELAY: Long = 3000
        const val TAG = "PanZoomListener"
        private const val HALF_ANGLE = 180
        private const val FULL_ANGLE = 360
    }

    /**
     * Always returns true, so this listener consumes every event it receives.
     */
    override fun onTouch(inputView: View, event: MotionEvent): Boolean {
        inputView.also {
            view = inputView

            mGestureDetector.onTouchEvent(event)

            // Masking removes the pointer index bits so ACTION_POINTER_DOWN matches for any second
            // finger.
            when (event.action.and(MotionEvent.ACTION_MASK)) {

                MotionEvent.ACTION_DOWN -> {
                    pointerCount = 0
                    startX = event.x
                    startY = event.y
                    startRawX = event.rawX
                    startRawY = event.rawY
                    // Only the first gesture records the home position, so later gestures never
                    // overwrite it.
                    if (originalX == null && originalY == null) {
                        originalX = it.x
                        originalY = it.y
                    }

                    previousX = it.x
                    crossLeftBorder = false
                    crossRightBorder = false
                    mode = PAN
                    pointerCount++

                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    // Baseline finger spacing for the first scale ratio; scale replaces it after
                    // every zoom step.
                    oldDist = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
                    mode = ZOOM
                    pointerCount++

                }

                MotionEvent.ACTION_MOVE -> {
                    translateX = event.x - startX
                    translateY = event.y - startY

                    if (mode == PAN) {
                        pan(it, event)
                    }
                    // When scaling clamps back to exactly 1.0, the view is also returned to its
                    // original position, and the limits are recomputed for the new scale.
                    if (event.pointerCount == 2) {
                        stopInterceptEvent()
                        scale(it, event)
                        if (mScaleFactor == 1.0f) {
                            resetScreenShare()
                        }
                        calculateBoundary(it)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    stopInterceptEvent()
                    // At scale 1 there is nothing to restrict; otherwise the direction comes from
                    // the raw finger path for a pan or from the last focus points for a zoom.
                    if (mScaleFactor != 1.0f) {
                        when (mode) {
                            PAN -> {
                                getDirection(startRawX, startRawY, event.rawX, event.rawY)
                            }
                            ZOOM -> {
                                getDirection(oldFocusX, oldFocusY, newFocusX, newFocusY)
                            }
                            else -> {
                                null
                            }
                        }?.let { direction ->
                            restrictBound(it, direction)
                        }
                    }
                    mode = NONE
                    // performClick is called after every lift so click handling on the view still
                    // fires.
                    it.performClick()
                }

                MotionEvent.ACTION_OUTSIDE -> {
                    mode = NONE
                }

                MotionEvent.ACTION_CANCEL -> {
                    stopInterceptEvent()
                    if (mScaleFactor != 1.0f) {
                        when (mode) {
                            PAN -> {
                                getDirection(startRawX, startRawY, event.rawX, event.rawY)
                            }
                            ZOOM -> {
                                getDirection(oldFocusX, oldFocusY, newFocusX, newFocusY)
                            }
                            else -> {
                                null
                            }
                        }?.let { direction ->
                            restrictBound(it, direction)
                        }
                    }
                    mode = NONE
                    it.performClick()
                }
            }
        }
        return true
    }

    /**
     * Moves the view only while zoomed, then sets crossLeftBorder or crossRightBorder when the
     * current or previous x reaches a limit in bound. If a flag is set and x is within range, the
     * parent is allowed to intercept again.
     */
    private fun pan(view: View, event: MotionEvent) {
        if (mScaleFactor != 1.0f && mode == PAN) {
            stopInterceptEvent()

            if (pointerCount == 1 || event.pointerCount == 2) {
                move(view, translateX, translateY)
            }

            if (view.x <= bound.left) {
                crossLeftBorder = true
            } else {
                previousX?.let {
                    if (it <= bound.left) crossLeftBorder = true
                }
            }


            // A view as wide as the screen has right = -left in calculateBoundary, so its right
            // check differs from a narrower view's.
            if (view.width == screenDimen.x) {
                if (bound.right <= view.x && view.x <= bound.left) {
                    crossRightBorder = true
                } else {
                    previousX?.let {
                        if (it >= bound.right) crossRightBorder = true
                    }
                }
            } else {
                when {
                    view.x >= bound.right -> crossRightBorder = true
                    else -> {
                        previousX?.let {
                            if (it >= bound.right) {
                                crossRightBorder = true
                            }
                        }
                    }
                }
            }


            if (view.x >= bound.left && crossLeftBorder || view.x <= bound.right && crossRightBorder) {
                startInterceptEvent()
            }

        }
    }

    /**
     * Focus is the average of all pointer positions. The ratio of new to old finger distance
     * scales mScaleFactor, clamped to [MIN_ZOOM, MAX_ZOOM]. For example, distances of 200 then 220
     * give 1.1, taking scale 2.0 to 2.2.
     */
    private fun scale(view: View, event: MotionEvent) {
        var focusX = 0F
        var focusY = 0F
        val pointerCount = event.pointerCount
        for (i in 0 until pointerCount) {
            focusX += event.getX(i)
            focusY += event.getY(i)
        }
        focusX /= pointerCount
        focusY /= pointerCount

        stopInterceptEvent()

        val newDist = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1))
        // Because oldDist is replaced after each zoom step, each move applies only the change
        // since the previous event.
        val scaleFactor = newDist / oldDist
        if (scaleFactor < MIN_ZOOM_OUT_FACTOR && scaleFactor > MAX_ZOOM_IN_FACTOR) {
            mode = PAN
            pan(view, event)
        } else {
            mode = ZOOM

            // Half the growth of the scaled size in this step; for width 1000 at scale 2.0 and
            // ratio 1.1, deltaX = 1000*2*0.1/2 = 100.
            val deltaX = view.width * mScaleFactor * (scaleFactor - 1) / 2
            val deltaY = view.height * mScaleFactor * (scaleFactor - 1) / 2

            // scale before this gesture step, used for the old focus point
            val previousScale = mScaleFactor

            mScaleFactor *= scaleFactor
            oldDist = newDist
            mScaleFactor = min(MAX_ZOOM, mScaleFactor)
            mScaleFactor = max(MIN_ZOOM, mScaleFactor)

            view.scaleX = mScaleFactor
            view.scaleY = mScaleFactor


            // At either clamp limit the view is only scaled and not shifted toward the focus
            // point.
            if (mScaleFactor != MIN_ZOOM && mScaleFactor != MAX_ZOOM) {
                val percentX = focusX / view.width
                val percentY = focusY / view.height

                // The view is moved by the gap between the focus point under the old scale and the
                // same fractional position under the new scale.
                oldFocusX = focusX * previousScale + deltaX
                oldFocusY = focusY * previousScale + deltaY

                newFocusX = view.width * mScaleFactor * percentX
                newFocusY = view.height * mScaleFactor * percentY

                move(view, oldFocusX - newFocusX, oldFocusY - newFocusY)
            }
        }
    }

    /**
     * Confirmed only once a double tap is ruled out, so the two handlers never both fire for one
     * tap.
     */
    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        if (isInLandScapeMode()) {
            listener.onSingleTap()
        }
        return true
    }

    override fun onDoubleTap(event: MotionEvent): Boolean {

        resetScreenShare()
        return true
    }

    /**
     * Restores scale 1 and the position saved on the first touch; mode and bound are left
     * unchanged.
     */
    fun resetScreenShare() {
        mScaleFactor = 1f
        view?.let {
            it.scaleX = 1f
            it.scaleY = 1f
            originalX?.let { x -> it.x = x }
            originalY?.let { y -> it.y = y }
        }
    }

    private fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val x = x1 - x2
        val y = y1 - y2
        return sqrt(x * x + y * y)
    }

    /**
     * Limits for view.x and view.y at the current scale. For width 1000 on a 1000-wide screen at
     * scale 2, left = (2000-1000)/2 = 500 and right = -500.
     */
    private fun calculateBoundary(view: View) {
        val leftBoundary = (view.width * mScaleFactor - view.width) / 2
        var rightBoundary: Float = if (view.width == screenDimen.x) {
            -leftBoundary
        } else {
            // For a narrower view, right is where the scaled content's right edge meets the
            // screen's right edge.
            screenDimen.x - (view.width * mScaleFactor - leftBoundary)
        }

        val topBoundary: Float = (view.height * mScaleFactor - view.height) / 2

        var bottomBoundary: Float = if (view.height == screenDimen.y) {
            -topBoundary
        } else {
            screenDimen.y - (view.height * mScaleFactor - topBoundary)
        }

        // Portrait limits the bottom by the navigation bar height plus topBottomBarHeight;
        // landscape takes half the navigation bar width off the right.
        if (!isInLandScapeMode()) {
            bottomBoundary -= (navigationBarDimens?.y?.toFloat() ?: 0f) + topBottomBarHeight
        } else {
            rightBoundary -= (navigationBarDimens?.x?.toFloat() ?: 0f) / 2
        }

        bound = RectF(
            leftBoundary,
            topBoundary,
            rightBoundary,
            bottomBoundary
        )
    }

    /**
     * Asks the parent not to intercept the rest of this gesture, so the view keeps receiving moves
     * while zoomed.
     */
    private fun stopInterceptEvent() {
        view?.parent?.requestDisallowInterceptTouchEvent(true)
    }

    private fun startInterceptEvent() {
        view?.parent?.requestDisallowInterceptTouchEvent(false)
    }

    private fun getDirection(x1: Float, y1: Float, x2: Float, y2: Float): Direction {
        val angle = getAngle(x1, y1, x2, y2)
        return Direction.fromAngle(angle)
    }

    // Angle of the movement in degrees within [0, 360)
    private fun getAngle(x1: Float, y1: Float, x2: Float, y2: Float): Double {
        // Moving right gives atan2(0, +) = 0, then 180 + 180 = 360, which % 360 = 0 (RIGHT_UP).
        // Moving straight up gives 90 (UP_LEFT), since y1 - y2 flips the screen's downward y axis.
        val rad = atan2((y1 - y2).toDouble(), (x2 - x1).toDouble()) + Math.PI
        return (rad * HALF_ANGLE / Math.PI + HALF_ANGLE) % FULL_ANGLE
    }

    /**
     * Zero-duration animation to absolute coordinates; a null argument leaves that axis unchanged.
     */
    private fun moveTo(
        view: View,
        x: Float? = null,
        y: Float? = null
    ) {
        val animation = view.animate()
        x?.let { animation.x(it) }
        y?.let { animation.y(it) }
        animation.duration = 0
        animation.start()
    }

    /**
     * Same as moveTo, but x and y are relative offsets added to the current position.
     */
    private fun move(
        view: View,
        x: Float? = null,
        y: Float? = null
    ) {
        val animation = view.animate()
        x?.let { animation.xBy(it) }
        y?.let { animation.yBy(it) }
        animation.duration = 0
        animation.start()
    }

    private fun isInLandScapeMode(): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Each Direction pairs one horizontal and one vertical axis, so major and minor each decide a
     * different axis. When content is larger than the screen, it snaps to the far limit it passed;
     * when smaller, to the near limit. Axes left null are not moved.
     */
    private fun restrictBound(view: View, direction: Direction) {

        var x: Float? = null
        var y: Float? = null

        when (direction.major) {
            BaseDirection.LEFT -> {
                if (view.x < bound.right && view.width * mScaleFactor > screenDimen.x) {
                    x = bound.right
                } else if (view.x < bound.left && view.width * mScaleFactor < screenDimen.x) {
                    x = bound.left
                }
            }
            BaseDirection.RIGHT -> {
                if (view.x > bound.left && view.width * mScaleFactor > screenDimen.x) {
                    x = bound.left
                } else if (view.x > bound.right && view.width * mScaleFactor < screenDimen.x) {
                    x = bound.right
                }
            }
            BaseDirection.UP -> {
                if (view.y < bound.bottom && view.height * mScaleFactor > screenDimen.y) {
                    y = bound.bottom
                } else if (view.y < bound.top && view.height * mScaleFactor < screenDimen.y) {
                    y = bound.top
                }
            }
            BaseDirection.DOWN -> {
                if (view.y > bound.top && view.height * mScaleFactor > screenDimen.y) {
                    y = bound.top
                } else if (view.y > bound.bottom && view.height * mScaleFactor < screenDimen.y) {
                    y = bound.bottom
                }
            }
        }


        when (direction.minor) {
            BaseDirection.LEFT -> {
                if (view.width * mScaleFactor > screenDimen.x && view.x < bound.right) {
                    x = bound.right
                } else if (view.width * mScaleFactor < screenDimen.x && view.x < bound.left) {
                    x = bound.left
                }
            }
            BaseDirection.RIGHT -> {
                if (view.width * mScaleFactor > screenDimen.x && view.x > bound.left) {
                    x = bound.left
                } else if (view.width * mScaleFactor < screenDimen.x && view.x > bound.right) {
                    x = bound.right
                }
            }
            BaseDirection.UP -> {
                if (view.height * mScaleFactor < screenDimen.y && view.y < bound.top) {
                    y = bound.top
                } else if (view.height * mScaleFactor > screenDimen.y && view.y < bound.bottom) {
                    y = bound.bottom
                }
            }
            BaseDirection.DOWN -> {
                if (view.height * mScaleFactor < screenDimen.y && view.y > bound.bottom) {
                    y = bound.bottom
                } else if (view.height * mScaleFactor > screenDimen.y && view.y > bound.top) {
                    y = bound.top
                }
            }
        }

        moveTo(view, x, y)

    }

    enum class BaseDirection {
        UP,
        DOWN,
        LEFT,
        RIGHT
    }

    /**
     * major is the dominant axis of the movement and minor the secondary one.
     */
    enum class Direction(
        val major: BaseDirection,
        val minor: BaseDirection
    ) {
        LEFT_UP(BaseDirection.LEFT, BaseDirection.UP),
        UP_LEFT(BaseDirection.UP, BaseDirection.LEFT),
        UP_RIGHT(BaseDirection.UP, BaseDirection.RIGHT),
        RIGHT_UP(BaseDirection.RIGHT, BaseDirection.UP),
        RIGHT_DOWN(BaseDirection.RIGHT, BaseDirection.DOWN),
        DOWN_RIGHT(BaseDirection.DOWN, BaseDirection.RIGHT),
        DOWN_LEFT(BaseDirection.DOWN, BaseDirection.LEFT),
        LEFT_DOWN(BaseDirection.LEFT, BaseDirection.DOWN);

        companion object {
            private const val DEGREE_0 = 0F
            private const val DEGREE_45 = 45F
            private const val DEGREE_90 = 90F
            private const val DEGREE_135 = 135F
            private const val DEGREE_180 = 180F
            private const val DEGREE_225 = 225F
            private const val DEGREE_270 = 270F
            private const val DEGREE_315 = 315F
            /**
             * Splits the circle into eight half-open 45-degree sectors counter-clockwise from the
             * right. The else branch covers [315, 360) and any angle that no range matches.
             */
            fun fromAngle(angle: Double): Direction {
                return when {
                    inRange(angle, DEGREE_0, DEGREE_45) -> RIGHT_UP
                    inRange(angle, DEGREE_45, DEGREE_90) -> UP_RIGHT
                    inRange(angle, DEGREE_90, DEGREE_135) -> UP_LEFT
                    inRange(angle, DEGREE_135, DEGREE_180) -> LEFT_UP
                    inRange(angle, DEGREE_180, DEGREE_225) -> LEFT_DOWN
                    inRange(angle, DEGREE_225, DEGREE_270) -> DOWN_LEFT
                    inRange(angle, DEGREE_270, DEGREE_315) -> DOWN_RIGHT
                    else -> RIGHT_DOWN
                }

            }

            private fun inRange(
                angle: Double,
                init: Float,
                end: Float
            ) = angle >= init && angle < end
        }
    }

}
