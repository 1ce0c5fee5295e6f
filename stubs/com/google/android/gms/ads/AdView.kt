// Stand-in for Google Mobile Ads (AdMob), an ad service that is not rebuilt here: the banner view,
// which keeps the request it is given and shows no ad.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var adRequest: AdRequest? = null
        private set

    fun loadAd(adRequest: AdRequest) {
        this.adRequest = adRequest
    }
}
