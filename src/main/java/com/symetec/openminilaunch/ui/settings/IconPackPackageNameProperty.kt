/*
 * Property reference for InstalledIconPack.packageName. Its get casts the receiver to
 * InstalledIconPack and returns the package name, so any other receiver type throws
 * ClassCastException.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.features.iconpacks.InstalledIconPack
import kotlin.jvm.internal.PropertyReference1Impl

internal object IconPackPackageNameProperty :
    PropertyReference1Impl(
        InstalledIconPack::class.java,
        "packageName",
        "getPackageName()Ljava/lang/String;",
        0,
    ) {
    override fun get(receiver: Any?): Any {
        return (receiver as InstalledIconPack).packageName
    }
}
