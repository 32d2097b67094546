/*
 * Mutable data class holding two result strings and a boolean flag.
 */
package com.fenrorex.tongsheng.entity

data class SpeakBean(var firstResult :String,var secodeResult:String,var flag:Boolean)
