/*
 * Serializable icon settings: the source that draws icons, plus an optional icon pack package and
 * an optional ARGB color.
 */
package com.symetec.openminilaunch.model

import kotlinx.serialization.Serializable

enum class IconSource { MINK, SYSTEM, ICON_PACK }

@Serializable
data class IconAppearance(
    val source: IconSource = IconSource.MINK,
    val iconPackPackage: String? = null,
    val minkIconColorArgb: Int? = null,
)
