/*
 * Lets the user pick one language from a list and returns it to the caller as an activity result.
 * initData reads the system language code and the incoming "data" id, builds the list from
 * LanguageUtils, and binds an adapter. Each row shows a flag image, the name, a subname chosen by
 * the language code, and a tick when its id matches the current one. A row click puts that row's
 * id into the result Intent under "data", sets RESULT_OK and closes the screen. mDatas is shared
 * by the adapter and the click handler, so a clicked position maps to the same entry that was
 * drawn.
 */
package com.fenrorex.tongsheng.language

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrorex.bridge.arouterservice.setting.SystemLanguageService
import com.fenrorex.model.common.image.strategyManager.ImagerStrategyManager
import com.fenrorex.record.util.LanguageUtils
import com.fenrorex.tongsheng.R
import com.fenrorex.travel3.common.activity.BaseActivity
import com.fenrorex.travel3.common.helper.PresenterHelper
import com.fenrorex.travel3.common.mvp.IPresenter
import com.fenrorex.travel3.common.utils.SkinManagerUtil
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.utils.ConfigUtils

class TongshenSelectLanguageActivity: BaseActivity<IPresenter>(), BaseQuickAdapter.OnItemClickListener {

    override fun initPresenter(): IPresenter = PresenterHelper()

    override fun initContextView(bundle: Bundle?): Int = R.layout.tongshen_modlule_select_language_layout

    override fun initTitle(): String = SkinManagerUtil.getString(R.string.recode_module_select_language)!!

    private var mRecyclerView : RecyclerView? = null

    private var mAdapter : BaseQuickAdapter<Language,BaseViewHolder>? =  null

    private var mDatas : List<Language> = mutableListOf()

    private var mCurrentLanguageId : Int? = null

    /**
     * Starts as "0" and is reset to "0" when the service returns an empty value, so the subname
     * switch always has a code to match.
     */
    private var language: String? = "0"

    override fun initData(bundle: Bundle?) {
        initView()
        language = SystemLanguageService.getSystemLanguage()
        if (TextUtils.isEmpty(language)) {
            language = "0"
        }
        // Defaults to 0 when the caller passes no extra, so the tick then appears only on a
        // language whose id is 0.
        mCurrentLanguageId = intent.getIntExtra("data", 0)
        // The !! throws if getAllLanguage returns null, which happens when LanguageUtils gives
        // null or no entries.
        mDatas = getAllLanguage()!!
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        mAdapter = object : BaseQuickAdapter<Language,BaseViewHolder>(R.layout.tongshen_module_select_language_item,mDatas) {
            override fun convert(helper: BaseViewHolder?, item: Language?) {
                val flag = ConfigUtils.getFlag(mContext, item!!.id!!)
                ImagerStrategyManager.newInstance().loadImagerByUrl(mContext,flag?.flag,helper?.getView<ImageView>(R.id.image_flag))
                helper?.setText(R.id.language_name,item.name)
                // A code with no branch, such as "5", leaves the subname text unset for that row.
                when(language) {
                    "0" -> helper?.setText(R.id.language_subname,flag?.subname_zh)
                    "1" -> helper?.setText(R.id.language_subname,flag?.subname_tw)
                    "2" -> helper?.setText(R.id.language_subname,flag?.subname_ja)
                    "3" -> helper?.setText(R.id.language_subname,flag?.subname_en)
                    "4" -> helper?.setText(R.id.language_subname,flag?.subname_ko)
                    "6" -> helper?.setText(R.id.language_subname,flag?.subname_vi)
                }
                // Shows the tick only when the ids are equal. For example, with current id 3, only
                // the item with id 3 shows it.
                if (mCurrentLanguageId == null ||  mCurrentLanguageId!! != item.id) {
                    helper?.setVisible(R.id.image_selected_flag,false)
                } else {
                    helper?.setVisible(R.id.image_selected_flag,true)
                }
            }
        }
        mRecyclerView?.adapter = mAdapter
        initListeners()

    }

    private fun initView() {
        mRecyclerView  =  findViewById<RecyclerView>(R.id.recyclerview)
    }

    private fun initListeners() {
        mAdapter?.setOnItemClickListener(this)
    }


    /**
     * The position indexes mDatas, the same list the adapter was built from.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val intent = Intent()
        intent.putExtra("data",mDatas[position].id)
        setResult(Activity.RESULT_OK,intent)
        killMyself()
    }

    /**
     * 获取所有的语言列表
     */
    private fun getAllLanguage(): List<Language>?{
        var languages:  SparseArray<Language>? = LanguageUtils.getLanguages(this)
        // Values are copied in SparseArray index order, which is ascending key order. A null array
        // counts as 0 entries.
        var count = if (languages != null) languages.size() else 0
        var list:ArrayList<Language>? = null
        if(count>0) {
            list = ArrayList<Language>()
            for(i in 0 until count){
                list.add(languages!!.valueAt(i))
            }
        }
        // Returns null, not an empty list, when there are no languages.
        return list
    }

}
