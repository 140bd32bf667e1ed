/*
 * Keeps the launcher's saved state as Compose snapshot values backed by one SharedPreferences
 * file, each value stored as JSON under its own key and read once when the store is built. Most
 * appearance and behaviour settings live inside a single LauncherSettings value that is changed
 * only by copying it through edit, so each such change rewrites that whole JSON entry. To-dos,
 * widgets, search history and release-check data have keys of their own. Read-only properties
 * expose settings fields, some with device defaults filled in, and get hands out one shared
 * instance built on the application context.
 */
package com.symetec.openminilaunch.data

import android.content.Context
import android.text.format.DateFormat
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.features.demo.DemoHomeProfile
import com.symetec.openminilaunch.model.HomeWallpaperAppearance
import com.symetec.openminilaunch.model.IconSource
import com.symetec.openminilaunch.model.MinkAppPauseMode
import com.symetec.openminilaunch.model.PinShortcutRequestPresentation
import com.symetec.openminilaunch.model.SearchFolder
import com.symetec.openminilaunch.model.Shortcut
import com.symetec.openminilaunch.model.ThemePreference
import com.symetec.openminilaunch.model.TodoItem
import com.symetec.openminilaunch.model.WidgetGridSize
import com.symetec.openminilaunch.model.configurableShortcuts
import java.util.UUID
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * The cap that addDrawerTarget enforces; it is internal so other code in the module can use the
 * same limit.
 */
internal const val MAX_DRAWER_TARGETS = 8
/**
 * addSearchQuery keeps at most this many queries and drops the oldest beyond it.
 */
private const val MAX_SEARCH_HISTORY = 20
/**
 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
 */
private const val RELEASE_CHECK_INTERVAL_MILLIS = 24 * 60 * 60 * 1000L
/**
 * Three days, or 259,200,000 ms: how long snoozeGitHubUpdateReminder hides a reminder.
 */
private const val RELEASE_REMINDER_SNOOZE_MILLIS = 3 * RELEASE_CHECK_INTERVAL_MILLIS

/**
 * The launcher's saved state. Each value is Compose snapshot state, so screens that read it recompose when it
 * changes, and is written through to the app's SharedPreferences as JSON under its own key.
 */
class LauncherStore internal constructor(private val context: Context) {
    /**
     * One private file shared by every Pref below; each Pref owns a distinct key in it.
     */
    private val prefs = context.getSharedPreferences("launcher_store", Context.MODE_PRIVATE)

    /**
     * A property delegate that holds one saved value. Reads come from Compose state, so callers
     * observe changes, and writes go to both the state and the file.
     */
    private inner class Pref<T>(private val key: String, private val serializer: KSerializer<T>, default: T) :
        ReadWriteProperty<Any?, T> {
        // Decoded once, when the store is constructed; a missing key yields the default. Later
        // changes made to the file by other means are not picked up.
        private val state = mutableStateOf(prefs.getString(key, null)?.let { Json.decodeFromString(serializer, it) } ?: default)
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = state.value
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            state.value = value
            // The state changes first so the UI updates at once; apply() queues the disk write in
            // the background instead of blocking the caller.
            prefs.edit().putString(key, Json.encodeToString(serializer, value)).apply()
        }
    }

    /**
     * Takes the kotlinx serializer from the property's declared type, so nullable and collection
     * types need no explicit serializer.
     */
    private inline fun <reified T> pref(key: String, default: T) = Pref(key, serializer<T>(), default)

    /**
     * The setter stays internal so a backup restore can replace the whole list; other changes go
     * through the to-do methods below.
     */
    var todos: List<TodoItem> by pref("todos", emptyList())
        internal set
    // Everything a portable backup carries; the getters below read it.
    internal var settings: LauncherSettings by pref("settings", LauncherSettings())
    /**
     * Every settings change passes through here. The current value is copied with the change
     * applied and assigned back, which updates the state and rewrites the whole settings JSON. A
     * change that returns the same value is still written.
     */
    private fun edit(change: LauncherSettings.() -> LauncherSettings) {
        settings = settings.change()
    }

    var onboardingComplete: Boolean by pref("onboarding_complete", false)
        private set
    /**
     * Ids of update notices already shown; markUpdateSeen only ever adds to it.
     */
    private var seenUpdates: Set<String> by pref("seen_updates", emptySet())
    var hasOpenedClockFromDate: Boolean by pref("opened_clock_from_date", false)
        private set
    var latestGitHubReleaseTag: String? by pref("latest_github_release_tag", null)
        private set
    /**
     * Starts at 0, so the first shouldCheckGitHubRelease after install passes the interval test.
     */
    private var lastReleaseCheckMillis: Long by pref("last_github_release_check", 0L)
    /**
     * Holds at most one entry, because snoozeGitHubUpdateReminder replaces the whole map.
     */
    private var snoozedReleaseUntilMillis: Map<String, Long> by pref("snoozed_github_release", emptyMap())
    var demoSearchDataEnabled: Boolean by pref("demo_mode", false)
        private set
    var demoHomeProfile: DemoHomeProfile by pref("demo_home_profile", DemoHomeProfile.CLASSIC)
        private set
    var searchFolders: List<SearchFolder> by pref("search_folders", emptyList())
        private set
    private var searchHistory: List<String> by pref("search_history", emptyList())
    /**
     * moveWidget reorders this list; sizes are kept apart in widgetSizes, keyed by widget id.
     */
    var widgetIds: List<Int> by pref("widget_ids", emptyList())
        private set
    var widgetSizes: Map<Int, WidgetGridSize> by pref("widget_sizes", emptyMap())
        private set
    // The background image in use; null when the app background colour shows. The image file stays out of backups.
    var homeWallpaper: HomeWallpaperAppearance? by pref("home_wallpaper", null)

    /**
     * These getters read settings at each access, so a composable that uses them recomposes when
     * settings is replaced.
     */
    val themePreference get() = settings.theme
    val hideStatusBar get() = settings.hideStatusBar
    val alignHomePanelBottom get() = settings.alignHomePanelBottom
    /**
     * Falls back to the bundled panel colour resource when no colour has been chosen.
     */
    val effectiveHomePanelColorArgb get() = settings.homePanelColorArgb ?: ContextCompat.getColor(context, R.color.mink_forest_panel)
    val homePanelTransparency get() = settings.homePanelTransparency
    val effectiveAppBackgroundColorArgb get() = settings.appBackgroundColorArgb
    val iconAppearance get() = settings.iconAppearance
    val showDate get() = settings.showDate
    val showClock get() = settings.showClock
    /**
     * Null in settings means following the device's 12/24-hour setting, which is read at each
     * access.
     */
    val use24HourClock get() = settings.use24HourClock ?: DateFormat.is24HourFormat(context)
    val githubUpdateChecksEnabled get() = settings.githubUpdateChecksEnabled
    val openSoftwareKeyboardOnHome get() = settings.openSoftwareKeyboardOnHome
    val sendMessagesAutomatically get() = settings.sendMessagesAutomatically
    val preferredAiPackage get() = settings.preferredAiPackage
    val preferredAiClassName get() = settings.preferredAiClassName
    val preferredMessagingPackage get() = settings.preferredMessagingPackage
    val preferredWebPackage get() = settings.preferredWebPackage
    val includeAppShortcutsInDiscovery get() = settings.includeAppShortcutsInDiscovery
    var pinShortcutRequestPresentation: PinShortcutRequestPresentation
        get() = settings.pinShortcutRequestPresentation
        set(value) = edit { copy(pinShortcutRequestPresentation = value) }
    val drawerTargets get() = settings.drawerTargets
    val socialPackages get() = settings.socialPackages
    val usesAutomaticSocialApps get() = settings.usesAutomaticSocialApps
    val minkAppPauseMode get() = settings.minkAppPauseMode
    val socialGoalHours get() = settings.socialGoalHours
    /**
     * Derived from the hour goal; 2 hours gives 120.
     */
    val socialGoalMinutes get() = settings.socialGoalHours * 60

    /**
     * Settings store slots by stableKey. Keys that match no Shortcut entry are skipped, and slots
     * without a target are left out of the map.
     */
    val shortcutTargets: Map<Shortcut, String>
        get() = Shortcut.entries.mapNotNull { shortcut -> settings.shortcutTargets[shortcut.stableKey]?.let { shortcut to it } }.toMap()
    val confirmedShortcutChoices: Set<Shortcut>
        get() = Shortcut.entries.filter { it.stableKey in settings.confirmedShortcuts }.toSet()
    // The saved order, with any slot it lacks appended in declaration order.
    val effectiveShortcutOrder: List<Shortcut>
        get() = settings.shortcutOrder.mapNotNull { key -> Shortcut.entries.find { it.stableKey == key } }
            .let { it + (Shortcut.entries - it.toSet()) }
    // Every target the user placed somewhere: home slots, drawer and library.
    val pinnedLauncherSelectionKeys: List<String>
        get() = (settings.shortcutTargets.values + settings.drawerTargets + settings.libraryShortcuts).distinct()

    fun addTodo(text: String) {
        // Blank text is ignored. Other text is trimmed, and the item gets a random UUID as its id.
        if (text.isNotBlank()) todos = todos + TodoItem(UUID.randomUUID().toString(), text.trim())
    }

    fun toggleTodo(id: String) {
        todos = todos.map { if (it.id == id) it.copy(completed = !it.completed) else it }
    }

    /**
     * Unlike addTodo, the text is stored as given, with no trimming and no blank check.
     */
    fun renameTodo(id: String, text: String) {
        todos = todos.map { if (it.id == id) it.copy(text = text) else it }
    }

    fun deleteTodo(id: String) {
        todos = todos.filterNot { it.id == id }
    }

    fun setTodoOrder(ids: List<String>) {
        todos = todos.sortedBy { ids.indexOf(it.id) }
    }

    fun completeOnboarding() {
        onboardingComplete = true
    }

    fun hasSeenUpdate(id: String) = id in seenUpdates

    fun markUpdateSeen(id: String) {
        seenUpdates = seenUpdates + id
    }

    /**
     * Assigning a target also marks the slot as confirmed, so hasConfirmedAllShortcutChoices
     * counts it.
     */
    fun assignShortcut(shortcut: Shortcut, selectionKey: String) = edit {
        copy(shortcutTargets = shortcutTargets + (shortcut.stableKey to selectionKey), confirmedShortcuts = confirmedShortcuts + shortcut.stableKey)
    }

    // Back to the built-in default, which counts as a confirmed choice.
    fun resetShortcut(shortcut: Shortcut) = edit {
        copy(shortcutTargets = shortcutTargets - shortcut.stableKey, confirmedShortcuts = confirmedShortcuts + shortcut.stableKey)
    }

    /**
     * Stores stable keys, which effectiveShortcutOrder maps back to slots, appending any that are
     * missing.
     */
    fun setShortcutOrder(order: List<Shortcut>) = edit { copy(shortcutOrder = order.map { it.stableKey }) }

    /**
     * Only configurableShortcuts count; other slots are never checked here.
     */
    fun hasConfirmedAllShortcutChoices() = configurableShortcuts.all { it.stableKey in settings.confirmedShortcuts }

    /**
     * Marks every configurable slot as confirmed without adding targets, so unassigned slots keep
     * their built-in defaults.
     */
    fun confirmSystemDefaultsForUnselectedShortcuts() = edit {
        copy(confirmedShortcuts = confirmedShortcuts + configurableShortcuts.map { it.stableKey })
    }

    /**
     * Returning this leaves settings unchanged when the drawer already holds MAX_DRAWER_TARGETS
     * keys or already holds this key, so this method never adds a ninth key or a repeat.
     */
    fun addDrawerTarget(selectionKey: String) = edit {
        if (drawerTargets.size >= MAX_DRAWER_TARGETS || selectionKey in drawerTargets) this
        else copy(drawerTargets = drawerTargets + selectionKey)
    }

    fun replaceDrawerTarget(index: Int, selectionKey: String) = edit {
        // An index outside the list changes nothing. distinct then drops any later duplicate, so
        // the list can shrink: [a, b, c] with index 0 set to c becomes [c, b, c] and then [c, b].
        copy(drawerTargets = drawerTargets.mapIndexed { i, key -> if (i == index) selectionKey else key }.distinct())
    }

    /**
     * Library keys are deduplicated, but unlike the drawer there is no size cap.
     */
    fun addLibraryShortcut(selectionKey: String) = edit {
        if (selectionKey in libraryShortcuts) this else copy(libraryShortcuts = libraryShortcuts + selectionKey)
    }

    fun updateIncludeAppShortcutsInDiscovery(enabled: Boolean) = edit { copy(includeAppShortcutsInDiscovery = enabled) }

    fun setTheme(theme: ThemePreference) = edit { copy(theme = theme) }

    fun updateHideStatusBar(hide: Boolean) = edit { copy(hideStatusBar = hide) }

    fun updateAlignHomePanelBottom(bottom: Boolean) = edit { copy(alignHomePanelBottom = bottom) }

    fun setHomePanelColor(argb: Int) = edit { copy(homePanelColorArgb = argb) }

    fun setHomePanelTransparency(transparency: Float) = edit { copy(homePanelTransparency = transparency) }

    fun setAppBackgroundColor(argb: Int?) = edit { copy(appBackgroundColorArgb = argb) }

    fun setMinkIconColor(argb: Int?) = edit { copy(iconAppearance = iconAppearance.copy(minkIconColorArgb = argb)) }

    fun useMinkIcons() = edit { copy(iconAppearance = iconAppearance.copy(source = IconSource.MINK)) }

    fun useSystemIcons() = edit { copy(iconAppearance = iconAppearance.copy(source = IconSource.SYSTEM)) }

    /**
     * Switches the source and records which pack package to use; the other icon appearance fields
     * are kept.
     */
    fun useIconPack(packageName: String) = edit { copy(iconAppearance = iconAppearance.copy(source = IconSource.ICON_PACK, iconPackPackage = packageName)) }

    fun updateOpenSoftwareKeyboardOnHome(enabled: Boolean) = edit { copy(openSoftwareKeyboardOnHome = enabled) }

    fun updateSendMessagesAutomatically(enabled: Boolean) = edit { copy(sendMessagesAutomatically = enabled) }

    // An empty package name clears the choice.
    fun setPreferredAiSelection(packageName: String, className: String? = null) = edit {
        // The class name is kept only with a non-empty package, so clearing the choice also drops
        // the class name.
        copy(preferredAiPackage = packageName.ifEmpty { null }, preferredAiClassName = className?.takeIf { packageName.isNotEmpty() })
    }

    // An empty package name means the system's messaging app.
    fun setPreferredMessagingPackage(packageName: String) = edit { copy(preferredMessagingPackage = packageName.ifEmpty { null }) }

    // Most recent first, without repeats.
    fun addSearchQuery(query: String) {
        // With history [x, y, z], adding y gives [y, x, z]. At 20 entries the oldest one falls off
        // the end.
        searchHistory = (listOf(query) + (searchHistory - query)).take(MAX_SEARCH_HISTORY)
    }

    fun addSearchFolder(folder: SearchFolder) {
        // Folders are unique by uri; a second folder with the same uri is ignored even if its
        // other fields differ.
        if (searchFolders.none { it.uri == folder.uri }) searchFolders = searchFolders + folder
    }

    fun removeSearchFolder(folder: SearchFolder) {
        // Removal matches the whole folder object by equality, not just its uri.
        searchFolders = searchFolders - folder
    }

    fun markClockOpenedFromDate() {
        hasOpenedClockFromDate = true
    }

    /**
     * Always false while checks are off; otherwise true once a full day has passed since the last
     * stamped start.
     */
    fun shouldCheckGitHubRelease() =
        githubUpdateChecksEnabled && System.currentTimeMillis() - lastReleaseCheckMillis >= RELEASE_CHECK_INTERVAL_MILLIS

    fun markGitHubReleaseCheckStarted() {
        // The time is stamped when a check starts, so attempts are spaced a day apart whatever the
        // outcome of each check.
        lastReleaseCheckMillis = System.currentTimeMillis()
    }

    fun cacheLatestGitHubReleaseTag(tag: String) {
        latestGitHubReleaseTag = tag
    }

    /**
     * A tag that was never snoozed reads 0, so its reminder shows right away.
     */
    fun shouldShowGitHubUpdateReminder(tag: String) = System.currentTimeMillis() >= (snoozedReleaseUntilMillis[tag] ?: 0L)

    fun snoozeGitHubUpdateReminder(tag: String) {
        // Replaces the whole map, so snoozing a new tag forgets any earlier tag's snooze.
        snoozedReleaseUntilMillis = mapOf(tag to System.currentTimeMillis() + RELEASE_REMINDER_SNOOZE_MILLIS)
    }

    fun setGitHubUpdateChecksEnabled(enabled: Boolean) = edit { copy(githubUpdateChecksEnabled = enabled) }

    // Returns the new state.
    fun toggleDemoSearchData(): Boolean {
        demoSearchDataEnabled = !demoSearchDataEnabled
        return demoSearchDataEnabled
    }

    fun selectDemoHomeProfile(profile: DemoHomeProfile) {
        demoHomeProfile = profile
    }

    // An explicit choice replaces the automatic Android categories; clearing goes back to them.
    fun replaceSocialApps(packages: Set<String>) = edit { copy(socialPackages = packages, usesAutomaticSocialApps = false) }

    fun clearSocialApps() = edit { copy(socialPackages = emptySet(), usesAutomaticSocialApps = true) }

    fun updateMinkAppPauseMode(mode: MinkAppPauseMode) = edit { copy(minkAppPauseMode = mode) }

    fun updateSocialGoalHours(hours: Int) = edit { copy(socialGoalHours = hours) }

    fun addWidget(appWidgetId: Int, size: WidgetGridSize) {
        // Adding an id that is already present keeps its place but still updates its size.
        if (appWidgetId !in widgetIds) widgetIds = widgetIds + appWidgetId
        setWidgetSize(appWidgetId, size)
    }

    fun setWidgetSize(appWidgetId: Int, size: WidgetGridSize) {
        widgetSizes = widgetSizes + (appWidgetId to size)
    }

    /**
     * With [1, 2, 3], moving 3 by -1 takes it from index 2 and inserts it at index 1, giving [1,
     * 3, 2]. An unknown id, or a target index outside the list, changes nothing.
     */
    fun moveWidget(appWidgetId: Int, delta: Int) {
        val from = widgetIds.indexOf(appWidgetId)
        if (from >= 0 && from + delta in widgetIds.indices) {
            widgetIds = widgetIds.toMutableList().apply { add(from + delta, removeAt(from)) }
        }
    }

    fun removeWidget(appWidgetId: Int) {
        // Both the order entry and the size entry are removed, as two separate writes.
        widgetIds = widgetIds - appWidgetId
        widgetSizes = widgetSizes - appWidgetId
    }

    companion object {
        /**
         * Once created, it is held for the life of the process.
         */
        private var instance: LauncherStore? = null

        /**
         * Synchronized so that two concurrent first calls can't each build a store with its own
         * state. The application context is kept, so no activity is retained.
         */
        @Synchronized
        fun get(context: Context): LauncherStore =
            instance ?: LauncherStore(context.applicationContext).also { instance = it }
    }
}
