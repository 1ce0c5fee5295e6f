// Stand-in for Google Mobile Ads (AdMob), an ad service that is not rebuilt here: a request for an ad.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
