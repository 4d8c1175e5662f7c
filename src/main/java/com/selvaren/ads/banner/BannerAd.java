package com.selvaren.ads.banner;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAd implements HttpConnectionThread.HttpConnectionCallback {
    public static String HTTP_PACKAGE_FIELD_VERSION = "VERSION";
    public static String HTTP_PACKAGE_FIELD_ACTION = "ACTION";
    public static String HTTP_PACKAGE_FIELD_PACKAGENAME = "PACKAGE_NAME";
    public static String HTTP_PACKAGE_FIELD_PACKAGENAME_AD = "PACKAGE_NAME_AD";
    public static String HTTP_PACKAGE_FIELD_ADNAME = "AD_NAME";
    public static String HTTP_PACKAGE_FIELD_ADTYPE = "AD_PLACEMENT";
    public static String HTTP_PACKAGE_ACTION_ADIMPRESSION = "ADIMPRESSION";
    public static String HTTP_PACKAGE_ACTION_ADREQUEST = "ADREQUEST";
    public static String HTTP_PACKAGE_ACTION_ADCLICKED = "ADCLICKED";
    public static String HTTP_PACKAGE_ACTION_IMPRESSIOANANDADCLICKED = "ADIMPREANDCLICK";
    public static int HTTP_PACKAGE_ADTYPE_BANNER = 1;
    public static int HTTP_PACKAGE_ADTYPE_INTERSTITIAL = 2;
    final AppMarketHelper _appMarkets;
    final Shared _shared;
    final FrameLayout _parentLayout;
    final Activity _act;
    final String _adPlacementName;
    ArrayList<AdsElement> _bannersToDisplay;
    AdsElement _bannerElementOnScreen;
    int _bannerCurrentIndex;
    FetchJsonTask _asyncFetch;
    ImageView _bannerView;
    BannerAdListener _listener;
    boolean _loadBannerAfterInitialized;
    boolean isActivityOnScreen;
    boolean refreshBannerOnResume; // when true, onResume loads the next banner instead of only rescheduling the refresh
    int screenWinDP;

    // start loading the banner
    // contacts the server and get the list of banners from json
    // display banner once done if loadBanner was called
    public BannerAd(final Activity act, final FrameLayout parentLayout, String adPlacementName) {
        _act = act;
        _parentLayout = parentLayout;
        _shared = Shared.getSharedInstance(_act);
        _appMarkets = AppMarketHelper.getUtils(act, "", Utils.decryptStringWithXORFromHex("", ""), Utils.decryptStringWithXORFromHex("", ""));
        _adPlacementName = adPlacementName;
        _bannerCurrentIndex = _shared.getIntValue(Shared.SHARED_BANNERLIST_INDEX, 0);
        // get width of window in dp units
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float scrDensity = act.getResources().getDisplayMetrics().density;
        screenWinDP = (int) ((float) dm.widthPixels / scrDensity);

        initialize();
    }

    public void loadBanner() {
        if (_bannersToDisplay != null) {
            state = STATE_LOADING_BANNER;
            if (_bannerCurrentIndex < 0 || _bannerCurrentIndex >= _bannersToDisplay.size()) {
                _bannerCurrentIndex = 0;
            }
            _bannerView = new ImageView(_act);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            layoutParams.gravity = Gravity.CENTER;

            _bannerView.setAdjustViewBounds(true);
            _bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (_bannerElementOnScreen != null) {
                        _appMarkets.runProductPage(_act, _bannerElementOnScreen, new int[]{AppMarketHelper.MARKET_GOOGLE_PLAY,
                                AppMarketHelper.MARKET_SAMSUNG, AppMarketHelper.MARKET_AMAZON, AppMarketHelper.MARKET_HUAWEI});
                        new HttpConnectionThread(_act, BannerAd.this).execute(prepareJsonPackage(HTTP_PACKAGE_ACTION_ADCLICKED, _act.getPackageName(), _bannerElementOnScreen.getGooglePlayPackage(), _adPlacementName, HTTP_PACKAGE_ADTYPE_BANNER));
                        if (_listener != null) {
                            _listener.adBannerOnClick();
                        }
                    }
                    // load the next banner now
                    refreshBanner();
                }});

            _parentLayout.removeAllViews();
            _parentLayout.addView(_bannerView, layoutParams);

            // ask for the image to load onto imageview

            loadBannerIntoImageView(_bannerView);

        } else {
            // bannersToDisplay not initialized yet
            _loadBannerAfterInitialized = true; // set this to true so once its initialized the banner will load
        }
    }

    // spawn a task to fetch json, stuff will go on from there and application continues on
    private void downloadJSON() {
        if(_asyncFetch == null) {
            _asyncFetch = new FetchJsonTask(this);
            _asyncFetch.execute(
                    Utils.decryptStringWithXORFromHex("", "")
            );
        }
    }

    // if a connection fails to load we will call this
    final void failedToLoadBanner(String error) {
        if (_loadBannerAfterInitialized || state == STATE_LOADING_BANNER) {
            _loadBannerAfterInitialized = false;
            if (_listener != null) {
                _listener.adBannerFailedToLoad();
            }
        }
    }

    // called on constructor to get the json
    private void initialize() {
        if (weHaveValidJson()) {
            // json is still valid, so take it from shared preferences
            String jsonContent = _shared.getStringValue(Shared.SHARED_JSON, "");

            parseJSON(jsonContent);
        } else {
            // in order to load the banner we need this info
            downloadJSON();
        }

    }

    // check if advertisement belongs to our application
    private boolean isBannerAdOurApp(AdsElement element) {
        if (element.getGooglePlayPackage() != null && element.getGooglePlayPackage().compareTo(_act.getPackageName()) == 0) {
            return true;
        }
        if (element.getSamsungPackage() != null && element.getSamsungPackage().compareTo(_act.getPackageName()) == 0) {
            return true;
        }
        if (element.getAmazonPackage() != null && element.getAmazonPackage().compareTo(_act.getPackageName()) == 0) {
            return true;
        }
        return false;
    }

    private void loadBannerIntoImageView(final ImageView view) {
        AdsElement element = _bannersToDisplay.get(_bannerCurrentIndex);
        String path = element.getBannerPath320x50();

        // wide screens get the bigger banner when there is one
        if (screenWinDP > 720) {
            if (element.getBannerPath720x90() != null) {
                path = element.getBannerPath720x90();
            }
        }
        if (_act != null && !_act.isDestroyed() && !_act.isFinishing()) {
            Glide.with(_act)
                    .load(path)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .addListener(new RequestListener<Drawable>(){
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (state == STATE_BANNER_ONSCREEN_REFRESHING) {
                                // the banner on screen stays; the next refresh tries the one after
                                state = STATE_BANNER_ONSCREEN;
                                setUpRefresh();
                            }
                            failedToLoadBanner("Glide error");
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // banner done loading, show it
                            _bannerElementOnScreen = element;

                            showBanner(_bannerCurrentIndex, _bannersToDisplay.size());

                            return false;
                        }
                    })
                    .into(view);
        }
    }

    final void parseJSON(String json) {
        JSONObject newDoc = null;
        try {
            newDoc = JSONHelper.getJSONObject(json);
        } catch (JSONException e) {
            // failure to parse json
            failedToLoadBanner("json new JSONObject error");
            // delete the json time to force a redownload
            _shared.setLongValue(Shared.SHARED_JSON_TIME, 0);
        }

        if (newDoc != null) {
            // see if json is a new version or not
            int version = JSONHelper.getBannersListVersion(newDoc);
            if (version > 0) {
                int oldVersion = _shared.getIntValue(Shared.SHARED_BANNERLIST_LASTVERSION, -1);

                // if the old version is valid and the new version of our json is greater then reset the bannerCurrentIndex
                if (oldVersion != -1 && version > oldVersion) {
                    // reset bannerCurrentIndex and store the version so next run we compare to see which one is newer
                    setCurrentBannerIndex(0);
                    _shared.setIntValue(Shared.SHARED_BANNERLIST_LASTVERSION, version);
                } else if (oldVersion == -1) {
                    // first list: store its version so a newer one resets the index
                    _shared.setIntValue(Shared.SHARED_BANNERLIST_LASTVERSION, version);
                }

                // set the refresh rate of the banner
                int refresh = JSONHelper.getRefreshRate(newDoc);
                if (refresh > 0) {
                    refresh *= 1000;
                    _shared.setIntValue(Shared.SHARED_BANNER_REFRESH, refresh);
                }
                // get the array list of banners and their links
                _bannersToDisplay = JSONHelper.getBannersList(newDoc);
                if (_bannersToDisplay == null || _bannersToDisplay.size() == 0) {
                    if (_bannersToDisplay == null) {
                        failedToLoadBanner("banners list returns null");
                    } else {
                        failedToLoadBanner("banners to display size is " + _bannersToDisplay.size());
                    }
                    // delete the json time
                    _shared.setLongValue(Shared.SHARED_JSON_TIME, 0);
                    return;
                } else {
                    state = STATE_HAVEBANNERSLIST;

                    // loadBanner() was called before the list was ready, so load it now
                    if (_loadBannerAfterInitialized) {
                        _loadBannerAfterInitialized = false;
                        loadBanner();
                    }
                }
            } else {
                failedToLoadBanner("Banner list version is " + version);
                // delete the json time
                _shared.setLongValue(Shared.SHARED_JSON_TIME, 0);
            }
        } else {
            // delete the json time
            failedToLoadBanner("json new JSONObject returns null");
            _shared.setLongValue(Shared.SHARED_JSON_TIME, 0);
        }
        _asyncFetch = null;
    }

    Handler handlerRefresh;

    Runnable refreshRunnable = new Runnable() {
        public void run() {
            if (state == STATE_BANNER_ONSCREEN) {
                refreshBanner();
            }
        }
    };

    final void refreshBanner() {
        if (handlerRefresh != null) {
            handlerRefresh.removeCallbacks(refreshRunnable);
        }
        handlerRefresh = null;
        if (state == STATE_BANNER_ONSCREEN) {
            state= STATE_BANNER_ONSCREEN_REFRESHING;
            setCurrentBannerIndex(_bannerCurrentIndex + 1);
            loadBannerIntoImageView(_bannerView);
        }
    }

    // whenever the index is out of range we reset it, banners advertising this app are skipped
    // (once round the list at most, so a list of only this app's banners ends the search too)
    private void setCurrentBannerIndex(int index) {
        if(_bannersToDisplay == null) {return;}
        if (index < 0 || index > _bannersToDisplay.size() - 1) {
            index = 0;
        }
        AdsElement element = _bannersToDisplay.get(index);
        for (int skipped = 1; skipped < _bannersToDisplay.size() && isBannerAdOurApp(element); skipped++) {
            index++;
            if (index > _bannersToDisplay.size() - 1) {
                index = 0; // wrap around to the start of the list
            }
            element = _bannersToDisplay.get(index);
        }
        _shared.setIntValue(Shared.SHARED_BANNERLIST_INDEX, index);
        _bannerCurrentIndex = index;
    }

    int STATE_DONTHAVEBANNERSLIST = 0;
    int STATE_HAVEBANNERSLIST = 1;
    int STATE_LOADING_BANNER = 2;
    int STATE_BANNER_ONSCREEN = 4;
    int STATE_BANNER_ONSCREEN_REFRESHING = 5;

    int state = STATE_DONTHAVEBANNERSLIST;

    private void setUpRefresh() {
        if (handlerRefresh != null) {
            handlerRefresh.removeCallbacks(refreshRunnable);
        }
        handlerRefresh = new Handler();

        int refreshTime = _shared.getIntValue(Shared.SHARED_BANNER_REFRESH, CONSTS.BANNER_REFRESH_TIME);
        handlerRefresh.postDelayed(refreshRunnable, refreshTime);
    }

    final void showBanner(final int index, final int size) {
        // show banner now that it is done loading
        if (_listener != null) {
            _listener.adBannerOnShow(index, size);
        }

        // send the server an impression stat for the banner on screen
        state = STATE_BANNER_ONSCREEN;
        new HttpConnectionThread(_act, this).execute(prepareJsonPackage(HTTP_PACKAGE_ACTION_ADIMPRESSION, _act.getPackageName() ,_bannerElementOnScreen.getGooglePlayPackage(), _adPlacementName ,HTTP_PACKAGE_ADTYPE_BANNER));

        // set up refresh so banner will scroll onto next image
        setUpRefresh();
    }

    // check when json was updated, if past time we will update json
    private boolean weHaveValidJson() {
        long jsonTime = _shared.getLongValue(Shared.SHARED_JSON_TIME, 0);
        if (jsonTime != 0) {
            if (System.currentTimeMillis() - jsonTime <= CONSTS.JSON_VALIDITY_TIME) {
                return true;
            }
        }
        return false;
    }

    public String prepareJsonPackage(String action, String packageName, String packageNameAd, String adName, int adType) {
        JSONObject jsonPackage = new JSONObject();
        try {
            jsonPackage.put(HTTP_PACKAGE_FIELD_VERSION, 1);
            jsonPackage.put(HTTP_PACKAGE_FIELD_ACTION, action);
            jsonPackage.put(HTTP_PACKAGE_FIELD_PACKAGENAME, packageName);
            jsonPackage.put(HTTP_PACKAGE_FIELD_PACKAGENAME_AD, packageNameAd);
            jsonPackage.put(HTTP_PACKAGE_FIELD_ADNAME, adName);
            jsonPackage.put(HTTP_PACKAGE_FIELD_ADTYPE, adType);

        } catch (JSONException e) {
            return null;
        }

        return jsonPackage.toString();
    }

    public void onPause() {
        // no need to refresh the banner yet so we will disable our only timer
        if (handlerRefresh != null) {
            handlerRefresh.removeCallbacks(refreshRunnable);
        }
        handlerRefresh = null;

        isActivityOnScreen = false;
    }

    public void onResume() {
        if (state == STATE_BANNER_ONSCREEN) {
            if (refreshBannerOnResume) {
                refreshBannerOnResume = false; // make sure we dont do this again
                refreshBanner();
            } else {
                setUpRefresh(); // since we are not refreshing the banner we still need the code to do it
            }
        }
        isActivityOnScreen = true;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        _listener = listener;
    }

    @Override
    public void onHttpConnectionSuccess(String dataToSend) {

    }

    @Override
    public void onHttpConnectionFailed(int errorID, String dataToSend) {

    }
}
