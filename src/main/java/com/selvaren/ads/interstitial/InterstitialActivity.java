/*
 * Builds its whole screen in code, a FrameLayout holding the ad picture with a close label pinned
 * to the top end corner, and loads the picture with Glide. Every exit (the close label, the back
 * key, a picture tap or a load failure) goes through answer, which sets the result once and
 * finishes.
 */
package com.selvaren.ads.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selvaren.brokenscreeneffect.R;

/**
 * The house interstitial on the whole screen, started by InterstitialAd for result 48484. Closing
 * it answers extra_backResult 1 (shown), a tap on the picture opens the advertised app's store
 * page and answers 2 (shown and clicked), and a picture that can't be loaded answers -1; the
 * answer carries the advertised package as extra_adPackageName.
 */
public class InterstitialActivity extends Activity
{
    String _gpPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // Kept in a field because answer returns it with every result, including when the picture
        // never loads.
        _gpPackage = i.getStringExtra("extra_gpPackage");
        AdsElement element = new AdsElement(null, null, null, null, Color.BLACK, _gpPackage,
                i.getStringExtra("extra_amPackage"), i.getStringExtra("extra_ssPackage"), i.getStringExtra(""));

        FrameLayout root = new FrameLayout(this);
        // The background colour comes from the intent, and is black when the extra is absent.
        root.setBackgroundColor(i.getIntExtra("extra_bckColor", Color.BLACK));
        ImageView picture = new ImageView(this);
        picture.setOnClickListener(v -> {
            // The markets are passed in this order: Google Play, Samsung, Amazon, Huawei.
            AppMarketHelper.getUtils(this, "", "", "").runProductPage(this, element, new int[]{AppMarketHelper.MARKET_GOOGLE_PLAY,
                    AppMarketHelper.MARKET_SAMSUNG, AppMarketHelper.MARKET_AMAZON, AppMarketHelper.MARKET_HUAWEI});
            answer(2);
        });
        root.addView(picture);
        TextView close = new TextView(this);
        close.setText(R.string.ad_close);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setPadding(32, 16, 32, 16);
        close.setOnClickListener(v -> answer(1));
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        Glide.with(this).load(i.getStringExtra("")).listener(new RequestListener<Drawable>()
        {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
            {
                // Returning true tells Glide the failure is handled, so the target's own error
                // handling is skipped.
                answer(-1);
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
            {
                // Returning false lets Glide put the drawable into the ImageView as usual.
                return false;
            }
        }).into(picture);
    }

    @Override
    public void onBackPressed()
    {
        answer(1);
    }

    final void answer(int backResult)
    {
        // Only the first answer counts: once the activity is finishing, a later tap or a late load
        // failure can't overwrite the result already set.
        if (isFinishing())
            return;
        setResult(RESULT_OK, new Intent().putExtra("extra_backResult", backResult).putExtra("extra_adPackageName", _gpPackage));
        finish();
    }
}
