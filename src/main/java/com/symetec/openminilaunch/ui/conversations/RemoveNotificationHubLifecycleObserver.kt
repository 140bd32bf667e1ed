/*
 * Removes the given observer from the activity's lifecycle when the Compose effect holding this
 * result is disposed, so no events reach it afterwards.
 */
package com.symetec.openminilaunch.ui.conversations

import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver

class RemoveNotificationHubLifecycleObserver(
    private val activity: ComponentActivity,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        activity.lifecycle.removeObserver(observer)
    }
}
