/*
 * Lists saved recording records and lets the user switch into a selection mode to delete them.
 * initData wires up the database helper, views, adapter and listeners, and onResume reloads every
 * record into mDatas, the same list the adapter displays. The current mode is held only in the
 * header's right-hand text: the edit label means browse mode and the cancel label means selection
 * mode. Both convert and onItemClick read that label to decide what to show and do. Deleting
 * removes each selected record's files, its database row and its list entry.
 */
package com.fenrorex.tongsheng.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrorex.tongsheng.R
import com.fenrorex.tongsheng.dao.helper.RecordBeanHelpler
import com.fenrorex.tongsheng.entity.RecordBean
import com.fenrorex.tongsheng.util.FileUtil
import com.fenrorex.travel3.common.activity.BaseActivity
import com.fenrorex.travel3.common.helper.PresenterHelper
import com.fenrorex.travel3.common.mvp.IPresenter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class TongshenHistoryActivity : BaseActivity<IPresenter>(), View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    override fun initPresenter(): IPresenter {
        return PresenterHelper()
    }

    private var mDataBaseHelper: RecordBeanHelpler?=null
    override fun initContextView(savedInstanceState: Bundle?): Int {
        return R.layout.tongsheng_mdule_history_layout
    }

    override fun initTitle(): String {
        return resources.getString(R.string.tongsheng_module_history_tile)
    }

    private var mRightTextBtn: TextView? = null
    /**
     * Order matters: initListeners assigns mAdapter's item listener and uses mAllSelected, both
     * lateinit, so initLayoutViews and initRecyclerView must run before it.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initBaseData()
        initLayoutViews()
        initRecyclerView()
        initListeners()
    }

    private fun initBaseData(){
        mDataBaseHelper= RecordBeanHelpler(applicationContext)
        // The anonymous TypeToken subclass keeps the generic ArrayList<String> type, so Gson can
        // build a list of strings in parseContent.
        type= object :TypeToken<ArrayList<String>>(){}

    }

    private lateinit var type:TypeToken<ArrayList<String>>
    /**
     * Relies on the type set in initBaseData, so it can only be called after initData.
     */
    fun parseContent(content:String?):ArrayList<String>{
        return mGson.fromJson<ArrayList<String>>(content,type.type)
    }

    private var mDatas: MutableList<RecordBean> = mutableListOf()
    /**
     * Refills the existing list in place rather than replacing it, because the adapter was built
     * around this same mDatas instance. It runs on every resume, so the list is reloaded each time
     * the screen returns.
     */
    private fun initHistoryData(){
        mDatas.clear()
        mDatas.addAll(mDataBaseHelper?.all!!)
        mAdapter?.notifyDataSetChanged()
    }

    private lateinit var mAdapter: BaseQuickAdapter<RecordBean,BaseViewHolder>
    private var mRecyclerView:RecyclerView?=null
    private lateinit var mAllSelected:TextView
    private lateinit var mDeletedButton:TextView
    private fun initLayoutViews(){
        mRecyclerView=findViewById(R.id.recyclerview)
        mAllSelected=findViewById(R.id.all_selected_button)
        mDeletedButton=findViewById(R.id.delete_button)
        mBottomContains=findViewById(R.id.bottom_constains)
    }


    private fun initListeners(){
        // With no records the tap does nothing. Otherwise it toggles the mode: entering selection
        // mode rebinds the rows so they show selection flags and reveals the bottom bar; leaving
        // it clears every selection, hides the bar and resets select-all.
        this.initRightText(resources.getString(R.string.tongshen_module_edit), View.OnClickListener {
            val textview=it as TextView
            if(mDatas.size==0) return@OnClickListener
            val str=textview.text.toString()
            if(str==resources.getString(R.string.tongshen_module_edit)){
                initRightText(resources.getString(R.string.tongshen_module_cancel),null)
                mAdapter.notifyDataSetChanged()
                mBottomContains.visibility=View.VISIBLE
            }
            else if(str==resources.getString(R.string.tongshen_module_cancel)){
                initRightText(resources.getString(R.string.tongshen_module_edit),null)
                for(child in mDatas){
                    child.isSelected=false
                }
                mAdapter.notifyDataSetChanged()
                mBottomContains.visibility=View.GONE
                mAllSelected.isSelected=false
            }
        })
        // The mode is read from this view's text, so it must point at the same header text that
        // initRightText updates.
        mRightTextBtn=findViewById<TextView>(R.id.common_module_header_layout_right_text)
        mAllSelected.setOnClickListener(this)
        mDeletedButton.setOnClickListener(this)
        mAdapter.onItemClickListener=this
    }

    @SuppressLint("StringFormatInvalid")
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.all_selected_button->{
                // Every record takes the inverse of the button's current state, then the button
                // flips. For example, if the button is unselected, all records become selected and
                // the button becomes selected.
                for(child in mDatas){
                    child.isSelected=!mAllSelected.isSelected
                }
                mAllSelected.isSelected=!mAllSelected.isSelected
                mAdapter.notifyDataSetChanged()
            }
            R.id.delete_button->{
                deleteData()
                mAllSelected.isSelected=false
                mAdapter.notifyDataSetChanged()
                // Once nothing is left, the screen returns to browse mode with the bar hidden.
                if(mDatas.size==0){
                    mBottomContains.visibility=View.GONE
                    initRightText(resources.getString(R.string.tongshen_module_edit,null),null)
                }
            }
        }
    }

    /**
     * 1.删除一条数据先删除其在手机本地的录音和文本
     * 2.删除其在数据库中的内容
     * 3.删除mDatas
     * */
    private fun deleteData(){
        val tempDatas= mutableListOf<RecordBean>()
        for(child in mDatas){
            if(child.isSelected){
                FileUtil.deleteFile(child.recodePath)
                FileUtil.deleteFile(child.textPath)
                mDataBaseHelper?.delete(child)
            }
        }
        // Selected records are gathered first and removed in a separate pass, so mDatas is never
        // changed while it is being iterated.
        for(child in mDatas){
            if(child.isSelected){
                tempDatas.add(child)
            }
        }
        for(child in tempDatas){
            mDatas.remove(child)
        }
    }

    /**
     * In browse mode, a tap opens the details screen with the record under the "data" extra. In
     * selection mode, it toggles that row and recomputes the select-all state.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val data:RecordBean=mDatas.get(position)
        val btnText=mRightTextBtn?.text.toString()
        when{
            btnText==resources.getString(R.string.tongshen_module_edit)  ->{
                val intent= Intent(mContext,RecordDetailsActivity::class.java)
                intent.putExtra("data",data)
                launchActivity(intent)
            }
            btnText==resources.getString(R.string.tongshen_module_cancel)->{
                data.isSelected= !data.isSelected
                mAdapter.notifyDataSetChanged()
                // Stays true only if no record is unselected. For example, with 3 of 3 selected
                // the button becomes selected; after deselecting one it is cleared.
                var tempSelectedAll=true
                for(child in mDatas){
                    if(!child.isSelected) {
                        tempSelectedAll=false
                        break
                    }
                }
                mAllSelected.isSelected=tempSelectedAll
            }
        }
    }

    override fun onResume() {
        super.onResume()
        initHistoryData()
    }

    private fun initRecyclerView(){
        mRecyclerView?.layoutManager=LinearLayoutManager(mContext)
        mAdapter=object : BaseQuickAdapter<RecordBean,BaseViewHolder>(R.layout.tongshen_module_file_manager_item,mDatas){

            // The flag icon is shown only in selection mode and mirrors the record's isSelected,
            // so rebinding after any selection change keeps the icons current.
            override fun convert(helper: BaseViewHolder?, item: RecordBean?) {
                helper?.setText(R.id.title,item?.title)
                helper?.setText(R.id.time,item?.time)
                val imageSelectedFlagIcon =helper?.getView<ImageView>(R.id.image_selected_flag)
                val curModel=mRightTextBtn?.text.toString()
                when{
                    curModel==resources.getString(R.string.tongshen_module_edit)  ->{
                        imageSelectedFlagIcon?.visibility=View.GONE
                    }
                    curModel==resources.getString(R.string.tongshen_module_cancel)->{
                        imageSelectedFlagIcon?.visibility=View.VISIBLE
                    }
                }
                imageSelectedFlagIcon?.isSelected=item?.isSelected!!
                val content=item?.content
                // Content is a JSON array of strings. The first two entries are shown on separate
                // lines; with fewer than two the text is cleared, as rows are reused.
                val contents=parseContent(content)
                if(contents.size<2){
                    helper?.setText(R.id.content,"")
                    return
                }
                helper?.setText(R.id.content,contents.get(0)+"\n"+contents.get(1))
            }
        }
        mRecyclerView?.adapter=mAdapter
    }

      /**
       * Shared by parseContent for every row bind.
       */
      private val mGson=Gson()
    private lateinit var mBottomContains:ConstraintLayout
}
