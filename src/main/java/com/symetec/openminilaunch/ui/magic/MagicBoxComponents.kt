/*
 * Draws the magic box's rows and its file results. fileResultGroup sorts each found file into a
 * category by MIME type prefix. FileResultsGrid lays the categories out under headings in a
 * four-column grid, and each tile loads its thumbnail off the main thread, showing the category
 * icon until then. MagicRow is the single-line action row that MagicBox uses for commands,
 * contacts, apps and searches.
 */
package com.symetec.openminilaunch.ui.magic

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AudioFile
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.symetec.openminilaunch.features.files.FileSearchRepository
import com.symetec.openminilaunch.model.FileSearchResult
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Only the type prefix is checked. "image/png" gives PHOTOS, and anything without an image, video
 * or audio prefix, such as "application/pdf" or an empty type, gives DOCUMENTS.
 */
internal fun fileResultGroup(mimeType: String): FileResultGroup = when {
    mimeType.startsWith("image/") -> FileResultGroup.PHOTOS
    mimeType.startsWith("video/") -> FileResultGroup.VIDEOS
    mimeType.startsWith("audio/") -> FileResultGroup.AUDIO
    else -> FileResultGroup.DOCUMENTS
}

/**
 * The fallback icon shown on a tile when no thumbnail is available.
 */
private fun FileResultGroup.icon(): ImageVector = when (this) {
    FileResultGroup.PHOTOS -> Icons.Default.Image
    FileResultGroup.VIDEOS -> Icons.Default.Movie
    FileResultGroup.DOCUMENTS -> Icons.Default.Description
    FileResultGroup.AUDIO -> Icons.Default.AudioFile
}

/** The found files under their category headings. */
@Composable
internal fun FileResultsGrid(
    results: List<FileSearchResult>,
    repository: FileSearchRepository,
    onOpen: (FileSearchResult) -> Unit,
) {
    // Results keep their given order within each group.
    val groups = results.groupBy { fileResultGroup(it.mimeType) }
    // The grid is capped in height, so long results scroll inside it rather than stretching the
    // box.
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier.fillMaxWidth().heightIn(max = Dimens.dp280),
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp8),
        verticalArrangement = Arrangement.spacedBy(Dimens.dp8),
    ) {
        // Headings follow the enum's declaration order, not the order of the results. Groups with
        // no files are skipped, so they get no heading.
        FileResultGroup.entries.forEach { group ->
            val items = groups[group] ?: return@forEach
            // The heading spans the full row, so each category starts on a fresh line. Its key is
            // the group name.
            item(key = group.name, span = { GridItemSpan(maxLineSpan) }) {
                Text(stringResource(group.labelRes), style = MaterialTheme.typography.labelMedium, color = muted)
            }
            val itemContent = FileResultGridItem(items, repository, onOpen)
            // Tiles are keyed by URI so that each keeps its loaded thumbnail when the list
            // changes.
            items(items.size, key = { items[it].uri.toString() }) { index -> itemContent(this, index) }
        }
    }
}

@Composable
fun FileResultTile(item: FileSearchResult, repository: FileSearchRepository, onClick: () -> Unit) {
    // Keyed on the item, so a new item reloads the thumbnail. It stays null until loaded, or if
    // none can be made.
    val thumbnail by produceState<Bitmap?>(null, item) {
        value = withContext(Dispatchers.IO) { LoadFileResultThumbnail(repository, item)(this) }
    }
    Column(
        modifier = Modifier.clip(RoundedCornerShape(Dimens.dp12)).clickable(onClick = onClick).padding(Dimens.dp4),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A square frame, so the thumbnail is cropped to fill it and the icon is centred in it.
        Box(Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(Dimens.dp10)), contentAlignment = Alignment.Center) {
            val bitmap = thumbnail
            if (bitmap != null) {
                Image(bitmap.asImageBitmap(), contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.matchParentSize())
            } else {
                Icon(fileResultGroup(item.mimeType).icon(), contentDescription = null, modifier = Modifier.size(Dimens.dp32), tint = muted)
            }
        }
        // Long file names wrap to two lines and then end in an ellipsis.
        Text(item.name, style = MaterialTheme.typography.labelSmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}

/** One action or result of the box: its coloured icon, a title and a line saying what a tap does. */
@Composable
internal fun MagicRow(visuals: MagicActionVisuals, title: String, subtitle: String, onClick: () -> Unit) {
    // The whole row is the tap target, with rounded clipping so the ripple follows the corners.
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(Dimens.dp12)).clickable(onClick = onClick)
            .padding(horizontal = Dimens.dp12, vertical = Dimens.dp10),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative; the title and subtitle carry the meaning.
        Icon(visuals.icon, contentDescription = null, tint = visuals.color, modifier = Modifier.size(Dimens.dp24))
        Column(Modifier.padding(start = Dimens.dp12)) {
            Text(title, style = MaterialTheme.typography.bodyLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = muted, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
