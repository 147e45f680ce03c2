// Stand-in for Facebook's Audience Network: a banner that stays an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Does nothing; the real banner requests an ad here.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
