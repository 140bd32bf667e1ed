/*
 * Calls onRefreshNeeded when the date may have changed. A receiver registered at construction
 * fires on date, time, time-zone and locale broadcasts. refreshIfDateChanged lets callers poll for
 * a new day that no broadcast reported. Both paths update observedDate, so a later poll does not
 * repeat the refresh.
 */
package com.symetec.openminilaunch.features.apps

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import java.time.LocalDate

class DynamicLauncherIconMonitor(
    context: Context,
    private val onRefreshNeeded: () -> Unit
) {
    private var observedDate = LocalDate.now()

    private val receiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The receiver refreshes on every broadcast, even when the date is unchanged.
                observedDate = LocalDate.now()
                onRefreshNeeded()
            }
        }

    init {
        val filter =
            IntentFilter().apply {
                addAction(Intent.ACTION_DATE_CHANGED)
                addAction(Intent.ACTION_TIME_CHANGED)
                addAction(Intent.ACTION_TIMEZONE_CHANGED)
                addAction(Intent.ACTION_LOCALE_CHANGED)
            }
        ContextCompat.registerReceiver(
            context.applicationContext,
            receiver,
            filter,
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    fun refreshIfDateChanged() {
        val today = LocalDate.now()
        // Fires at most once per new date: polled twice on the 5th after the 4th was seen, only
        // the first call refreshes.
        if (today != observedDate) {
            observedDate = today
            onRefreshNeeded()
        }
    }
}
