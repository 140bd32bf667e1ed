/*
 * Holds Compose-observable file search results and a loading flag, together with a request tracker
 * and a query gate.
 */
package com.symetec.openminilaunch.ui.magic

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.symetec.openminilaunch.features.files.FileSearchQueryGate
import com.symetec.openminilaunch.features.files.FileSearchRequestTracker
import com.symetec.openminilaunch.model.FileSearchResult

internal class MagicFileSearchState {
    var results by mutableStateOf<List<FileSearchResult>>(emptyList())
        internal set
    var loading by mutableStateOf(false)
        internal set
    internal val requests = FileSearchRequestTracker()
    internal val queryGate = FileSearchQueryGate()

    fun clear() {
        // Resets all four together so the tracker, gate and visible results start fresh on the
        // next query.
        requests.invalidate()
        queryGate.reset()
        results = emptyList()
        loading = false
    }
}
