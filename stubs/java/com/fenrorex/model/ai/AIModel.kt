// Stand-in for the maker's AI services library: its start-up, which configures remote speech and
// translation services. Nothing remote exists here, so there is nothing to set up.
package com.fenrorex.model.ai

import android.content.Context

object AIModel {
    fun initModel(context: Context, flag1: Boolean, type: Int, flag2: Boolean, flag3: Boolean) {
    }
}
