package com.ixmenia.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DeviceUtils {

    /**
     * @return true when no app on the device can open the SDK link's web page
     */
    public static boolean shouldHideSdkButton(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/"));
        // null when no installed activity handles the link.
        return intent.resolveActivity(context.getPackageManager()) == null;
    }
}
