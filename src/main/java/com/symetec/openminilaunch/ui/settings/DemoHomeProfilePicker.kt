package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.features.demo.DemoHomeProfile

@Composable
fun DemoHomeProfilePicker(selected: DemoHomeProfile, onSelect: (DemoHomeProfile) -> Unit, onDismiss: () -> Unit) {
    // entries lists every enum constant in declaration order, so the rows follow that order.
    val profiles = DemoHomeProfile.entries
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
        title = { Text(stringResource(R.string.demo_home_profile)) },
        text = {
            LazyColumn {
                // Enum names are unique, so they serve as stable list keys.
                items(
                    profiles.size,
                    key = DemoHomeProfileKeyLookup({ (it as DemoHomeProfile).name }, profiles),
                    contentType = DemoHomeProfileContentType(DemoHomeProfileDefaultContentType, profiles),
                    itemContent = { DemoHomeProfileItem(profiles, selected, onSelect, onDismiss).invoke(this, it) },
                )
            }
        },
    )
}

@Composable
fun DemoHomeProfileRow(profile: DemoHomeProfile, selected: Boolean, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        // The radio button and the whole row share one click action.
        RadioButton(selected, onClick)
        Text(stringResource(profile.labelRes))
    }
}
