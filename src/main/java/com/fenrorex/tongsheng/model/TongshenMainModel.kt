/*
 * Model for the main screen contract; it adds nothing to its base class.
 */
package com.fenrorex.tongsheng.model

import com.fenrorex.tongsheng.contract.TongShenMainContract

class TongshenMainModel : TongShenMainContract.TongshenMainModelApi() {


}
