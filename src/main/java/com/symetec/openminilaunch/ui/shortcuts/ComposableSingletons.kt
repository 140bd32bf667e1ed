/*
 * Holds composable lambdas as fields of one object, so each is created once and passed by
 * reference into Compose slots as an icon, a section label or a text. Each lambda reads its string
 * from resources when it composes, so it follows the current locale. The receiver type shows where
 * each one fits: plain lambdas go in icon slots, LazyItemScope ones go in lazy list items, and
 * RowScope ones go in row-based content.
 */
package com.symetec.openminilaunch.ui.shortcuts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.components.SectionLabel

// Shared composable lambdas used by the pin shortcut request screen.
internal object ComposableSingletons {
    /**
     * The auto-mirrored arrow flips in right-to-left layouts. Its content description is the
     * cancel string, so screen readers announce the action rather than the shape.
     */
    internal val cancelArrowIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.cancel)
        )
    }

    /**
     * This close icon has the same cancel description as the arrow, giving a second look for the
     * same action.
     */
    internal val cancelCloseIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = stringResource(R.string.cancel)
        )
    }

    /**
     * A null content description marks the icon as decorative, so accessibility services skip it.
     */
    internal val searchIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null
        )
    }

    /**
     * The LazyItemScope receiver lets this lambda be passed directly as a lazy list item's
     * content.
     */
    internal val homeShortcutsLabelLambda: @Composable LazyItemScope.() -> Unit = {
        SectionLabel(
            text = stringResource(R.string.home_shortcuts)
        )
    }

    internal val topEightLabelLambda: @Composable LazyItemScope.() -> Unit = {
        SectionLabel(
            text = stringResource(R.string.shortcut_top_eight)
        )
    }

    internal val addIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = null
        )
    }

    internal val gridViewIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.GridView,
            contentDescription = null
        )
    }

    /**
     * The RowScope receiver matches content slots that lay their children out in a row.
     */
    internal val addShortcutTextLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.add_shortcut))
    }

    internal val closeTextLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.close))
    }
}
