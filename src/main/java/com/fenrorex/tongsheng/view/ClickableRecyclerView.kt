package com.fenrorex.tongsheng.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that reports each tap on it, on a row or on empty space, to its [ClickListener].
 * Taps are read in dispatchTouchEvent, so rows that handle touches still count; a scroll is no tap,
 * a slow press still is.
 */
class ClickableRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    interface ClickListener {
        fun onClick(view: RecyclerView?)
    }

    private var mListener: ClickListener? = null

    private val mDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            performClick()
            return false
        }
    }).apply { setIsLongpressEnabled(false) }

    fun setmListener(listener: ClickListener?) {
        mListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        mDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /** A tap ends here, as does a click from accessibility or code. */
    override fun performClick(): Boolean {
        super.performClick()
        mListener?.onClick(this)
        return true
    }
}
