/*
 * Offers three theme choices, each carrying a string resource ID for its label.
 */
package com.symetec.openminilaunch.model

import androidx.annotation.StringRes
import com.symetec.openminilaunch.R

enum class ThemePreference(@StringRes val labelRes: Int) {
    SYSTEM(R.string.theme_system),
    LIGHT(R.string.theme_light),
    DARK(R.string.theme_dark),
}
