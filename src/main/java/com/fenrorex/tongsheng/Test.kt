/*
 * An empty activity that only runs the base onCreate and sets no layout.
 */
package com.fenrorex.tongsheng

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class Test : AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
