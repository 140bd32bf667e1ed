/*
 * Asks GitHub's releases API for the latest release tag and compares dotted version tags
 * numerically. The fetch is a blocking HTTP call, so it belongs off Android's main thread, and any
 * failure yields null instead of an exception.
 */
package com.symetec.openminilaunch.features.updates

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class GitHubReleaseChecker {
    // The tag of the latest published release, or null when it can't be had.
    fun fetchLatestReleaseTag(): String? = runCatching {
        val connection = URL(releasesUrl).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            connection.setRequestProperty("Accept", "application/vnd.github+json")
            // Any status other than 200 returns null from runCatching before the body is read.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return@runCatching null
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            JSONObject(body).optString("tag_name").takeIf { it.isNotBlank() }
        } finally {
            connection.disconnect()
        }
    }.getOrNull()

    companion object {
        private const val TIMEOUT_MILLIS = 10_000

        // The release address: GitHub's latest release of this project unless a run points it elsewhere.
        var releasesUrl = "https://api.github.com/repos/symetec/OpenMiniLaunch/releases/latest"
    }
}

/**
 * Compares part by part, and a missing part counts as 0. So 1.2 against 1.2.0 is not newer, while
 * 1.10 against 1.9 is, because 10 > 9. Equal tags give false.
 */
fun isNewerRelease(current: String, latest: String): Boolean {
    val currentParts = releaseParts(current)
    val latestParts = releaseParts(latest)
    for (index in 0 until maxOf(currentParts.size, latestParts.size)) {
        val difference = latestParts.getOrElse(index) { 0 } - currentParts.getOrElse(index) { 0 }
        if (difference != 0) return difference > 0
    }
    return false
}

/**
 * A leading v or V is dropped, and each part keeps only its leading digits: "2-beta" reads as 2,
 * and a part with no leading digit reads as 0.
 */
private fun releaseParts(tag: String): List<Int> =
    tag.trim().removePrefix("v").removePrefix("V").split('.').map { part -> part.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
