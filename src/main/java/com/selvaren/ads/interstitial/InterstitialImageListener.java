/*
 * Connects a preload request to the InterstitialAd that made it, carrying the element and picture
 * URL so the ad can record what was loaded.
 */
package com.selvaren.ads.interstitial;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide's answer for a preloaded interstitial picture: loaded, the ad is ready to show; failed, the
 * listener is told.
 */
public class InterstitialImageListener implements RequestListener<Drawable>
{
    final InterstitialAd _ad;
    final AdsElement _element;
    final String _url;

    public InterstitialImageListener(InterstitialAd ad, AdsElement element, String url)
    {
        _ad = ad;
        _element = element;
        _url = url;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
    {
        // The ad's listener may be unset; a null GlideException yields the fixed text "Glide
        // error".
        if (_ad._listener != null)
            _ad._listener.adInterstitialFailedToLoad(e == null ? "Glide error" : e.getMessage());
        // Both callbacks return false, so Glide goes on to its target's normal handling.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
    {
        _ad.adLoaded(_element, _url);
        return false;
    }
}
