package com.fenrorex.tongsheng.entity

import java.io.Serializable

/**
 * Serializable, so any field added here must also be serializable.
 */
class RecordeBeanNew : Serializable {

    var id: Long? = null

    //录音标题
    var title: String? = null

    //录音文件地址
    var recodePath: String? = null

    //对应的文本内容地址
    var textPath: String? = null
    //文本内容
    var content : String? = null

    //录音时间
    var time: String? = null

    /**
     * Nullable but starts false, so null only occurs if it is assigned.
     */
    var isSelected :Boolean? =false
}
