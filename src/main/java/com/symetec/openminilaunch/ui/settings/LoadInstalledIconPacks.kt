/*
 * Suspending function object that returns the installed icon packs by delegating to the
 * repository.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.features.iconpacks.IconPackRepository
import com.symetec.openminilaunch.features.iconpacks.InstalledIconPack
import kotlinx.coroutines.CoroutineScope

/** Loads the installed icon packs from [repository]. */
internal class LoadInstalledIconPacks(
    private val repository: IconPackRepository,
) : suspend (CoroutineScope) -> List<InstalledIconPack> {
    /**
     * The scope argument is unused; the result comes straight from the repository call.
     */
    override suspend fun invoke(scope: CoroutineScope): List<InstalledIconPack> {
        return repository.installedPacks()
    }
}
