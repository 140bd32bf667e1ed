/*
 * Shows a dialog for choosing which widget provider to add. The providers are grouped by the
 * package that ships them, and the groups are sorted by that app's label. Each group has a header
 * row with the app's icon and label, followed by the group's providers, two cards to a row.
 * Tapping a card passes its AppWidgetProviderInfo to onSelect, and the dialog does not close
 * itself. Both Cancel and a dismiss request from outside call onDismiss. Each card loads its
 * preview and label once per provider and shows the app icon when there is no usable preview.
 */
package com.symetec.openminilaunch.ui.widgets

import android.appwidget.AppWidgetProviderInfo
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.graphics.drawable.toBitmap
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.components.AppIcon
import com.symetec.openminilaunch.ui.components.MinkDialogDefaults
import com.symetec.openminilaunch.ui.components.minkDialogWidth
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.displayLabel
import com.symetec.openminilaunch.ui.theme.muted

@Composable
fun WidgetProviderDialog(
    providers: List<AppWidgetProviderInfo>,
    actions: DeviceActions,
    onSelect: (AppWidgetProviderInfo) -> Unit,
    onDismiss: () -> Unit
) {
    // Cancel sits in the confirm slot, so the dialog has one button, and it does the same as
    // tapping outside. An empty provider list shows a muted message instead of an empty list.
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.minkDialogWidth(),
        properties = MinkDialogDefaults.properties,
        title = { Text(stringResource(R.string.add_widget)) },
        text = {
            if (providers.isEmpty()) Text(stringResource(R.string.no_widget_providers), color = muted)
            else WidgetProviderList(providers, actions, onSelect)
        },
        confirmButton = { TextButton(onDismiss) { Text(stringResource(R.string.cancel)) } }
    )
}

// The providers under their app's name, two preview cards a row.
@Composable
private fun WidgetProviderList(providers: List<AppWidgetProviderInfo>, actions: DeviceActions, onSelect: (AppWidgetProviderInfo) -> Unit) {
    // The grouping is remembered with providers as its only key, so labels are looked up again
    // only when a different provider list arrives.
    val apps = remember(providers) {
        // groupBy keeps the providers of each package in input order. Sorting on the lowercased
        // label makes "maps" and "Mail" sort as "mail" < "maps". sortedBy is stable, so two apps
        // with the same label keep the order in which they first appeared.
        providers.groupBy { it.provider.packageName }.toList().sortedBy { actions.appLabel(it.first).lowercase() }
    }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
        // Each app adds one lazy item for its header and then one item per row of cards, so
        // headers and rows scroll and recycle separately.
        apps.forEach { (packageName, appProviders) ->
            item {
                Row(Modifier.padding(top = Dimens.dp6), verticalAlignment = Alignment.CenterVertically) {
                    AppIcon(packageName, actions, Dimens.dp24)
                    Text(actions.appLabel(packageName), Modifier.padding(start = Dimens.dp10), fontWeight = FontWeight.SemiBold)
                }
            }
            // Each chunk holds at most two providers. Five providers give rows of 2, 2 and 1, so
            // the last row can hold a single card.
            val rows = appProviders.chunked(2)
            // WidgetProviderListItem is called once per app, outside the item lambdas. It gets all
            // of that app's rows, and the result is invoked for each row below.
            val row = WidgetProviderListItem(rows, actions, onSelect)
            // items passes the row index. row(this, it) receives the LazyItemScope and that index.
            items(rows.size) { row(this, it) }
        }
    }
}

// The provider's preview image (its app's icon when it has none), its name and the size it asks for.
@Composable
fun WidgetPreviewCard(info: AppWidgetProviderInfo, actions: DeviceActions, modifier: Modifier, onClick: () -> Unit) {
    // density and densityDpi both come from the current display metrics. The preview is loaded at
    // the screen's dpi, and the size label is converted with its density.
    val context = LocalContext.current
    val metrics = context.resources.displayMetrics
    // Kept per provider, so the preview is decoded once and not on every recomposition.
    // runCatching turns any failure while loading or converting into null, which shows the
    // fallback icon.
    val preview = remember(info) {
        runCatching { info.loadPreviewImage(context, metrics.densityDpi)?.toBitmap()?.asImageBitmap() }.getOrNull()
    }
    // clip comes before background and clickable, so both the fill and the touch ripple follow the
    // rounded corners. Padding comes last, so the padded area is clickable too.
    Column(
        modifier
            .clip(RoundedCornerShape(Dimens.dp16))
            .background(MaterialTheme.colorScheme.surfaceContainerLow)
            .clickable(onClick = onClick)
            .padding(Dimens.dp10),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The fixed 1.5 ratio gives every card the same preview height, whatever the image's
        // shape. ContentScale.Fit shows the whole preview inside that box.
        Box(Modifier.fillMaxWidth().aspectRatio(1.5f), contentAlignment = Alignment.Center) {
            if (preview != null) Image(preview, null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
            else AppIcon(info.provider.packageName, actions, Dimens.dp40)
        }
        // The label is loaded once per provider through the package manager. Long names wrap to
        // two lines and then end in an ellipsis.
        Text(
            remember(info) { info.loadLabel(context.packageManager) },
            Modifier.padding(top = Dimens.dp6),
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
        // The provider's preferred size comes from widgetSizeRange, using the display density as
        // pixels per dp, and is shown through displayLabel.
        Text(widgetSizeRange(info, metrics.density).preferred.displayLabel(), fontSize = Dimens.sp12, color = muted)
    }
}
