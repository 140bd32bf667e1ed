/*
 * Builds the app background section of the settings screen. It passes four colour presets taken
 * from resources, plus a background-image swatch, to AppearanceColorSetting, which draws the
 * colour choices. The image swatch loads a thumbnail of the saved wallpaper on the IO dispatcher
 * and shows it cropped inside a circle. The swatch gets a border, shadow and check mark when a
 * wallpaper is active. Picking a colour, choosing an image or returning to the theme default is
 * reported only through the caller's callbacks.
 */
package com.symetec.openminilaunch.ui.settings

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Wallpaper
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.features.appearance.HomeWallpaperRepository
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.minkWhite
import com.symetec.openminilaunch.ui.theme.muted
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun AppBackgroundSetting(
    color: Int?,
    hasWallpaper: Boolean,
    wallpaperKey: Int,
    onColorSelected: (Int) -> Unit,
    onChooseImage: () -> Unit,
    onUseThemeDefault: () -> Unit
) {
    val context = LocalContext.current
    // Each preset's ARGB value is resolved from a colour resource through the current context. The
    // list is not remembered, so it is rebuilt on every recomposition.
    val presets = listOf(
        HomePanelColorPreset(R.string.color_paper, ContextCompat.getColor(context, R.color.app_background_paper)),
        HomePanelColorPreset(R.string.color_midnight, ContextCompat.getColor(context, R.color.app_background_midnight)),
        HomePanelColorPreset(R.string.color_cream, ContextCompat.getColor(context, R.color.app_background_cream)),
        HomePanelColorPreset(R.string.color_slate, ContextCompat.getColor(context, R.color.app_background_slate))
    )
    // When a wallpaper is set, selectedArgb becomes null so no colour swatch shows as selected,
    // and customLabel switches to the background-image string. initialArgb falls back to the theme
    // background when color is null, so the custom picker always has a starting colour.
    AppearanceColorSetting(
        selectedArgb = color.takeUnless { hasWallpaper },
        initialArgb = color ?: MaterialTheme.colorScheme.background.toArgb(),
        titleRes = R.string.app_background_color,
        descriptionRes = R.string.app_background_color_description,
        customTitleRes = R.string.custom_background_color,
        customDescriptionRes = R.string.custom_background_color_description,
        presets = presets,
        onColorSelected = onColorSelected,
        customLabel = stringResource(R.string.background_image).takeIf { hasWallpaper },
        swatchRowContent = {
            BackgroundImageChoice(
                hasWallpaper = hasWallpaper,
                wallpaperKey = wallpaperKey,
                onClick = onChooseImage
            )
        },
        onDefaultClick = onUseThemeDefault
    )
}

@Composable
private fun BackgroundImageChoice(
    hasWallpaper: Boolean,
    wallpaperKey: Int,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // Keyed on context, so recompositions reuse one repository instance until the context changes.
    val wallpaperRepository = remember(context) { HomeWallpaperRepository(context) }
    // Reloads the thumbnail when the key or the wallpaper file's modification time changes.
    val thumbnail by produceState<Bitmap?>(
        initialValue = null,
        wallpaperKey,
        wallpaperRepository.wallpaperFile.lastModified()
    ) {
        // LoadBackgroundThumbnail(wallpaperRepository) supplies the block that runs on
        // Dispatchers.IO, and its result replaces the null initial value. The file's
        // lastModified() key is still read during composition on every recomposition.
        value = withContext(
            Dispatchers.IO,
            LoadBackgroundThumbnail(wallpaperRepository)
        )
    }
    // The effect restarts whenever the thumbnail changes, so its dispose step runs for the
    // previous bitmap before the new one is used. It also runs when this swatch leaves
    // composition.
    DisposableEffect(thumbnail) {
        RecycleBackgroundThumbnail(thumbnail)
    }
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // The border and shadow appear only while a wallpaper is active, so this swatch looks
        // selected in the same way as a chosen colour.
        Surface(
            onClick = onClick,
            modifier = Modifier
                .size(Dimens.dp42)
                .then(
                    if (hasWallpaper) Modifier.border(Dimens.dp3, MaterialTheme.colorScheme.onSurface, CircleShape)
                    else Modifier
                ),
            shape = CircleShape,
            color = MaterialTheme.colorScheme.surfaceContainerHighest,
            shadowElevation = if (hasWallpaper) Dimens.dp4 else Dimens.dp0
        ) {
            Box(contentAlignment = Alignment.Center) {
                // Copying the delegated state into a local val lets the null check smart-cast it
                // for asImageBitmap.
                val currentThumbnail = thumbnail
                if (currentThumbnail != null) {
                    Image(
                        bitmap = currentThumbnail.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    // This placeholder shows while the thumbnail is loading or when none is
                    // available. It carries the content description because the thumbnail image
                    // has none.
                    Icon(
                        imageVector = Icons.Default.Wallpaper,
                        contentDescription = stringResource(R.string.background_image),
                        modifier = Modifier.size(Dimens.dp22)
                    )
                }
                if (hasWallpaper) {
                    // The check mark is drawn on top of the thumbnail or placeholder, in
                    // minkWhite.
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = stringResource(R.string.selected),
                        modifier = Modifier.size(Dimens.dp20),
                        tint = minkWhite
                    )
                }
            }
        }
        // The caption sits below the circle so the swatch row keeps a label under each choice.
        Text(
            text = stringResource(R.string.background_image),
            modifier = Modifier.padding(top = Dimens.dp4),
            color = muted,
            fontSize = Dimens.sp9
        )
    }
}
