package com.bumptech.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import java.io.InputStream;
import java.net.URL;

/* Stand-in for Glide (com.bumptech.glide): see Glide. */
public final class RequestBuilder<T> {
    private final Activity activity;
    private final String url;
    private RequestListener<T> listener;

    RequestBuilder(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Replaces the earlier listener here; Glide's addListener keeps earlier listeners as well.
     */
    public RequestBuilder<T> addListener(RequestListener<T> listener) {
        return listener(listener);
    }

    /**
     * No scaling here; Glide fits the decoded picture to the target.
     */
    public RequestBuilder<T> fitCenter() {
        return this;
    }

    public RequestBuilder<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** Loads the picture without showing it. */
    public void submit() {
        into(null);
    }

    public void into(ImageView view) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Drawable picture = null;
            String error = null;
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) picture = new BitmapDrawable(activity.getResources(), bitmap);
                else error = "not a picture: " + url;
            } catch (Exception e) {
                error = e.toString();
            }
            Drawable loaded = picture;
            GlideException failure = new GlideException(error);
            main.post(() -> deliver(loaded, failure, view));
        }).start();
    }

    @SuppressWarnings("unchecked")
    private void deliver(Drawable picture, GlideException failure, ImageView view) {
        if (picture == null) {
            // The target passed is null here, unlike Glide, which passes the request's target.
            if (listener != null) listener.onLoadFailed(failure, url, null, true);
        } else if (listener == null || !listener.onResourceReady((T) picture, url, null, DataSource.REMOTE, true)) {
            if (view != null) view.setImageDrawable(picture);
        }
    }
}
