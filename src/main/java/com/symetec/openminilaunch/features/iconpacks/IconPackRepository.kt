package com.symetec.openminilaunch.features.iconpacks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.XmlResourceParser
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.symetec.openminilaunch.model.LauncherAppTarget
import com.symetec.openminilaunch.model.LauncherTarget
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

data class InstalledIconPack(val packageName: String, val label: String, val appIcon: Drawable)

/**
 * Icon packs in the common launcher-theme format: the pack names, in its appfilter (res/xml or assets),
 * the drawable it gives each app activity as `ComponentInfo{package/class}`.
 */
class IconPackRepository private constructor(private val context: Context) {
    private val packageManager = context.packageManager
    private val appFilters = ConcurrentHashMap<String, Map<String, String>>()
    private val mutableRevision = MutableStateFlow(0L)

    /** Changes whenever an app is installed, updated or removed, since that may add, change or drop a pack. */
    val revision: StateFlow<Long> = mutableRevision

    init {
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_CHANGED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addDataScheme("package")
        }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                appFilters.clear()
                mutableRevision.value++
            }
        }
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
    }

    fun installedPacks(): List<InstalledIconPack> =
        PACK_ACTIONS.flatMap { packageManager.queryIntentActivities(Intent(it), 0) }
            .map { it.activityInfo.applicationInfo }
            .distinctBy { it.packageName }
            .map { InstalledIconPack(it.packageName, it.loadLabel(packageManager).toString(), it.loadIcon(packageManager)) }
            .sortedBy { it.label.lowercase() }

    fun iconForPackage(packageName: String, iconPackPackage: String): Drawable? {
        val component = packageManager.getLaunchIntentForPackage(packageName)?.component
        val filter = appFilter(iconPackPackage)
        val drawable = component?.let { filter["${it.packageName}/${it.className}"] }
            ?: filter.entries.firstOrNull { it.key.substringBefore('/') == packageName }?.value
        return drawable?.let { drawableFromPack(iconPackPackage, it) }
    }

    /** An app target takes the pack's icon for its own activity, else for its package; a shortcut keeps its own. */
    fun iconFor(target: LauncherTarget, iconPackPackage: String): Drawable? {
        if (target !is LauncherAppTarget) return null
        val component = target.componentName
        return appFilter(iconPackPackage)["${component.packageName}/${component.className}"]
            ?.let { drawableFromPack(iconPackPackage, it) }
            ?: iconForPackage(target.packageName, iconPackPackage)
    }

    private fun drawableFromPack(iconPackPackage: String, name: String): Drawable? = runCatching {
        val resources = packageManager.getResourcesForApplication(iconPackPackage)
        val id = resources.getIdentifier(name, "drawable", iconPackPackage)
        if (id == 0) null else resources.getDrawable(id, null)
    }.getOrNull()

    private fun appFilter(iconPackPackage: String): Map<String, String> = appFilters.getOrPut(iconPackPackage) {
        runCatching {
            val resources = packageManager.getResourcesForApplication(iconPackPackage)
            val xmlId = resources.getIdentifier("appfilter", "xml", iconPackPackage)
            var stream: InputStream? = null
            val parser = if (xmlId != 0) {
                resources.getXml(xmlId)
            } else {
                XmlPullParserFactory.newInstance().newPullParser().apply { setInput(resources.assets.open("appfilter.xml").also { stream = it }, null) }
            }
            try {
                buildMap {
                    while (parser.next() != XmlPullParser.END_DOCUMENT) {
                        if (parser.eventType != XmlPullParser.START_TAG || parser.name != "item") continue
                        val component = parser.getAttributeValue(null, "component") ?: continue
                        val drawable = parser.getAttributeValue(null, "drawable") ?: continue
                        // "ComponentInfo{package/class}"
                        putIfAbsent(component.substringAfter('{').substringBefore('}'), drawable)
                    }
                }
            } finally {
                (parser as? XmlResourceParser)?.close()
                stream?.close()
            }
        }.getOrDefault(emptyMap())
    }

    companion object {
        private val PACK_ACTIONS = listOf("org.adw.launcher.THEMES", "com.novalauncher.THEME", "com.gau.go.launcherex.theme")

        @Volatile
        private var instance: IconPackRepository? = null

        fun get(context: Context): IconPackRepository =
            instance ?: synchronized(this) {
                instance ?: IconPackRepository(context.applicationContext).also { instance = it }
            }
    }
}
