package com.symetec.openminilaunch.ui.onboarding

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

// Detaches the lifecycle observer when the effect leaves the composition.
class RemoveShortcutSetupLifecycleObserver(
    private val lifecycle: Lifecycle?,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    /**
     * A null lifecycle makes disposal a no-op, so the observer is only removed when a lifecycle
     * was supplied.
     */
    override fun dispose() {
        // Without this the observer would keep getting lifecycle events after the effect has left
        // the composition.
        lifecycle?.removeObserver(observer)
    }
}
