/*
 * Pairs a folder URI string with its display label, encodable via kotlinx.serialization.
 */
package com.symetec.openminilaunch.model

import kotlinx.serialization.Serializable

@Serializable
data class SearchFolder(
    val uri: String,
    val label: String,
)
