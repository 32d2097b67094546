/*
 * A test screen that inflates the module test layout and wires two views: tapping the text view
 * opens TongShenMainActivity on top, and tapping the back view finishes this activity, returning
 * to whatever started it.
 */
package com.fenrorex.tongshen.test

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenrorex.tongsheng.R
import com.fenrorex.tongsheng.activity.TongShenMainActivity

class TongshenTestActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tongshen_module_test_layout)

        findViewById<TextView>(R.id.text).setOnClickListener {
            val intent=Intent(this,TongShenMainActivity::class.java)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.back).setOnClickListener {
            finish()
        }
    }
}
