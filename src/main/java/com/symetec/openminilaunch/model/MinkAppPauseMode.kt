/*
 * The modes for pausing selected apps; each mode carries string resources for its label and its
 * description.
 */
package com.symetec.openminilaunch.model

import androidx.annotation.StringRes
import com.symetec.openminilaunch.R

enum class MinkAppPauseMode(@StringRes val labelRes: Int, @StringRes val descriptionRes: Int) {
    NEVER(R.string.pause_mode_never, R.string.pause_mode_never_description),
    ALWAYS(R.string.pause_mode_always, R.string.pause_mode_always_description),
    AFTER_DAILY_LIMIT(R.string.pause_mode_after_limit, R.string.pause_mode_after_limit_description),
}
