// Stand-in for the maker's common app library: its toast helper.
package com.fenrorex.travel3.common.utils

import android.widget.Toast
import com.fenrorex.travel3.common.initmanager.CommonInitManager

object UIUtils {
    fun showToast(text: String?) {
        CommonInitManager.application?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }
}
