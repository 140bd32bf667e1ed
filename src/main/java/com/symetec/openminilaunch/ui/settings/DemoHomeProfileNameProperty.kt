/*
 * Property reference that reads a DemoHomeProfile's name; get casts its receiver, so any other
 * type throws.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.features.demo.DemoHomeProfile
import kotlin.jvm.internal.PropertyReference1Impl

internal object DemoHomeProfileNameProperty : PropertyReference1Impl(
    DemoHomeProfile::class.java,
    "name",
    "name()Ljava/lang/String;",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as DemoHomeProfile).name
}
