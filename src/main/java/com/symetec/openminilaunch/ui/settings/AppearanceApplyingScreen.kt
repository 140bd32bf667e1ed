/*
 * Renders a full-screen busy view while an appearance choice is applied: a bold title, the chosen
 * option in the primary color, a progress bar and a small muted description, stacked and centered.
 * The caller supplies all three strings; nothing here tracks progress or decides when the screen
 * is removed.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted

@Composable
fun AppearanceApplyingScreen(
    title: String,
    selectionLabel: String,
    description: String
) {
    // Centering on both axes inside 32dp padding keeps the stack mid-screen at any size.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(Dimens.dp32),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(title, fontSize = Dimens.sp22, fontWeight = FontWeight.Black)
        Text(
            selectionLabel,
            modifier = Modifier.padding(top = Dimens.dp6),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold
        )
        // No progress value is passed, so the bar runs indeterminately; full width makes it span
        // the padded column.
        LinearProgressIndicator(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Dimens.dp24)
        )
        // Centered text keeps wrapped description lines in line with the centered column.
        Text(
            description,
            modifier = Modifier.padding(top = Dimens.dp14),
            color = muted,
            fontSize = Dimens.sp12,
            textAlign = TextAlign.Center
        )
    }
}
