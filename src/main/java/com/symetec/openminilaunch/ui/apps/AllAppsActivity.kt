package com.symetec.openminilaunch.ui.apps

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.platform.DeviceActions

class AllAppsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val store = LauncherStore.get(this)
        val actions = DeviceActions(this)
        setContent {
            AllAppsTheme(store = store) {
                AllAppsScreen(
                    store = store,
                    actions = actions,
                    onBack = this::finish,
                )
            }
        }
    }
}
