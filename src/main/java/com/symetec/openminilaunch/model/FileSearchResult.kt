package com.symetec.openminilaunch.model

import android.net.Uri

/** A file found by name: its content address, its display name and its type. */
data class FileSearchResult(val uri: Uri, val name: String, val mimeType: String)
