/*
 * Exposes AiProviderOption.id as a property reference; get casts its receiver, so null or any
 * other type throws instead of returning.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.features.ai.AiProviderOption
import kotlin.jvm.internal.PropertyReference1Impl

// Property reference AiProviderOption::id.
internal object AiProviderIdProperty :
    PropertyReference1Impl(AiProviderOption::class.java, "id", "getId()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as AiProviderOption).id
}
