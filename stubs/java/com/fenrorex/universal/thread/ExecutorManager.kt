// Stand-in for the maker's base framework library: its shared thread pool.
package com.fenrorex.universal.thread

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExecutorManager {
    private val common: ExecutorService by lazy { Executors.newCachedThreadPool() }

    fun build(): ExecutorManager = this

    fun getCommonThread(): ExecutorService = common
}
