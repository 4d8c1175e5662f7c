package com.selvaren.ads.banner;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

// fetches the banner list off the main thread; a fetched list is stored with its time and parsed,
// a failed fetch tells the banner and lets it fetch again
public class FetchJsonTask extends AsyncTask<String, Void, String> {
    final BannerAd _banner;

    public FetchJsonTask(BannerAd banner) {
        _banner = banner;
    }

    @Override
    protected String doInBackground(String... url) {
        try (InputStream in = new URL(url[0]).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("utf-8");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String json) {
        if (json == null) {
            _banner._asyncFetch = null;
            _banner.failedToLoadBanner("json download error");
            return;
        }
        _banner._shared.setStringValue(Shared.SHARED_JSON, json);
        _banner._shared.setLongValue(Shared.SHARED_JSON_TIME, System.currentTimeMillis());
        _banner.parseJSON(json);
    }
}
