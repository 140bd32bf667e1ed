package com.symetec.openminilaunch.ui.settings

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.features.appearance.WallpaperImageProcessor
import com.symetec.openminilaunch.model.HomeWallpaperAppearance
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Shows the image at [imageUri] in a frame shaped like the screen, to zoom and move; applying hands the framed part to [applyWallpaper]. */
@Composable
fun WallpaperCropDialog(
    imageUri: Uri,
    applyWallpaper: (Bitmap) -> Result<HomeWallpaperAppearance>,
    onApplied: (HomeWallpaperAppearance) -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // The frame's aspect ratio and the size handed to the crop both come from the display's pixel
    // size; for example, 1080×2400 gives a ratio of 0.45.
    val targetSize = remember(context) { context.resources.displayMetrics.let { IntSize(it.widthPixels, it.heightPixels) } }
    var bitmap by remember { mutableStateOf<Bitmap?>(null) }
    var loadFailed by remember { mutableStateOf(false) }
    LaunchedEffect(imageUri) {
        // Decoding runs on the IO dispatcher. A null result means the image could not be read. A
        // new imageUri restarts the load.
        bitmap = withContext(Dispatchers.IO, DecodeCropImage(context, imageUri, targetSize))
        loadFailed = bitmap == null
    }
    // Keyed on bitmap, so each decoded image gets its own RecycleCropImage cleanup when it is
    // replaced or the dialog leaves composition.
    DisposableEffect(bitmap) { RecycleCropImage(bitmap) }
    val viewportSize = remember { mutableStateOf(IntSize.Zero) }
    val zoom = remember { mutableFloatStateOf(1f) }
    val offset = remember { mutableStateOf(Offset.Zero) }
    val applying = remember { mutableStateOf(false) }
    val applyFailed = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Back and outside taps are ignored while applying, so the apply in flight is not abandoned
    // from here.
    Dialog(onDismissRequest = { if (!applying.value) onDismiss() }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            // The editor is replaced entirely while applying. This also hides the Cancel button,
            // which would otherwise bypass the dismiss guard.
            if (applying.value) {
                AppearanceApplyingScreen(stringResource(R.string.applying_wallpaper), stringResource(R.string.home_wallpaper), stringResource(R.string.applying_wallpaper_description))
                return@Surface
            }
            Column(Modifier.padding(Dimens.dp20), verticalArrangement = Arrangement.spacedBy(Dimens.dp12)) {
                Text(stringResource(R.string.crop_wallpaper), fontSize = Dimens.sp20, fontWeight = FontWeight.Black)
                Text(stringResource(R.string.crop_wallpaper_description), color = muted, fontSize = Dimens.sp12)
                Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // The frame has the screen's shape, so the framed part matches what the
                    // wallpaper will show.
                    Box(
                        Modifier
                            .aspectRatio(targetSize.width / targetSize.height.toFloat())
                            .clip(RoundedCornerShape(Dimens.dp16))
                            .background(MaterialTheme.colorScheme.surfaceContainerLow)
                            .onSizeChanged { viewportSize.value = it }
                            .pointerInput(bitmap) {
                                // The pointerInput is keyed on bitmap, so the gesture handler
                                // restarts with each new image. Until an image exists, gestures
                                // are ignored.
                                detectTransformGestures { _, pan, gestureZoom, _ ->
                                    val image = bitmap ?: return@detectTransformGestures
                                    // Zoom stays between 1 and 5. At 1 the image exactly covers
                                    // the frame, so zooming out can never expose empty borders.
                                    zoom.floatValue = (zoom.floatValue * gestureZoom).coerceIn(1f, 5f)
                                    // The image keeps covering the frame.
                                    val scale = WallpaperImageProcessor.coverScale(image, viewportSize.value) * zoom.floatValue
                                    // The allowed shift is half the overflow on each side. For
                                    // example, a 2000 px wide image at scale 0.6 is 1200 px wide;
                                    // in a 1000 px frame, x stays within -100..100.
                                    val maxX = (image.width * scale - viewportSize.value.width) / 2f
                                    val maxY = (image.height * scale - viewportSize.value.height) / 2f
                                    // The clamp runs after every zoom change, so shrinking the
                                    // zoom also pulls the offset back inside the new bounds.
                                    val moved = offset.value + pan
                                    offset.value = Offset(moved.x.coerceIn(-maxX, maxX), moved.y.coerceIn(-maxY, maxY))
                                }
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        // Copied to a local val so the null check smart-casts.
                        val image = bitmap
                        when {
                            image != null -> Image(
                                image.asImageBitmap(),
                                null,
                                Modifier.fillMaxSize().graphicsLayer {
                                    scaleX = zoom.floatValue
                                    scaleY = zoom.floatValue
                                    translationX = offset.value.x
                                    translationY = offset.value.y
                                },
                                contentScale = ContentScale.Crop,
                            )
                            // The failure text shows only while there is no bitmap.
                            loadFailed -> Text(stringResource(R.string.wallpaper_image_load_failed), Modifier.padding(Dimens.dp20), color = muted)
                            else -> CircularProgressIndicator()
                        }
                    }
                }
                if (applyFailed.value) Text(stringResource(R.string.wallpaper_apply_failed), color = MaterialTheme.colorScheme.error, fontSize = Dimens.sp12)
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    // Reset returns to the centred cover fit.
                    TextButton(onClick = { zoom.floatValue = 1f; offset.value = Offset.Zero }, enabled = bitmap != null) { Text(stringResource(R.string.reset_crop)) }
                    TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
                    // The flags are set before launching, so the applying screen shows at once and
                    // any earlier error is cleared. The state holders themselves go to
                    // ApplyWallpaperCrop, not copies of their values.
                    Button(
                        onClick = {
                            val image = bitmap ?: return@Button
                            applying.value = true
                            applyFailed.value = false
                            scope.launch(block = ApplyWallpaperCrop(onApplied, image, targetSize, viewportSize, zoom, offset, applyWallpaper, applying, applyFailed))
                        },
                        enabled = bitmap != null,
                    ) { Text(stringResource(R.string.apply)) }
                }
            }
        }
    }
}
