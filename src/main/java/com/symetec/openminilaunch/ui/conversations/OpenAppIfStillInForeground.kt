/*
 * Runs as a suspend block that waits half a second and then launches the notification's app, but
 * only if the activity is still resumed. If that launch fails, a short toast naming the app
 * appears. The CoroutineScope argument is not used.
 */
package com.symetec.openminilaunch.ui.conversations

import android.content.Context
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.features.conversations.HubNotification
import com.symetec.openminilaunch.platform.DeviceActions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Waits briefly, then opens the target app if the activity is still in the foreground
internal class OpenAppIfStillInForeground(
    private val activity: ComponentActivity,
    private val actions: DeviceActions,
    private val target: HubNotification,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The delay is in milliseconds, and the state check below runs only after it, so leaving
        // the activity during the wait means no launch.
        delay(500)

        // Because of short-circuiting, launchPackage runs only when the activity is at least
        // RESUMED. The toast shows only when launchPackage then returns false.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
            !actions.launchPackage(target.packageName)
        ) {
            Toast.makeText(
                context,
                context.getString(R.string.could_not_open_app, target.appName),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
}
