/*
 * Click callback that flips one app's membership in the social selection, using the given selected
 * flag and set.
 */
package com.symetec.openminilaunch.ui.wellbeing

import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.LaunchableApp

/** Toggles the app in the social apps selection. */
internal class ToggleSocialApp(
  private val store: LauncherStore,
  private val selected: Boolean,
  private val selectedPackages: Set<String>,
  private val app: LaunchableApp,
) : () -> Unit {
  override fun invoke() {
    store.replaceSocialApps(
      if (selected) {
        // Removing an absent package, or adding a present one, leaves the set unchanged.
        selectedPackages - app.packageName
      } else {
        selectedPackages + app.packageName
      },
    )
  }
}
