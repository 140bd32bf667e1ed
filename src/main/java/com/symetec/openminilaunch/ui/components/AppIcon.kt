/*
 * Renders launcher icons in Compose as bitmaps, with a drawn placeholder when no icon can be
 * found. AppIcon, LauncherAppIcon and LauncherTargetIcon each build a string cache key from what
 * they show, the revision flows they collect and the current icon appearance. Each also builds a
 * lambda that asks the icon pack first when the appearance source is ICON_PACK, and otherwise
 * falls back to the device icon. DrawableIcon wraps a drawable it is given. All four pass into
 * RenderedAppIcon, which turns the drawable into a bitmap only when its remember keys change, then
 * draws that bitmap or a circular placeholder.
 */
package com.symetec.openminilaunch.ui.components

import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.core.graphics.drawable.toBitmap
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.iconpacks.IconPackRepository
import com.symetec.openminilaunch.model.IconAppearance
import com.symetec.openminilaunch.model.IconSource
import com.symetec.openminilaunch.model.LauncherAppTarget
import com.symetec.openminilaunch.model.LauncherTarget
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.theme.minkBlack
import com.symetec.openminilaunch.ui.theme.minkWhite

/**
 * The isMonochrome flag controls two things at draw time: the enlarged on-screen size and whether
 * the tint color filter is applied.
 */
private data class RenderedIconBitmap(
    val bitmap: ImageBitmap,
    val isMonochrome: Boolean
)

/**
 * Lower bound in pixels for the bitmap's edge. For example, 24dp at density 2 gives 24 × 1.3 × 2 =
 * 62.4, which rounds to 62 and is raised to 96.
 */
private const val MIN_ICON_BITMAP_SIZE_PX = 96
/**
 * Used both to size the rasterized bitmap and to enlarge monochrome layers on screen, so the two
 * sizes stay consistent.
 */
private const val MONOCHROME_ICON_SCALE = 1.3f

@Composable
fun AppIcon(
    packageName: String,
    actions: DeviceActions?,
    size: Dp,
    color: Color? = null,
    contentDescription: String? = null
) {
    val context = LocalContext.current
    // This is read on every composition and feeds both the cache key and the provider's remember
    // keys, so a new appearance rebuilds the provider and the bitmap.
    val appearance = LauncherStore.get(context).iconAppearance
    val iconPackRepository = remember(context) { IconPackRepository.get(context) }
    // The revision value goes into the cache key, so a bumped repository revision forces
    // RenderedAppIcon to reload the icon.
    val iconPackRevision by iconPackRepository.revision.collectAsState()
    // When actions is null this is 0L, so the key changes only with the icon pack revision or the
    // appearance.
    val launcherRevision = actions?.launcherAppsRevision?.collectAsState()?.value ?: 0L
    // The actions icon is tried first. If that is null, or actions is null, PackageManager is
    // asked; runCatching turns its NameNotFoundException for a missing package into null, which
    // ends in the placeholder.
    val fallbackIconProvider = remember(actions, packageName, context) {
        {
            actions?.appIcon(packageName)
                ?: runCatching { context.packageManager.getApplicationIcon(packageName) }.getOrNull()
        }
    }
    // The key combines the package, both revisions and the appearance's string form, so a change
    // to any of them misses the bitmap cache.
    val cacheKey = "$packageName:$launcherRevision:$iconPackRevision:$appearance"
    // This lambda runs only inside RenderedAppIcon's remember block. A pack lookup that returns
    // null falls through to the fallback provider.
    val iconProvider = remember(appearance, iconPackRepository, packageName, fallbackIconProvider) {
        {
            appearance.iconPackPackage
                ?.takeIf { appearance.source == IconSource.ICON_PACK }
                ?.let { iconPackPackage -> iconPackRepository.iconForPackage(packageName, iconPackPackage) }
                ?: fallbackIconProvider()
        }
    }
    RenderedAppIcon(
        cacheKey = cacheKey,
        iconProvider = iconProvider,
        size = size,
        tint = appearance.minkAppIconTint(color),
        contentDescription = contentDescription
    )
}

@Composable
fun LauncherAppIcon(
    target: LauncherAppTarget,
    actions: DeviceActions,
    size: Dp,
    color: Color? = null,
    contentDescription: String? = null
) {
    val context = LocalContext.current
    val appearance = LauncherStore.get(context).iconAppearance
    val iconPackRepository = remember(context) { IconPackRepository.get(context) }
    val iconPackRevision by iconPackRepository.revision.collectAsState()
    val launcherRevision by actions.launcherAppsRevision.collectAsState()
    // Same scheme as AppIcon, but keyed on target.selectionKey and with a revision that is never
    // null.
    val cacheKey = "${target.selectionKey}:$launcherRevision:$iconPackRevision:$appearance"
    // Unlike AppIcon, the fallback here is actions.launcherAppIcon alone, with no PackageManager
    // step.
    val iconProvider = remember(appearance, iconPackRepository, target, actions) {
        {
            appearance.iconPackPackage
                ?.takeIf { appearance.source == IconSource.ICON_PACK }
                ?.let { iconPackPackage -> iconPackRepository.iconFor(target, iconPackPackage) }
                ?: actions.launcherAppIcon(target)
        }
    }
    RenderedAppIcon(
        cacheKey = cacheKey,
        iconProvider = iconProvider,
        size = size,
        tint = appearance.minkAppIconTint(color),
        contentDescription = contentDescription
    )
}

@Composable
fun LauncherTargetIcon(
    target: LauncherTarget,
    actions: DeviceActions,
    size: Dp,
    color: Color? = null,
    contentDescription: String? = null
) {
    val context = LocalContext.current
    val appearance = LauncherStore.get(context).iconAppearance
    val iconPackRepository = remember(context) { IconPackRepository.get(context) }
    val iconPackRevision by iconPackRepository.revision.collectAsState()
    val appRevision by actions.launcherAppsRevision.collectAsState()
    val shortcutRevision by actions.launcherShortcutsRevision.collectAsState()
    // Both the app and shortcut revisions are in the key, so a change to either one reloads the
    // icon.
    val cacheKey = "${target.selectionKey}:$appRevision:$shortcutRevision:$iconPackRevision:$appearance"
    val iconProvider = remember(appearance, iconPackRepository, target, actions) {
        {
            appearance.iconPackPackage
                ?.takeIf { appearance.source == IconSource.ICON_PACK }
                ?.let { iconPackPackage -> iconPackRepository.iconFor(target, iconPackPackage) }
                ?: actions.launcherTargetIcon(target)
        }
    }
    RenderedAppIcon(
        cacheKey = cacheKey,
        iconProvider = iconProvider,
        size = size,
        tint = appearance.minkAppIconTint(color),
        contentDescription = contentDescription
    )
}

@Composable
fun DrawableIcon(
    drawable: Drawable?,
    iconKey: String,
    size: Dp,
    contentDescription: String? = null
) {
    // The bitmap cache below is keyed by iconKey, not by drawable, so a new drawable passed with
    // the same iconKey keeps showing the old bitmap. Because tint is null, the full-color drawable
    // is always drawn with no filter.
    val iconProvider = remember(drawable) { { drawable } }
    RenderedAppIcon(
        cacheKey = iconKey,
        iconProvider = iconProvider,
        size = size,
        tint = null,
        contentDescription = contentDescription
    )
}

@Composable
private fun RenderedAppIcon(
    cacheKey: String,
    iconProvider: () -> Drawable?,
    size: Dp,
    tint: Color?,
    contentDescription: String?
) {
    val density = LocalDensity.current
    val bitmapSize = with(density) { (size * MONOCHROME_ICON_SCALE).roundToPx() }
        .coerceAtLeast(MIN_ICON_BITMAP_SIZE_PX)
    val bitmap =
        remember(cacheKey, tint != null, bitmapSize) {
            val drawable = iconProvider()
            // The monochrome layer is only read on API 33 and above. On older versions, tinted
            // icons draw in full color without a filter.
            val monochrome = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                (drawable as? AdaptiveIconDrawable)?.monochrome
            } else {
                null
            }
            // A tinted icon prefers the adaptive icon's monochrome layer when one exists.
            val renderedDrawable = if (tint != null && monochrome != null) monochrome else drawable
            // toBitmap rasterizes into a square of bitmapSize. A null drawable produces a null
            // result, which leads to the placeholder.
            renderedDrawable
                ?.toBitmap(width = bitmapSize, height = bitmapSize)
                ?.asImageBitmap()
                ?.let { bitmap ->
                    RenderedIconBitmap(
                        bitmap = bitmap,
                        isMonochrome = monochrome != null && renderedDrawable === monochrome
                    )
                }
        }
    if (bitmap != null) {
        // Monochrome layers are drawn at a larger size than regular icons.
        val iconImageSize = if (bitmap.isMonochrome) size * MONOCHROME_ICON_SCALE else size
        Image(
            bitmap = bitmap.bitmap,
            contentDescription = contentDescription,
            modifier = Modifier.size(iconImageSize),
            colorFilter = tint
                ?.takeIf { bitmap.isMonochrome }
                ?.let { requestedTint -> ColorFilter.tint(requestedTint) }
        )
    } else {
        val fallbackBackground = tint ?: MaterialTheme.colorScheme.onSurface
        // With no tint, the glyph uses the background color on an onSurface circle. Otherwise the
        // glyph contrasts with the tint: luminance 0.8 picks minkBlack, 0.2 picks minkWhite.
        val fallbackTint = when {
            tint == null -> MaterialTheme.colorScheme.background
            fallbackBackground.luminance() > 0.5f -> minkBlack
            else -> minkWhite
        }
        Box(
            modifier = Modifier
                .size(size)
                .clip(CircleShape)
                .background(fallbackBackground),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Default.Apps,
                contentDescription = contentDescription,
                modifier = Modifier.size(size * 0.55f),
                tint = fallbackTint
            )
        }
    }
}
