/*
 * Asks the release checker for the latest release tag, which may be null.
 */
package com.symetec.openminilaunch.ui.launcher

import com.symetec.openminilaunch.features.updates.GitHubReleaseChecker

suspend fun fetchLatestReleaseTag(releaseChecker: GitHubReleaseChecker): String? {
    return releaseChecker.fetchLatestReleaseTag()
}
