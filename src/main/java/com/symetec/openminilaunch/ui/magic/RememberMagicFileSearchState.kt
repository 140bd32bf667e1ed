/*
 * Runs a debounced file search whenever the query, search folders, media access or demo flag
 * change, and keeps the results and a loading flag in a remembered MagicFileSearchState. Each run
 * first registers a request with state.requests. Queries under two characters, scopes with no
 * searchable sources, and searches the query gate declines all clear the results. Results are
 * stored only while that request is still current.
 */
package com.symetec.openminilaunch.ui.magic

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember

import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.files.FileSearchRepository
import com.symetec.openminilaunch.features.files.FileSearchScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@Composable
internal fun rememberMagicFileSearchState(
    query: String,
    store: LauncherStore,
    repository: FileSearchRepository,
    hasMediaAccess: Boolean,
    resultsScroll: ScrollState,
): MagicFileSearchState {
    val state = remember { MagicFileSearchState() }
    val searchFolders = store.searchFolders.toList()
    val searchFolderUris = searchFolders.map { folder -> folder.uri }
    val demoSearchDataEnabled = store.demoSearchDataEnabled
    // A key change cancels the running coroutine and starts a new one, so typing within the 180 ms
    // delay stops the earlier search before it reaches the repository.
    LaunchedEffect(query, searchFolderUris, hasMediaAccess, demoSearchDataEnabled) {
        val request = state.requests.begin(query)
        val scope = FileSearchScope(
            folderUris = searchFolderUris,
            includeMediaStore = hasMediaAccess,
            demoSearchDataEnabled = demoSearchDataEnabled,
        )
        val shouldSearch = when {
            // A one-character query such as "a" also resets the gate.
            query.length < 2 -> {
                state.queryGate.reset()
                false
            }
            scope.hasSearchableSources -> state.queryGate.shouldSearch(query, scope)
            else -> false
        }
        if (!shouldSearch) {
            state.results = emptyList()
            state.loading = false
            resultsScroll.scrollTo(0)
            return@LaunchedEffect
        }

        state.loading = true
        try {
            // Debounce typing before hitting the repository.
            delay(180)
            val searchResults = withContext(Dispatchers.IO) {
                repository.search(
                    query = request.query,
                    folders = searchFolders,
                    includeMediaStore = hasMediaAccess,
                    demoSearchDataEnabled = demoSearchDataEnabled,
                )
            }
            // This check stops an older search that finishes late from overwriting newer results.
            if (state.requests.isCurrent(request)) {
                state.results = searchResults
                state.queryGate.recordResult(request.query, scope, searchResults.isNotEmpty())
                resultsScroll.scrollTo(0)
            }
        } finally {
            // This also runs on cancellation, and only the current request clears the loading
            // flag, so a superseded run cannot hide the newer run's loading state.
            if (state.requests.isCurrent(request)) {
                state.loading = false
            }
        }
    }
    return state
}
