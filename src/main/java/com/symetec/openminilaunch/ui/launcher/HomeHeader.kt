/*
 * Builds the launcher home screen's top bar as a single row. From left to right it holds the
 * wellbeing icon, an optional tappable date and time block, an update button when one is pending,
 * a conversations button and a settings button. Display flags and the clock-hint flag are read
 * from LauncherStore, and taps are passed to DeviceActions or to the caller's callbacks. The date
 * and time string comes from rememberHomeDateTimeText, which runs its own one-minute ticker.
 */
package com.symetec.openminilaunch.ui.launcher

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SystemUpdateAlt
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.settings.SettingsDestination
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.wellbeing.MinkHomeIcon
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

@Composable
internal fun HomeHeader(
    store: LauncherStore,
    actions: DeviceActions,
    showMinkDay: Boolean,
    compactTop: Boolean,
    horizontalPadding: Dp,
    buttonSize: Dp,
    iconSize: Dp,
    updateAvailable: Boolean,
    onMinkDay: () -> Unit,
    onUpdate: () -> Unit,
    onHub: () -> Unit,
    openSettings: (SettingsDestination) -> Unit,
) {
    val context = LocalContext.current
    // One content color is used for the date text, the hint, and the conversations and settings
    // icons, so they all contrast with the launcher background under the status bar. The update
    // icon uses the theme's primary color instead.
    val topColor = launcherBackgroundContentColor(store, statusBarContent = true)
    // Every Material button inside takes buttonSize as its minimum touch target, so a buttonSize
    // below Material's default minimum is not padded back up.
    CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides buttonSize) {
        // Insets cover only the top and horizontal sides, which keeps the row clear of the status
        // bar and side cutouts. When compactTop is set, the extra vertical padding drops to zero.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal))
                .padding(horizontal = horizontalPadding)
                .padding(vertical = if (compactTop) Dimens.dp0 else Dimens.dp8),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            MinkHomeIcon(
                store = store,
                showMinkDay = showMinkDay,
                onClick = onMinkDay,
                modifier = Modifier.size(buttonSize),
            )
            // The weighted Column, or the Spacer when both date and clock are hidden, takes up the
            // free width. Either way the buttons stay pushed to the right edge.
            if (store.showDate || store.showClock) {
                // Tapping the date/time opens the clock app
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clickable {
                            // The hint is only marked as used when openClock reports success. If
                            // no clock app opens, the flag stays unset and the hint below keeps
                            // showing.
                            if (actions.openClock()) {
                                store.markClockOpenedFromDate()
                            } else {
                                Toast.makeText(context, R.string.no_clock_app_found, Toast.LENGTH_SHORT).show()
                            }
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = rememberHomeDateTimeText(
                            pattern = stringResource(R.string.home_date_pattern),
                            showDate = store.showDate,
                            showClock = store.showClock,
                            use24HourClock = store.use24HourClock,
                        ),
                        color = topColor,
                        fontSize = Dimens.sp13,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = Dimens.sp1_5,
                        maxLines = 1,
                    )
                    // The hint shows only while hasOpenedClockFromDate is false.
                    if (!store.hasOpenedClockFromDate) {
                        Text(
                            text = stringResource(R.string.tap_for_clock),
                            color = topColor.copy(alpha = 0.64f),
                            fontSize = Dimens.sp9,
                            maxLines = 1,
                        )
                    }
                }
            } else {
                Spacer(modifier = Modifier.weight(1f))
            }
            // The update button appears only while updateAvailable is true. Otherwise the
            // conversations button moves next to the date block.
            if (updateAvailable) {
                IconButton(onClick = onUpdate, modifier = Modifier.size(buttonSize)) {
                    Icon(
                        imageVector = Icons.Default.SystemUpdateAlt,
                        contentDescription = stringResource(R.string.update_available),
                        modifier = Modifier.size(iconSize),
                        tint = MaterialTheme.colorScheme.primary,
                    )
                }
            }
            IconButton(onClick = onHub, modifier = Modifier.size(buttonSize)) {
                // The badge content comes from the shared conversationCountBadgeLambda rather than
                // from any parameter of this function.
                BadgedBox(badge = ComposableSingletonsHomeHeader.conversationCountBadgeLambda) {
                    Icon(
                        imageVector = Icons.Default.Forum,
                        contentDescription = stringResource(R.string.conversations),
                        modifier = Modifier.size(iconSize),
                        tint = topColor,
                    )
                }
            }
            // Settings always opens at the OVERVIEW destination.
            IconButton(
                onClick = { openSettings(SettingsDestination.OVERVIEW) },
                modifier = Modifier.size(buttonSize),
            ) {
                Icon(
                    imageVector = Icons.Default.Settings,
                    contentDescription = stringResource(R.string.settings),
                    modifier = Modifier.size(iconSize),
                    tint = topColor,
                )
            }
        }
    }
}

// The header's date and clock, refreshed at each minute.
@Composable
fun rememberHomeDateTimeText(pattern: String, showDate: Boolean, showClock: Boolean, use24HourClock: Boolean): String {
    // The current time is held in Compose state, so each tick recomposes the text.
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on Unit, the loop starts once when this enters composition and is cancelled when it
    // leaves.
    LaunchedEffect(Unit) {
        while (true) {
            // The delay lands on the next minute boundary. For example, at now = 125_000 ms,
            // 125_000 % 60_000 = 5_000, so it waits 55_000 ms and wakes at 180_000. Because each
            // pass reads the fresh time, small wake-up lateness does not build up.
            delay(60_000L - now % 60_000L)
            now = System.currentTimeMillis()
        }
    }
    // The string is rebuilt only when the minute ticks or the pattern or flags change.
    // Locale.getDefault() is read again on each rebuild.
    return remember(now, pattern, showDate, showClock, use24HourClock) {
        val locale = Locale.getDefault()
        // Disabled parts become null and are dropped. Both on gives "<date>  ·  14:05" in 24-hour
        // mode or "2:05 PM" style in 12-hour mode. Both off gives an empty string. Each part is
        // formatted with its own SimpleDateFormat against the same instant.
        listOfNotNull(
            pattern.takeIf { showDate },
            (if (use24HourClock) "HH:mm" else "h:mm a").takeIf { showClock },
        ).joinToString("  ·  ") { SimpleDateFormat(it, locale).format(Date(now)) }
    }
}
