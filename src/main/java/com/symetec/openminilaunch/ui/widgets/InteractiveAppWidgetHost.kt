package com.symetec.openminilaunch.ui.widgets

import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.abs

// Hosts the page's widgets in views whose children keep their taps while a long press anywhere opens the panel's options.
class InteractiveAppWidgetHost(context: Context, hostId: Int) : AppWidgetHost(context, hostId) {
    /**
     * Every widget view this host creates is the interactive kind; the provider info is not used.
     */
    override fun onCreateView(context: Context, appWidgetId: Int, appWidget: AppWidgetProviderInfo?): AppWidgetHostView =
        InteractiveAppWidgetHostView(context)
}

class InteractiveAppWidgetHostView(context: Context) : AppWidgetHostView(context) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var longPressed = false
    /**
     * The result of performLongClick decides whether the rest of the gesture is taken from the
     * children.
     */
    private val longPress = Runnable { longPressed = performLongClick() }

    // Children get the touch until it has stayed put for the long-press timeout; then the rest of the gesture is ours.
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Reset on each gesture, so an earlier long press doesn't keep taking touches.
                longPressed = false
                downX = event.x
                downY = event.y
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout().toLong())
            }
            // Moving past the touch slop on either axis cancels the wait; the down point is not
            // updated.
            MotionEvent.ACTION_MOVE -> if (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop) removeCallbacks(longPress)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> removeCallbacks(longPress)
        }
        // Stays false until the long press fires, so children keep taps and drags until then.
        return longPressed
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) removeCallbacks(longPress)
        // Once the long press has fired, the remaining events are consumed here.
        return longPressed || super.onTouchEvent(event)
    }

    // A child that takes the gesture (a list as it scrolls) keeps it: intercept sees no more of it, so the wait for a long press ends here.
    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        if (disallowIntercept) removeCallbacks(longPress)
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }
}
