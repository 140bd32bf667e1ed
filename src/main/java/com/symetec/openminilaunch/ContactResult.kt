package com.symetec.openminilaunch

/**
 * Represents a contact that can be dialed.
 */
data class ContactResult(
    val name: String,
    val phone: String
)
