/*
 * Loads today's social-app usage summary and shows it two ways: as the Mink Day screen, and as a
 * progress ring around the home-header icon. rememberMinkDaySummary keys a produceState on the
 * store's social settings and on a counter that a lifecycle observer bumps on each resume. A
 * resume or a settings change therefore reloads the summary on the IO dispatcher. Each caller
 * passes its own active flag, and nothing loads while that flag is false. goalProgress turns the
 * summary's social time into a 0..1 fraction of the goal for both the bar and the ring.
 */
package com.symetec.openminilaunch.ui.wellbeing

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.wellbeing.MinkDaySummary
import com.symetec.openminilaunch.features.wellbeing.UsageInsightsRepository
import com.symetec.openminilaunch.ui.components.PageHeader
import com.symetec.openminilaunch.ui.components.minkBuiltInIconTint
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import com.symetec.openminilaunch.ui.theme.socialGoalLabel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Today's summary, read again whenever the activity resumes; null until the first read ends. */
@Composable
fun rememberMinkDaySummary(store: LauncherStore, isActive: Boolean = true): State<MinkDaySummary?> {
    val context = LocalContext.current
    // The repository is built once, from the application context rather than the activity.
    val repository = remember { UsageInsightsRepository(context.applicationContext) }
    // Keys compare by equality, so a new but equal set does not restart the load.
    val socialPackages = store.socialPackages.toSet()
    val usesAutomatic = store.usesAutomaticSocialApps
    val goalMinutes = store.socialGoalMinutes
    var refreshToken by remember { mutableIntStateOf(0) }
    // Keyed on context and isActive, so the observer is registered again when either changes. Each
    // observer captures the isActive it was created with.
    DisposableEffect(context, isActive) {
        // When the context is not a ComponentActivity there is no lifecycle, so resumes trigger
        // nothing and only key changes reload.
        val lifecycle = (context as? ComponentActivity)?.lifecycle
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && isActive) refreshToken++
        }
        lifecycle?.addObserver(observer)
        // DisposableEffect's block must end with its disposal result. This one is built from the
        // same lifecycle and observer that were just added.
        RemoveLifecycleObserver(lifecycle, observer)
    }
    // produceState keeps its value across restarts. The previous summary therefore stays visible
    // while a reload runs, and stays as it was while inactive; only the very first read shows
    // null.
    return produceState<MinkDaySummary?>(null, isActive, refreshToken, socialPackages, usesAutomatic, goalMinutes) {
        if (!isActive) return@produceState
        value = withContext(
            Dispatchers.IO,
            LoadMinkDaySummary(repository, socialPackages, usesAutomatic, goalMinutes, context),
        )
    }
}

/**
 * A goal of 0 gives a full ring. Otherwise, for a goal of 30 minutes (1,800,000 ms), 900,000 ms of
 * social time gives 0.5, and 2,700,000 ms gives 1.5, which is clamped to 1.
 */
private fun goalProgress(summary: MinkDaySummary, goalMinutes: Int): Float =
    if (goalMinutes == 0) 1f else (summary.socialMillis / (goalMinutes * 60_000f)).coerceIn(0f, 1f)

/**
 * Shows a spinner until the first summary arrives, then its message. Metrics and the bar appear
 * only when data is available. The usage-access button appears only when data is unavailable
 * because access is missing.
 */
@Composable
fun MinkDayScreen(store: LauncherStore, launcherActive: Boolean, openHome: () -> Unit) {
    val context = LocalContext.current
    val summary by rememberMinkDaySummary(store, launcherActive)
    var showSocialApps by remember { mutableStateOf(false) }
    Column(
        Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(horizontal = Dimens.dp16),
        verticalArrangement = Arrangement.spacedBy(Dimens.dp12),
    ) {
        PageHeader(stringResource(R.string.mink_day), openHome)
        Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(Dimens.dp24), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.padding(Dimens.dp20), verticalArrangement = Arrangement.spacedBy(Dimens.dp12)) {
                val current = summary
                if (current == null) {
                    CircularProgressIndicator()
                } else {
                    Text(current.message, fontSize = Dimens.sp22, fontWeight = FontWeight.Black)
                    if (current.available) {
                        Row(Modifier.fillMaxWidth()) {
                            // Integer division truncates, so 119,999 ms reads as 1 minute.
                            MinkDayMetric(stringResource(R.string.metric_social), socialGoalLabel((current.socialMillis / 60_000).toInt()), Modifier.weight(1f))
                            // The goal is read live from the store rather than from the summary,
                            // so a changed goal shows at once.
                            MinkDayMetric(stringResource(R.string.metric_goal), socialGoalLabel(store.socialGoalMinutes), Modifier.weight(1f))
                        }
                        LinearProgressIndicator(progress = { goalProgress(current, store.socialGoalMinutes) }, Modifier.fillMaxWidth())
                    } else if (!current.hasAccess) {
                        // This builds a separate repository from the current context, only to get
                        // the settings intent to launch.
                        Button(onClick = { context.startActivity(UsageInsightsRepository(context).accessSettingsIntent()) }) {
                            Text(stringResource(R.string.open_usage_access))
                        }
                    }
                }
            }
        }
        TextButton(onClick = { showSocialApps = true }) { Text(stringResource(R.string.apps_for_mink_day)) }
    }
    // The dialog sits outside the column. Dismissing it resets the flag that shows it.
    if (showSocialApps) SocialAppsDialog(store) { showSocialApps = false }
}

@Composable
private fun MinkDayMetric(label: String, value: String, modifier: Modifier) {
    Column(modifier) {
        Text(label, color = muted, fontSize = Dimens.sp12, fontWeight = FontWeight.Bold)
        Text(value, fontSize = Dimens.sp28, fontWeight = FontWeight.Black)
    }
}

/** The mink of the home header; while Mink Day is shown, a ring around it fills with today's time against the goal. */
@Composable
fun MinkHomeIcon(store: LauncherStore, showMinkDay: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // showMinkDay doubles as the active flag, so usage is only loaded while Mink Day is shown.
    val summary by rememberMinkDaySummary(store, showMinkDay)
    IconButton(onClick = onClick, modifier = modifier) {
        Box(contentAlignment = Alignment.Center) {
            // The ring needs both a loaded summary that has data and Mink Day being shown, so a
            // summary kept from an earlier load is hidden once it is not shown.
            summary?.takeIf { showMinkDay && it.available }?.let { current ->
                CircularProgressIndicator(progress = { goalProgress(current, store.socialGoalMinutes) }, strokeWidth = Dimens.dp2)
            }
            Icon(
                Icons.Default.Pets,
                contentDescription = stringResource(R.string.mink_day),
                tint = store.iconAppearance.minkBuiltInIconTint(LocalContentColor.current),
            )
        }
    }
}
