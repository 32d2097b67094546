package com.fenrorex.tongsheng.entity

import java.io.Serializable

/**
 * Serializable, so any field added here must also be serializable.
 */
class RecordBean : Serializable {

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
     * Selection in the history list; starts false and is not stored in the database.
     */
    var isSelected :Boolean =false
}
