// Stand-in for the maker's common app library: its resource lookup (no skins here, the app's own resources).
package com.fenrorex.travel3.common.utils

import com.fenrorex.travel3.common.initmanager.CommonInitManager

object SkinManagerUtil {
    fun getString(resId: Int): String? = CommonInitManager.application?.resources?.getString(resId)
}
