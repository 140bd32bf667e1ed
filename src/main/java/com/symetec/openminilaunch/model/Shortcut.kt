package com.symetec.openminilaunch.model

/** The home shortcut slots. [stableKey] is what the store persists, so it never changes with the order. */
enum class Shortcut(val stableKey: String) {
    CALL("call"),
    MESSENGER("messenger"),
    CALENDAR("calendar"),
    WEATHER("weather"),
    NOTE("note"),
    TODO("todo"),
}

/** Every slot can hold any app or app shortcut instead of its built-in default. */
val configurableShortcuts: List<Shortcut> = Shortcut.entries
