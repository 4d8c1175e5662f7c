package com.bumptech.glide;

import android.app.Activity;

/**
 * Stand-in for the Glide image loader, for the house ads: it downloads the URL on a background
 * thread, decodes it, and hands the picture to the listener and the ImageView on the main thread.
 * No cache.
 */
public final class Glide {
    public static RequestManager with(Activity activity) {
        return new RequestManager(activity);
    }
}
