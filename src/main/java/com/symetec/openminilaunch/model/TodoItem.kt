/*
 * Holds one serializable to-do entry; completed defaults to false when omitted.
 */
package com.symetec.openminilaunch.model

import kotlinx.serialization.Serializable

@Serializable
data class TodoItem(
    val id: String,
    val text: String,
    val completed: Boolean = false,
)
