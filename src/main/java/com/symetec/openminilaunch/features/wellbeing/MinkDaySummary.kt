package com.symetec.openminilaunch.features.wellbeing

import android.content.Context
import com.symetec.openminilaunch.R

/** Today's time in the social apps; [available] is false when usage data could not be read. */
data class MinkDaySummary(
    val hasAccess: Boolean,
    val available: Boolean,
    val socialMillis: Long,
    val message: String,
) {
    companion object {
        fun unavailable(context: Context, hasAccess: Boolean) = MinkDaySummary(
            hasAccess,
            false,
            0L,
            context.getString(if (hasAccess) R.string.mink_unavailable_detail else R.string.mink_enable_usage_detail),
        )
    }
}
