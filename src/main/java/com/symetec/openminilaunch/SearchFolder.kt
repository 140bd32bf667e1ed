package com.symetec.openminilaunch

data class SearchFolder(
    val uri: String,
    val label: String,
)
