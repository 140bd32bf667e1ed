package com.symetec.openminilaunch.features.demo

import androidx.annotation.StringRes
import com.symetec.openminilaunch.R

/** The sample home setups demo mode can show. */
enum class DemoHomeProfile(@StringRes val labelRes: Int) {
    CLASSIC(R.string.demo_profile_classic),
    FRESH(R.string.demo_profile_fresh),
    NIGHT(R.string.demo_profile_night),
    PERSONAL(R.string.demo_profile_personal),
    WORK(R.string.demo_profile_work),
}
