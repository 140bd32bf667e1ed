/*
 * Exposes a fixed set of dimension resources as Compose values, so layouts read spacing and text
 * sizes from the resource system instead of literals. Each property is a composable getter that
 * calls dimensionResource on every read. It can therefore only be used inside composition, and it
 * reflects the resource value for the current configuration, including any qualifier-specific
 * overrides. Dp properties pass the resolved value straight through, while sp properties run the
 * same Dp lookup and reuse its number as a text size. Nothing is stored between reads.
 */
package com.symetec.openminilaunch.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.symetec.openminilaunch.R

/**
 * Every member is a computed getter with no backing field, so this object holds no resource values
 * itself and never caches a result.
 */
object Dimens {
    /**
     * The number in each property name mirrors the resource name, not a guaranteed measurement.
     * The returned Dp is whatever R.dimen.dp_0 resolves to, so a qualified resource folder may
     * supply a different value for the same name. dimensionResource reads the current context's
     * resources and converts the pixel size back to dp using the current density.
     */
    val dp0: Dp @Composable get() = dimensionResource(R.dimen.dp_0)
    val dp1: Dp @Composable get() = dimensionResource(R.dimen.dp_1)
    val dp2: Dp @Composable get() = dimensionResource(R.dimen.dp_2)
    val dp3: Dp @Composable get() = dimensionResource(R.dimen.dp_3)
    val dp4: Dp @Composable get() = dimensionResource(R.dimen.dp_4)
    val dp5: Dp @Composable get() = dimensionResource(R.dimen.dp_5)
    val dp6: Dp @Composable get() = dimensionResource(R.dimen.dp_6)
    val dp7: Dp @Composable get() = dimensionResource(R.dimen.dp_7)
    val dp8: Dp @Composable get() = dimensionResource(R.dimen.dp_8)
    val dp9: Dp @Composable get() = dimensionResource(R.dimen.dp_9)
    val dp10: Dp @Composable get() = dimensionResource(R.dimen.dp_10)
    val dp11: Dp @Composable get() = dimensionResource(R.dimen.dp_11)
    val dp12: Dp @Composable get() = dimensionResource(R.dimen.dp_12)
    val dp13: Dp @Composable get() = dimensionResource(R.dimen.dp_13)
    val dp14: Dp @Composable get() = dimensionResource(R.dimen.dp_14)
    val dp15: Dp @Composable get() = dimensionResource(R.dimen.dp_15)
    val dp16: Dp @Composable get() = dimensionResource(R.dimen.dp_16)
    val dp17: Dp @Composable get() = dimensionResource(R.dimen.dp_17)
    val dp18: Dp @Composable get() = dimensionResource(R.dimen.dp_18)
    val dp19: Dp @Composable get() = dimensionResource(R.dimen.dp_19)
    val dp20: Dp @Composable get() = dimensionResource(R.dimen.dp_20)
    val dp21: Dp @Composable get() = dimensionResource(R.dimen.dp_21)
    val dp22: Dp @Composable get() = dimensionResource(R.dimen.dp_22)
    /**
     * The sequence skips some steps, such as 23 and 27. Adding one needs both a dimen resource of
     * that name and a matching getter here. Each getter references its R.dimen constant directly,
     * so a getter whose resource does not exist fails at build time.
     */
    val dp24: Dp @Composable get() = dimensionResource(R.dimen.dp_24)
    val dp25: Dp @Composable get() = dimensionResource(R.dimen.dp_25)
    val dp26: Dp @Composable get() = dimensionResource(R.dimen.dp_26)
    val dp28: Dp @Composable get() = dimensionResource(R.dimen.dp_28)
    val dp29: Dp @Composable get() = dimensionResource(R.dimen.dp_29)
    val dp30: Dp @Composable get() = dimensionResource(R.dimen.dp_30)
    val dp31: Dp @Composable get() = dimensionResource(R.dimen.dp_31)
    val dp32: Dp @Composable get() = dimensionResource(R.dimen.dp_32)
    val dp34: Dp @Composable get() = dimensionResource(R.dimen.dp_34)
    val dp36: Dp @Composable get() = dimensionResource(R.dimen.dp_36)
    val dp38: Dp @Composable get() = dimensionResource(R.dimen.dp_38)
    val dp40: Dp @Composable get() = dimensionResource(R.dimen.dp_40)
    val dp42: Dp @Composable get() = dimensionResource(R.dimen.dp_42)
    val dp44: Dp @Composable get() = dimensionResource(R.dimen.dp_44)
    val dp46: Dp @Composable get() = dimensionResource(R.dimen.dp_46)
    val dp48: Dp @Composable get() = dimensionResource(R.dimen.dp_48)
    val dp54: Dp @Composable get() = dimensionResource(R.dimen.dp_54)
    val dp58: Dp @Composable get() = dimensionResource(R.dimen.dp_58)
    val dp64: Dp @Composable get() = dimensionResource(R.dimen.dp_64)
    val dp70: Dp @Composable get() = dimensionResource(R.dimen.dp_70)
    val dp72: Dp @Composable get() = dimensionResource(R.dimen.dp_72)
    val dp80: Dp @Composable get() = dimensionResource(R.dimen.dp_80)
    val dp84: Dp @Composable get() = dimensionResource(R.dimen.dp_84)
    val dp88: Dp @Composable get() = dimensionResource(R.dimen.dp_88)
    val dp96: Dp @Composable get() = dimensionResource(R.dimen.dp_96)
    val dp116: Dp @Composable get() = dimensionResource(R.dimen.dp_116)
    val dp140: Dp @Composable get() = dimensionResource(R.dimen.dp_140)
    val dp145: Dp @Composable get() = dimensionResource(R.dimen.dp_145)
    val dp160: Dp @Composable get() = dimensionResource(R.dimen.dp_160)
    val dp164: Dp @Composable get() = dimensionResource(R.dimen.dp_164)
    val dp180: Dp @Composable get() = dimensionResource(R.dimen.dp_180)
    val dp200: Dp @Composable get() = dimensionResource(R.dimen.dp_200)
    val dp240: Dp @Composable get() = dimensionResource(R.dimen.dp_240)
    val dp280: Dp @Composable get() = dimensionResource(R.dimen.dp_280)
    val dp310: Dp @Composable get() = dimensionResource(R.dimen.dp_310)
    val dp330: Dp @Composable get() = dimensionResource(R.dimen.dp_330)
    val dp350: Dp @Composable get() = dimensionResource(R.dimen.dp_350)
    val dp420: Dp @Composable get() = dimensionResource(R.dimen.dp_420)
    val dp560: Dp @Composable get() = dimensionResource(R.dimen.dp_560)
    val dp620: Dp @Composable get() = dimensionResource(R.dimen.dp_620)

    /**
     * Text sizes go through the same Dp path. dimensionResource returns a Dp, .value takes its raw
     * float, and .sp wraps that float as a TextUnit in sp, so a lookup that resolves to 14.dp
     * becomes 14.sp. Fractional steps use an underscore in both names, so sp0_5 reads sp_0_5.
     */
    val sp0_5: TextUnit @Composable get() = dimensionResource(R.dimen.sp_0_5).value.sp
    val sp0_8: TextUnit @Composable get() = dimensionResource(R.dimen.sp_0_8).value.sp
    val sp1: TextUnit @Composable get() = dimensionResource(R.dimen.sp_1).value.sp
    val sp1_2: TextUnit @Composable get() = dimensionResource(R.dimen.sp_1_2).value.sp
    val sp1_4: TextUnit @Composable get() = dimensionResource(R.dimen.sp_1_4).value.sp
    val sp1_5: TextUnit @Composable get() = dimensionResource(R.dimen.sp_1_5).value.sp
    val sp1_6: TextUnit @Composable get() = dimensionResource(R.dimen.sp_1_6).value.sp
    /**
     * The fractional entries above stop at 1_6, and whole steps continue from here. Any size
     * between them has no getter and needs its own resource and property.
     */
    val sp5: TextUnit @Composable get() = dimensionResource(R.dimen.sp_5).value.sp
    val sp8: TextUnit @Composable get() = dimensionResource(R.dimen.sp_8).value.sp
    val sp9: TextUnit @Composable get() = dimensionResource(R.dimen.sp_9).value.sp
    val sp10: TextUnit @Composable get() = dimensionResource(R.dimen.sp_10).value.sp
    val sp11: TextUnit @Composable get() = dimensionResource(R.dimen.sp_11).value.sp
    val sp12: TextUnit @Composable get() = dimensionResource(R.dimen.sp_12).value.sp
    val sp13: TextUnit @Composable get() = dimensionResource(R.dimen.sp_13).value.sp
    val sp14: TextUnit @Composable get() = dimensionResource(R.dimen.sp_14).value.sp
    val sp15: TextUnit @Composable get() = dimensionResource(R.dimen.sp_15).value.sp
    val sp17: TextUnit @Composable get() = dimensionResource(R.dimen.sp_17).value.sp
    val sp18: TextUnit @Composable get() = dimensionResource(R.dimen.sp_18).value.sp
    val sp19: TextUnit @Composable get() = dimensionResource(R.dimen.sp_19).value.sp
    val sp20: TextUnit @Composable get() = dimensionResource(R.dimen.sp_20).value.sp
    val sp22: TextUnit @Composable get() = dimensionResource(R.dimen.sp_22).value.sp
    val sp24: TextUnit @Composable get() = dimensionResource(R.dimen.sp_24).value.sp
    val sp26: TextUnit @Composable get() = dimensionResource(R.dimen.sp_26).value.sp
    val sp28: TextUnit @Composable get() = dimensionResource(R.dimen.sp_28).value.sp
    /**
     * The sp list is sparser than the dp list, so a text size missing here has no getter even
     * where a dp getter with the same number exists. A dp getter cannot stand in for it, because
     * it returns Dp rather than TextUnit.
     */
    val sp32: TextUnit @Composable get() = dimensionResource(R.dimen.sp_32).value.sp
}
