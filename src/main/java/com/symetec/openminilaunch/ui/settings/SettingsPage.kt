/*
 * Shared frame for the settings pages: a fixed header with a back action above a padded column
 * that scrolls by itself. Pages pass their rows as ColumnScope content, so they inherit its
 * spacing.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.symetec.openminilaunch.ui.components.PageHeader
import com.symetec.openminilaunch.ui.theme.Dimens

/** The frame of a settings page: a header with a back button and the page's scrolling content. */
@Composable
fun SettingsPage(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // Insets go on the outer column, so both the header and the scroll area stay clear of the
    // status and navigation bars.
    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
        PageHeader(title, onBack)
        // Only this inner column scrolls; the header above it stays in place.
        Column(
            Modifier.verticalScroll(rememberScrollState()).padding(horizontal = Dimens.dp22, vertical = Dimens.dp8),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp12),
            content = content,
        )
    }
}
