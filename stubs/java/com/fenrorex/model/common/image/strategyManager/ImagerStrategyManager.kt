// Stand-in for the maker's image loading library: loads the image a url names (e.g. android.resource://) into a view.
package com.fenrorex.model.common.image.strategyManager

import android.content.Context
import android.net.Uri
import android.widget.ImageView

class ImagerStrategyManager {
    fun loadImagerByUrl(context: Context?, url: String?, imageView: ImageView?) {
        imageView?.setImageURI(url?.let { Uri.parse(it) })
    }

    companion object {
        fun newInstance() = ImagerStrategyManager()
    }
}
