package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.symetec.openminilaunch.ui.theme.Dimens

// Item of the selected strip: tapping it passes it to onApp again, which removes it.
class SelectedAppStripItem<T>(
    private val items: List<T>,
    private val onApp: (T) -> Unit,
    private val appLabel: (T) -> String,
    private val appIcon: @Composable ((T, Dp) -> Unit),
) {
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) {
        val item = items[i]
        Column(Modifier.width(Dimens.dp64).clickable { onApp(item) }.padding(Dimens.dp4), horizontalAlignment = Alignment.CenterHorizontally) {
            appIcon(item, Dimens.dp40)
            Text(appLabel(item), fontSize = Dimens.sp10, textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
