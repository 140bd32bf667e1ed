package com.symetec.openminilaunch.ui.wellbeing

import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.LaunchableApp

/** Adds or removes the app from the social apps selection according to the checked state. */
internal class SetSocialAppChecked(
  private val store: LauncherStore,
  private val selectedPackages: Set<String>,
  private val app: LaunchableApp,
) : (Boolean) -> Unit {
  /**
   * Writes a whole new set built from the snapshot taken at construction. Checking an app that is
   * already selected leaves the set unchanged.
   */
  override fun invoke(checked: Boolean) {
    store.replaceSocialApps(
      if (checked) {
        selectedPackages + app.packageName
      } else {
        selectedPackages - app.packageName
      },
    )
  }
}
