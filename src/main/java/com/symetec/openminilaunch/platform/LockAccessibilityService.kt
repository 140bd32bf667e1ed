/*
 * An accessibility service that publishes its live instance in a companion field while it is
 * bound, so other code can reach it to lock the screen. It ignores all events and interrupts.
 */
package com.symetec.openminilaunch.platform

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.view.accessibility.AccessibilityEvent

/** Locks the screen on the launcher's double tap; it reads no window content. */
class LockAccessibilityService : AccessibilityService() {
    override fun onServiceConnected() {
        running = this
    }

    override fun onUnbind(intent: Intent?): Boolean {
        running = null
        return super.onUnbind(intent)
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) = Unit

    override fun onInterrupt() = Unit

    companion object {
        /**
         * Volatile so a write is seen by reads on any thread; the value is null while the service
         * is not bound.
         */
        @Volatile
        var running: LockAccessibilityService? = null
            private set
    }
}
