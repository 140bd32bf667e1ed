package com.symetec.openminilaunch.ui.magic

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.theme.magicCallColor
import com.symetec.openminilaunch.ui.theme.magicTextColor

internal object `ComposableSingletons$MagicBoxDialogsKt` {
    val `lambda$1511234970`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    val `lambda$1480752670`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.DeleteOutline, contentDescription = null)
    }

    val `lambda$1093707522`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    val `lambda$2020226205`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.choose_calling_app))
    }

    val `lambda$1753392866`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Phone, contentDescription = null, tint = magicCallColor)
    }

    val `lambda$_924292145`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    val `lambda$_1513860104`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.choose_messaging_app))
    }

    val `lambda$_2008555537`: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.Send, contentDescription = null, tint = magicTextColor)
    }

}
