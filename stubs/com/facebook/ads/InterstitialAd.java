// Stand-in for Facebook's Audience Network: a full-screen ad that never loads, so its listener
// is never called.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    /**
     * Does nothing, whereas the real ad requests one, so show() stays false.
     */
    public void loadAd() {
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
