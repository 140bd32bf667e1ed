/*
 * Hosts the launcher UI and does the work that needs an Activity. It asks to become the home app,
 * turns a repeated home press into a counter that the Compose tree watches, and relays a widget's
 * configuration result. onCreate passes the store, the device actions, requestHomeRole and the
 * current token to MiniLaunchApp. configureAppWidget stores a callback that onActivityResult uses
 * once, so only one configuration can be pending at a time.
 */
package com.symetec.openminilaunch.ui.launcher

import android.app.role.RoleManager
import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.widgets.InteractiveAppWidgetHost

class MainActivity : ComponentActivity() {
    /**
     * Compose state: each increase recomposes the setContent lambda and hands MiniLaunchApp a new
     * token to react to.
     */
    private var homeRequestToken by mutableIntStateOf(0)
    private var onWidgetConfigured: ((Boolean) -> Unit)? = null
    /**
     * Registered as a field so it exists before the activity starts, which
     * registerForActivityResult requires; the result is ignored.
     */
    private val homeRoleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val store = LauncherStore.get(this)
        val actions = DeviceActions(this)
        setContent {
            MiniLaunchApp(store, actions, ::requestHomeRole, homeRequestToken)
        }
    }

    // Home pressed again while the launcher is running: back to the home page.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.hasCategory(Intent.CATEGORY_HOME)) homeRequestToken += 1
    }

    private fun requestHomeRole() {
        val roleManager = getSystemService(RoleManager::class.java)!!
        // If the role exists and is already held, nothing happens. If the role is not available,
        // the home settings screen opens instead, and a device without that screen is ignored.
        if (roleManager.isRoleAvailable(RoleManager.ROLE_HOME)) {
            if (!roleManager.isRoleHeld(RoleManager.ROLE_HOME)) {
                homeRoleLauncher.launch(roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME))
            }
        } else {
            try {
                startActivity(Intent(Settings.ACTION_HOME_SETTINGS))
            } catch (_: ActivityNotFoundException) {
            }
        }
    }

    // Starts the widget's configuration activity; onResult tells whether the user finished it.
    fun configureAppWidget(host: InteractiveAppWidgetHost, appWidgetId: Int, onResult: (Boolean) -> Unit): Boolean {
        // A widget with no configure activity, or an id with no widget info, needs no setup, so
        // false tells the caller to go on without waiting.
        if (AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId)?.configure == null) return false
        return try {
            // The callback is set before the start so the result can find it, and it is cleared
            // again if the start throws.
            onWidgetConfigured = onResult
            // The host starts the configuration activity for a result on this activity, so the
            // answer arrives in onActivityResult under REQUEST_CONFIGURE_WIDGET.
            host.startAppWidgetConfigureActivityForResult(this, appWidgetId, 0, REQUEST_CONFIGURE_WIDGET, null)
            true
        } catch (_: RuntimeException) {
            onWidgetConfigured = null
            false
        }
    }

    @Deprecated("AppWidgetHost reports the configuration result here")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CONFIGURE_WIDGET) {
            // RESULT_OK means the widget is configured; any other code, including cancel, gives
            // false. The callback is cleared so it runs only once.
            onWidgetConfigured?.invoke(resultCode == RESULT_OK)
            onWidgetConfigured = null
        } else {
            @Suppress("DEPRECATION")
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private companion object {
        const val REQUEST_CONFIGURE_WIDGET = 4107
    }
}
