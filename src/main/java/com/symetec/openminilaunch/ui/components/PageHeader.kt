/*
 * Shared page chrome: a header row with a back button, a heavy title and trailing actions, and a
 * small muted label for sections.
 */
package com.symetec.openminilaunch.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted

@Composable
fun PageHeader(title: String, onBack: () -> Unit, actions: @Composable RowScope.() -> Unit = {}) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = Dimens.dp8, vertical = Dimens.dp8),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack, content = backArrowIcon)
        // Weight 1 gives the title all the space between the back button and the actions, which
        // pushes the actions to the end of the row.
        Text(title, Modifier.weight(1f), fontSize = Dimens.sp24, fontWeight = FontWeight.Black)
        // Actions run in the Row's scope, so callers can use weight and alignment modifiers.
        actions()
    }
}

@Composable
fun SectionLabel(text: String) {
    Text(text, Modifier.padding(top = Dimens.dp8), color = muted, fontSize = Dimens.sp13, fontWeight = FontWeight.Bold)
}
