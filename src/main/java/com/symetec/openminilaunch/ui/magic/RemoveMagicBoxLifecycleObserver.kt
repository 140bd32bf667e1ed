/*
 * Serves as a DisposableEffect cleanup that detaches the given observer from its lifecycle when
 * the effect is disposed; with a null lifecycle, dispose does nothing.
 */
package com.symetec.openminilaunch.ui.magic

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class RemoveMagicBoxLifecycleObserver(
    private val lifecycle: Lifecycle?,
    private val observer: LifecycleEventObserver
) :
    DisposableEffectResult {
    override fun dispose() {
        lifecycle?.removeObserver(observer)
    }
}
