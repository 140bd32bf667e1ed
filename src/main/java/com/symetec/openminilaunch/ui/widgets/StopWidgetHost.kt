/*
 * Cleanup returned from a DisposableEffect. When disposed, it first removes the lifecycle observer
 * from the activity and then stops the widget host from listening.
 */
package com.symetec.openminilaunch.ui.widgets

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver

import com.symetec.openminilaunch.ui.launcher.MainActivity

class StopWidgetHost(
    private val activity: MainActivity,
    private val observer: LifecycleEventObserver,
    private val host: InteractiveAppWidgetHost,
) : DisposableEffectResult {
    override fun dispose() {
        activity.lifecycle.removeObserver(observer)
        host.stopListening()
    }
}
