// Stand-in for the maker's common app library: the do-nothing presenter of screens that have none.
package com.fenrorex.travel3.common.helper

import com.fenrorex.travel3.common.mvp.IPresenter

class PresenterHelper : IPresenter
