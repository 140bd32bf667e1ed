package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Android
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.graphics.drawable.toBitmap

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.iconpacks.IconPackRepository
import com.symetec.openminilaunch.features.iconpacks.InstalledIconPack
import com.symetec.openminilaunch.model.IconSource
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The icon style: Mink icons, the system's icons or an installed icon pack; [onStyleChosen] gets the chosen style's label. */
@Composable
fun IconPackAppearanceSettings(store: LauncherStore, selectionEnabled: Boolean, onStyleChosen: (String) -> Unit) {
    // The repository is looked up again only when the context changes.
    val context = LocalContext.current
    val repository = remember(context) { IconPackRepository.get(context) }
    val revision by repository.revision.collectAsState()
    // A null value means the packs are still loading. Loading reruns on the IO dispatcher whenever
    // the repository revision changes.
    val packs by produceState<List<InstalledIconPack>?>(null, revision) {
        value = withContext(Dispatchers.IO, LoadInstalledIconPacks(repository))
    }
    // Labels are resolved here because stringResource is composable and cannot be called inside
    // the click lambdas.
    val minkLabel = stringResource(R.string.mink_icons)
    val systemLabel = stringResource(R.string.system_icons)
    Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp8)) {
        Text(stringResource(R.string.icon_style), fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.icon_style_description), color = muted, fontSize = Dimens.sp12)
        IconStyleChoices(
            packs.orEmpty(),
            store.iconAppearance.source,
            store.iconAppearance.iconPackPackage,
            selectionEnabled,
            onMinkIcons = { UseMinkIconsAction(store)(); onStyleChosen(minkLabel) },
            onSystemIcons = { UseSystemIconsAction(store)(); onStyleChosen(systemLabel) },
            onIconPack = { packageName -> store.useIconPack(packageName); onStyleChosen(packs.orEmpty().first { it.packageName == packageName }.label) },
        )
        // Shown only after loading finished with no packs. While packs is null, nothing is shown.
        if (packs?.isEmpty() == true) Text(stringResource(R.string.no_icon_packs_installed), color = muted, fontSize = Dimens.sp12)
    }
}

@Composable
fun IconStyleChoices(
    packs: List<InstalledIconPack>,
    selectedSource: IconSource,
    selectedPackage: String?,
    selectionEnabled: Boolean,
    onMinkIcons: () -> Unit,
    onSystemIcons: () -> Unit,
    onIconPack: (String) -> Unit,
) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
        // The two built-in styles always come first, ahead of the installed packs.
        item { IconStyleChoice(stringResource(R.string.mink_icons), selectedSource == IconSource.MINK, selectionEnabled, onMinkIcons) { Icon(Icons.Default.Pets, null) } }
        item { IconStyleChoice(stringResource(R.string.system_icons), selectedSource == IconSource.SYSTEM, selectionEnabled, onSystemIcons) { Icon(Icons.Default.Android, null) } }
        // Package names serve as keys, so they must be unique among packs.
        items(
            packs.size,
            key = IconPackChoiceKeyLookup({ (it as InstalledIconPack).packageName }, packs),
            contentType = IconPackChoiceContentType(IconPackChoiceDefaultContentType, packs),
        ) { index ->
            IconPackChoiceItem(packs, selectedSource, selectedPackage, selectionEnabled, onIconPack)(this, index)
        }
    }
}

@Composable
fun InstalledIconPackChoice(pack: InstalledIconPack, selected: Boolean, enabled: Boolean, onClick: () -> Unit) {
    // The drawable is converted to a bitmap once per pack, not on every recomposition.
    val icon = remember(pack) { pack.appIcon.toBitmap().asImageBitmap() }
    IconStyleChoice(pack.label, selected, enabled, onClick) { Image(icon, null, Modifier.size(Dimens.dp30)) }
}

@Composable
private fun IconStyleChoice(label: String, selected: Boolean, enabled: Boolean, onClick: () -> Unit, icon: @Composable () -> Unit) {
    // Disabled choices are drawn at half opacity and their Surface ignores clicks.
    Column(Modifier.width(Dimens.dp80).alpha(if (enabled) 1f else 0.5f), horizontalAlignment = Alignment.CenterHorizontally) {
        Surface(
            onClick = onClick,
            enabled = enabled,
            modifier = Modifier.size(Dimens.dp48).then(if (selected) Modifier.border(Dimens.dp3, MaterialTheme.colorScheme.onSurface, RoundedCornerShape(Dimens.dp16)) else Modifier),
            shape = RoundedCornerShape(Dimens.dp16),
            color = MaterialTheme.colorScheme.surfaceContainerHighest,
        ) {
            Box(contentAlignment = Alignment.Center) { icon() }
        }
        // Labels are cut to one line with an ellipsis so the 80 dp columns keep their width.
        Text(label, Modifier.fillMaxWidth().padding(top = Dimens.dp4), color = muted, fontSize = Dimens.sp10, textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
