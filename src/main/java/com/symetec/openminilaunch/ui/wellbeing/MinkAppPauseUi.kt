/*
 * Provides the Compose pieces for pausing chosen apps: a state holder that loads a
 * MinkAppAccessState and keeps it fresh, settings controls for the daily hour limit and the pause
 * mode, and a badge and dialog for a paused app. rememberMinkAppAccessState reads its settings
 * from LauncherStore on every recomposition. A refresh counter, bumped by a one-minute timer and
 * by activity resumes, is one of the keys of a produceState block. That block runs
 * LoadMinkAppAccessState on the IO dispatcher. The two controls write back through the store's
 * update methods, so the next recomposition sees the new values.
 */
package com.symetec.openminilaunch.ui.wellbeing

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.wellbeing.MinkAppAccessState
import com.symetec.openminilaunch.features.wellbeing.UsageInsightsRepository
import com.symetec.openminilaunch.model.MinkAppPauseMode
import com.symetec.openminilaunch.ui.components.minkDialogWidth
import com.symetec.openminilaunch.ui.components.MinkDialogDefaults
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.appBlockedRed
import com.symetec.openminilaunch.ui.theme.muted
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

@Composable
fun rememberMinkAppAccessState(
    store: LauncherStore,
    isActive: Boolean = true,
): State<MinkAppAccessState> {
    // The repository is remembered once per composition and built from the application context, so
    // it does not hold on to the activity.
    val context = LocalContext.current
    val repository = remember {
        UsageInsightsRepository(context.applicationContext)
    }
    // A fresh set is built on each recomposition, but produceState compares keys by equality, so
    // the same contents do not restart the load.
    val socialPackages = store.socialPackages.toSet()
    val autoDetect = store.usesAutomaticSocialApps
    val pauseMode = store.minkAppPauseMode
    val goalMinutes = store.socialGoalMinutes
    // This counter carries no data. It is a produceState key, so each increment restarts the load.
    var refreshToken by remember { mutableIntStateOf(0) }

    // Bump the refresh token right away and then once a minute while active.
    LaunchedEffect(isActive, pauseMode) {
        // When inactive, no timer runs, so the state keeps whatever value it last held.
        if (!isActive) return@LaunchedEffect
        while (true) {
            // The first increment happens at once, so the load runs on entry. With isActive true,
            // loads follow at about 0 s, 60 s, 120 s and so on, and a change of pauseMode restarts
            // this schedule.
            refreshToken++
            delay(60_000)
        }
    }

    // Refresh again whenever the hosting activity resumes.
    DisposableEffect(context, isActive) {
        // If the context is not a ComponentActivity, lifecycle is null and no observer is added.
        // Only the timer then drives refreshes.
        val lifecycle = (context as? ComponentActivity)?.lifecycle
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && isActive) {
                refreshToken++
            }
        }
        // A lifecycle that is already resumed replays ON_RESUME to a newly added observer, so
        // adding it can itself bump the counter.
        lifecycle?.addObserver(observer)
        // DisposableEffect needs a dispose result, and this one is built from the same lifecycle
        // and observer that were added above.
        RemoveLifecycleObserver(lifecycle, observer)
    }

    // With automatic detection on, the package set is not known until the first load finishes, so
    // it starts out empty.
    val initialPackages = if (autoDetect) emptySet() else socialPackages
    // produceState uses this only on first composition; later recomputations of it are ignored.
    // The last argument is true for NEVER, and for ALWAYS with a manual list. Every other
    // combination starts false until a load replaces the whole state.
    val initialState = MinkAppAccessState(
        pauseMode,
        initialPackages,
        0L,
        goalMinutes,
        false,
        pauseMode == MinkAppPauseMode.NEVER ||
            (pauseMode == MinkAppPauseMode.ALWAYS && !autoDetect),
    )
    return produceState(
        initialValue = initialState,
        refreshToken,
        socialPackages,
        autoDetect,
        pauseMode,
        goalMinutes,
    ) {
        // Returning early leaves the previous value in place rather than resetting it to
        // initialState.
        if (!isActive) return@produceState
        value = withContext(
            Dispatchers.IO,
            LoadMinkAppAccessState(
                autoDetect,
                repository,
                socialPackages,
                pauseMode,
                goalMinutes,
            ),
        )
    }
}

@Composable
fun MinkDailyLimitControl(store: LauncherStore) {
    // The local value is re-seeded whenever the stored hours change, so outside edits show up in
    // the control.
    var hours by remember(store.socialGoalHours) { mutableIntStateOf(store.socialGoalHours) }
    Column(
        verticalArrangement = Arrangement.spacedBy(Dimens.dp5),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                stringResource(R.string.daily_collective_limit),
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.Bold,
            )
            Text(
                pluralStringResource(R.plurals.daily_limit_hours, hours, hours),
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Black,
            )
        }
        // A range of 0 to 23 with 22 steps gives 24 whole-hour positions. For example, a drag
        // value of 7.6 rounds to 8.
        Slider(
            value = hours.toFloat(),
            onValueChange = { hours = it.roundToInt().coerceIn(0, 23) },
            valueRange = 0f..23f,
            steps = 22,
            onValueChangeFinished = { store.updateSocialGoalHours(hours) },
        )
        Text(
            stringResource(R.string.daily_collective_limit_description),
            color = muted,
            fontSize = Dimens.sp12,
        )
    }
}

@Composable
fun MinkPauseModeControl(store: LauncherStore) {
    Column(
        verticalArrangement = Arrangement.spacedBy(Dimens.dp5),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(stringResource(R.string.pause_selected_apps), fontWeight = FontWeight.Bold)
        // Each row reads the stored mode for both its highlight and its radio button, so the two
        // always agree. Tapping either one stores that mode.
        MinkAppPauseMode.entries.forEach { mode ->
            Surface(
                onClick = { store.updateMinkAppPauseMode(mode) },
                shape = RoundedCornerShape(Dimens.dp14),
                color = if (store.minkAppPauseMode == mode) {
                    MaterialTheme.colorScheme.primaryContainer
                } else {
                    MaterialTheme.colorScheme.background
                },
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = Dimens.dp8, vertical = Dimens.dp6),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(
                        selected = store.minkAppPauseMode == mode,
                        onClick = { store.updateMinkAppPauseMode(mode) },
                    )
                    Column(
                        modifier = Modifier.padding(start = Dimens.dp4),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(stringResource(mode.labelRes), fontWeight = FontWeight.SemiBold)
                        Text(
                            stringResource(mode.descriptionRes),
                            color = muted,
                            fontSize = Dimens.sp11,
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun MinkPausedBadge(modifier: Modifier = Modifier) {
    // The content description lets accessibility services announce the paused state, since the
    // icon alone carries no text.
    Icon(
        Icons.Default.Block,
        contentDescription = stringResource(R.string.app_paused),
        modifier = modifier
            .size(Dimens.dp36),
        tint = appBlockedRed,
    )
}

@Composable
fun MinkPausedAppDialog(appName: String, onDismiss: () -> Unit) {
    // Tapping outside, pressing back and pressing Close all call the same onDismiss, so the caller
    // owns the visibility state.
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.minkDialogWidth(),
        properties = MinkDialogDefaults.properties,
        icon = {
            Icon(Icons.Default.Block, contentDescription = null)
        },
        title = { Text(stringResource(R.string.app_paused)) },
        text = {
            Text(
                stringResource(R.string.app_paused_explanation, appName),
            )
        },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                // The icon above has a null content description because the title already states
                // that the app is paused.
                Text(stringResource(R.string.close))
            }
        },
    )
}
