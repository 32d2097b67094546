/*
 * Binds the model, presenter and activity bases of one MVP screen into a single contract. The
 * presenter is typed on the model and activity bases, and the activity base is typed on the
 * presenter. The presenter drives recording from two languages, and the activity receives
 * SpeakBean updates.
 */
package com.fenrorex.tongsheng.contract

import com.fenrorex.tongsheng.entity.SpeakBean
import com.fenrorex.travel3.common.activity.BaseActivity
import com.fenrorex.travel3.common.mvp.BasePresenter
import com.fenrorex.travel3.common.mvp.IModel
import com.fenrorex.universal.entity.language.Language

interface TongShenMainContract {
    abstract  class TongshenMainModelApi : IModel {
        /**
         * Empty by default, so model subclasses only override it when they hold something to
         * release.
         */
        override fun onDestroy() {}
    }

    abstract  class TongShenMainPresenterApi : BasePresenter<TongshenMainModelApi, TongShenMainActivityApi>() {
        abstract fun startRecord(firstLanguage: Language, secodeLanguage: Language)

        abstract fun stopRecord()

        abstract fun setRecordFilePath(filePath: String)
        abstract fun releaseRecode()

        abstract fun getRecordeStatus():Boolean
    }

    abstract  class TongShenMainActivityApi : BaseActivity<TongShenMainPresenterApi>(){
        public abstract fun updateSpeakData(bean: SpeakBean)

        public abstract fun hideMicLayout()
        public abstract fun getFirstLanguage():Int?
    }
}
