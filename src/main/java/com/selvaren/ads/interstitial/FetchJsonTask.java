package com.selvaren.ads.interstitial;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the interstitial list off the main thread. A fetched list is stored with its time, so
 * it is used again while it is valid, then parsed; a failed fetch tells the ad and lets it fetch
 * again.
 */
public class FetchJsonTask extends AsyncTask<String, Void, String>
{
    final InterstitialAd _ad;

    public FetchJsonTask(InterstitialAd ad)
    {
        _ad = ad;
    }

    @Override
    protected String doInBackground(String... url)
    {
        try (InputStream in = new URL(url[0]).openStream())
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toString("utf-8");
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String json)
    {
        if (json == null)
        {
            _ad._asyncFetch = null;
            _ad.failedToLoadInterstitialList("json download error");
            return;
        }
        _ad._shared.setStringValue(Shared.SHARED_JSON, json);
        _ad._shared.setLongValue(Shared.SHARED_JSON_TIME, System.currentTimeMillis());
        _ad.parseJSON(json);
    }
}
