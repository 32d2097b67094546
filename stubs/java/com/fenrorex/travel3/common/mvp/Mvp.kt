// Stand-in for the maker's common app library: its model/presenter base types.
package com.fenrorex.travel3.common.mvp

interface IModel {
    fun onDestroy()
}

interface IPresenter

/** A presenter for model type [M] that talks to the view [mView]. */
abstract class BasePresenter<M, V> : IPresenter {
    var mView: V? = null
}
