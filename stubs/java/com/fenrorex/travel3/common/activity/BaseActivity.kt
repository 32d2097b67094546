// Stand-in for the maker's common app library: its base screen, a frame with the common header
// (back, title, right image or right text) around the screen's own layout.
package com.fenrorex.travel3.common.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.fenrorex.travel3.common.R
import com.fenrorex.travel3.common.mvp.IPresenter

abstract class BaseActivity<P : IPresenter?> : AppCompatActivity() {
    var mPresenter: P? = null
    lateinit var mContext: Context

    abstract fun initPresenter(): P

    /** The layout shown below the header. */
    abstract fun initContextView(savedInstanceState: Bundle?): Int

    abstract fun initTitle(): String

    abstract fun initData(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        mPresenter = initPresenter()
        setContentView(R.layout.common_module_base_layout)
        layoutInflater.inflate(initContextView(savedInstanceState), findViewById<FrameLayout>(R.id.common_module_content), true)
        // Screens may replace this listener.
        findViewById<View>(R.id.common_module_back).setOnClickListener { finish() }
        initHeader(initTitle())
        initData(savedInstanceState)
    }

    fun initHeader(title: String?) {
        findViewById<TextView>(R.id.common_module_header_layout_title).text = title
    }

    /** Shows the right image; a null listener keeps the one already set. */
    fun initRightImage(res: Int, listener: View.OnClickListener?) {
        val image = findViewById<ImageView>(R.id.common_module_header_layout_right_image)
        image.setImageResource(res)
        image.visibility = View.VISIBLE
        if (listener != null) image.setOnClickListener(listener)
    }

    /** Shows the right text; a null listener keeps the one already set. */
    fun initRightText(text: String?, listener: View.OnClickListener?) {
        val textView = findViewById<TextView>(R.id.common_module_header_layout_right_text)
        textView.text = text
        textView.visibility = View.VISIBLE
        if (listener != null) textView.setOnClickListener(listener)
    }

    fun initRrightTextColor(colorRes: Int) {
        findViewById<TextView>(R.id.common_module_header_layout_right_text)
            .setTextColor(ContextCompat.getColor(this, colorRes))
    }

    fun launchActivity(intent: Intent) {
        startActivity(intent)
    }

    fun launchActivityForResult(intent: Intent, requestCode: Int) {
        startActivityForResult(intent, requestCode)
    }

    fun killMyself() {
        finish()
    }
}
