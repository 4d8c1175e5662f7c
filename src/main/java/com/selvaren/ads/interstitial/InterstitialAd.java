package com.selvaren.ads.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAd implements HttpConnectionThread.HttpConnectionCallback
{

    //region variables
    //final
    public Activity _act;
    final Shared _shared;
    final AppMarketHelper _appMarkets;
    public final String _adPlacement;
    final int screenWidthDP;
    final int screenHeighDP;

    //no-null
    public static final int STATE_DONTHAVEINTERSTITIALLIST = 0;
    public static final int STATE_HAVEINTERSTITIALSLIST = 1;
    public static final int STATE_INTERSTITIAL_LOADING = 2;
    public static final int STATE_INTERSTITIAL_LOADED = 4;
    public static final int STATE_INTERSTITIAL_ONSCREEN = 5;
    public int state = STATE_DONTHAVEINTERSTITIALLIST;

    boolean _areWeTablet;
    boolean _loadInterstitialAfterInitialized;
    boolean _showInterstitialOnResume;
    boolean _isActivityOnScreen;

    FetchJsonTask _asyncFetch;
    ArrayList<AdsElement> _interstitialsToDisplay;

    InterstitialListener _listener;
    AdsElement _loadedInterstitial;
    String _loadedURL;
    public int _interstitialCurrentIndex;
    //endregion

    //region Httppackage
    public static final int ACTIVITY_RESULT_ID = 48484;

    //http info
    public static int HTTP_PACKAGE_ADTYPE_BANNER = 1;
    public static int HTTP_PACKAGE_ADTYPE_INTERSTITIAL = 2;

    public static String HTTP_PACKAGE_ACTION_ADREQUEST = "ADREQUEST";
    public static String HTTP_PACKAGE_ACTION_ADCLICKED = "ADCLICKED";

    public static String HTTP_PACKAGE_ACTION_ADIMPRESSION = "ADIMPRESSION";
    public static String HTTP_PACKAGE_ACTION_IMPRESSIOANANDADCLICKED = "ADIMPREANDCLICK";

    public static String HTTP_PACKAGE_FIELD_PACKAGENAME = "PACKAGE_NAME";
    public static String HTTP_PACKAGE_FIELD_PACKAGENAME_AD = "PACKAGE_NAME_AD";
    public static String HTTP_PACKAGE_FIELD_ADTYPE = "AD_PLACEMENT";
    public static String HTTP_PACKAGE_FIELD_ACTION = "ACTION";
    public static String HTTP_PACKAGE_FIELD_ADNAME = "AD_NAME";
    public static String HTTP_PACKAGE_FIELD_VERSION = "VERSION";
    //endregion

    //region constructor/initialization

    public InterstitialAd(Activity act, String adPlacement)
    {
        _act = act;
        _shared = Shared.getSharedInstance(_act);

        _appMarkets = AppMarketHelper.getUtils(_act,
                "",
                Utils.decryptStringWithXORFromHex("","") ,
                Utils.decryptStringWithXORFromHex("","")) ;

        //
        _adPlacement = adPlacement;

        //intersttitial current index
        _interstitialCurrentIndex = _shared.getIntValue(Shared.SHARED_BANNERLIST_INDEX, 0);

        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //screen info
        float density = act.getResources().getDisplayMetrics().density;
        screenWidthDP = (int) (dm.widthPixels / density);
        screenHeighDP = (int) (dm.heightPixels / density);
        //if it´s a tablet (smallest side over 600dp)
        _areWeTablet = Math.min(screenWidthDP, screenHeighDP) > 600;

        initialize();
    }


    //adloaded
    final void adLoaded(AdsElement element, String url)
    {
        state = STATE_INTERSTITIAL_LOADED;
        _loadedInterstitial = element;
        _loadedURL = url;


        if(_listener != null)
            _listener.adInterstitialLoaded();

    }
    //endregion

    //region initialization
    //if we have a valid json, pass it to parsejson or download it
    private void initialize()
    {
        if(!weHaveValidJson())
            downloadJSON();
        else
            parseJSON(_shared.getStringValue(Shared.SHARED_JSON, ""));
    }
    //endregion

    //region utils

    //download json
    private void downloadJSON()
    {
        if(_asyncFetch == null)
        {
            //fetch the json from the server
            _asyncFetch = new FetchJsonTask(this);
            _asyncFetch.execute(Utils.decryptStringWithXORFromHex("", ""));
        }
    }

    //test if the ad is to our app
    private boolean isInterstitialAdOurApp(AdsElement ele)
    {
        if(ele.getGooglePlayPackage() != null)
            if(ele.getGooglePlayPackage().compareTo(_act.getPackageName()) == 0 )
                return true;

        if(ele.getSamsungPackage() != null)
            if(ele.getSamsungPackage().compareTo(_act.getPackageName()) == 0 )
                return true;

        if(ele.getAmazonPackage() != null)
            if(ele.getAmazonPackage().compareTo(_act.getPackageName()) == 0 )
                return true;

        return false;
    }
    //endregion


    //region JSON stuff

    //parse json
    final void parseJSON(String json)
    {
        JSONObject jsonAds = null;

        //create a JSON object
        try
        {
            jsonAds = JSONHelper.getJSONObject(json);

        }
        catch (JSONException e1)
        {
            //error, we have an error generating the new Json
            failedToLoadInterstitialList("json new JSONObject error");
            _shared.setLongValue(Shared.SHARED_JSON_TIME, 0);
            jsonAds = null;
        }

        //check if array is valid
        if(jsonAds == null)
        {
            failedToLoadInterstitialList("json new JSONObject returns null");
            _shared.setLongValue(Shared.SHARED_JSON_TIME, 0);
            _asyncFetch = null;
            return;
        }
        //check bannerFile version
        int bannerlLstVersion = JSONHelper.getBannersListVersion(jsonAds);

        //if banner list version is not valid, wait for another
        if(bannerlLstVersion <= 0)
        {
            failedToLoadInterstitialList("Banner list version is " + bannerlLstVersion);
            _shared.setLongValue(Shared.SHARED_JSON_TIME, 0);
            _asyncFetch = null;
            return;
        }

        //we has a new banner file
        //check if the version we had is older and then reset the current index of the banner so the new
        //ones start at the beginning of the list
        if(bannerlLstVersion > 0)
        {
            //get current saved version
            int lastVersion = _shared.getIntValue(Shared.SHARED_BANNERLIST_LASTVERSION, -1);

            //if we have a saved last version and it is older than the new one, reset current index and update last version
            if(lastVersion != -1)
            {
                if(bannerlLstVersion > lastVersion)
                {
                    _interstitialCurrentIndex = 0;
                    _shared.setIntValue(Shared.SHARED_BANNERLIST_LASTVERSION, bannerlLstVersion);
                }
            }
            //first list: save its version so a newer one resets the index
            else
                _shared.setIntValue(Shared.SHARED_BANNERLIST_LASTVERSION, bannerlLstVersion);
        }

        //get itnerstititials list array
        _interstitialsToDisplay = JSONHelper.getBannersList(jsonAds);

        //is there is not JSON array
        if(_interstitialsToDisplay == null || _interstitialsToDisplay.size() == 0)
        {
            if(_interstitialsToDisplay == null)
                failedToLoadInterstitialList("banners list returns null");
            else
                failedToLoadInterstitialList("banners to display size is " + _interstitialsToDisplay.size());

            _shared.setLongValue(Shared.SHARED_JSON_TIME, 0);
            return;
        }

        //program the next banner
        setCurrentBannerIndex(_interstitialCurrentIndex);

        //parsed successfully the interstitails list
        state = STATE_HAVEINTERSTITIALSLIST;
        if(_listener != null)
            _listener.adInitializedSuccess();

        if(_loadInterstitialAfterInitialized)
        {
            _loadInterstitialAfterInitialized = false;
            loadInterstitial();
        }

        _asyncFetch = null;
    }

    //setting the current index
    public void setCurrentBannerIndex(int index)
    {
        if(_interstitialsToDisplay == null)
            return;

        //if we reach the end of the list, reset to zero
        if (index < 0 || index > _interstitialsToDisplay.size() - 1)
            index = 0;

        //get the json element
        AdsElement ele = _interstitialsToDisplay.get(index);
        //test! if we are programming next banner to our app, if so, pass to the next one
        //(once round the list at most, so a list of only our app ends the search too)
        for(int skipped = 1; skipped < _interstitialsToDisplay.size() && isInterstitialAdOurApp(ele); skipped++)
        {
            index++;
            if(index > _interstitialsToDisplay.size() - 1)
                index = 0;
            ele = _interstitialsToDisplay.get(index);
        }

        //write current JSON index to shared Preferences
        _shared.setIntValue(Shared.SHARED_BANNERLIST_INDEX, index);

        //set the current JSON index
        _interstitialCurrentIndex = index;
    }

    //check if we have a valid json
    private boolean weHaveValidJson()
    {
        long minJSONvalidTime = _shared.getLongValue(Shared.SHARED_JSON_TIME, 0);
        if(minJSONvalidTime == 0)
            return false;

        long now = System.currentTimeMillis();

        return (now - minJSONvalidTime) <= CONSTS.JSON_VALIDITY_TIME;
    }
    //endregion

    //region public methods/callbacks

    //if we failed to load the interstitial list
    public void failedToLoadInterstitialList(String error)
    {
        //if someone is waiting for the initialization, tell them to stop waiting
        if(_loadInterstitialAfterInitialized)
        {
            _loadInterstitialAfterInitialized = false;
            //send a callback to the app to indicate that initialization failed
            if(_listener != null)
                _listener.adInitializedFailed(error);
        }

    }

    //returns true if have banner to show
    public boolean isAdLoaded()
    {
        return _loadedInterstitial != null;
    }

    //checks if we have all the necessary JSON loaded, so we can show the banner
    public boolean isInitialized()
    {
        return state > STATE_DONTHAVEINTERSTITIALLIST;
    }

    public void loadInterstitial()
    {
        if(_interstitialsToDisplay != null)
        {
            //set the state as whe are loading the interstitial
            state = STATE_INTERSTITIAL_LOADING;
            _loadedInterstitial = null;
            _loadedURL = null;

            //get the correct resource
            if(_interstitialCurrentIndex < 0 || _interstitialCurrentIndex >= _interstitialsToDisplay.size())
                _interstitialCurrentIndex = 0;

            //get current element
            AdsElement ele = _interstitialsToDisplay.get(_interstitialCurrentIndex);
            //prepare vars
            String url = ele.getPortraitSmall();
            //if we are in landcape
            boolean inLandscape = _act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? true: false;
            //if we are a landscape
            if(inLandscape)
            {
                //if we are in a large screen, if have landcape image, use it
                if(_areWeTablet && ele.getLandscapeLargeURL() != null)
                    url = ele.getLandscapeLargeURL();
                    //..else if we have a landcape small, use it
                else if(ele.getLandscapeSmall() != null)
                    url = ele.getLandscapeSmall();
                //..else we have neither picture, so use portrait
            }
            //if we are in portraite
            else
            {
                //if we are in a large screen, if have portrait large image use it
                if (_areWeTablet && ele.getPortraitLargeURL() != null)
                    url = ele.getPortraitLargeURL();
                //..else use portrait screen by defautl
            }

            //load the URL
            if (_act == null || _act.isDestroyed() || _act.isFinishing()) {
                // activity is destroyed
            }else {
                Glide.with(_act)
                        .load(url)
                        .listener(new InterstitialImageListener(this, ele, url))
                        .submit();
            }
        }
        else
        {
            //set that we we want to load a banner as soon as the initialization is complete
            _loadInterstitialAfterInitialized = true;
        }
    }


    //on pause
    public void onPause()
    {
        _isActivityOnScreen = false;
    }

    //on resume
    public void onResume()
    {
        _isActivityOnScreen = true;
        if(_showInterstitialOnResume)
        {
            _showInterstitialOnResume = false;
            showInterstitial();
        }
    }

    //listener
    public void setInterstitialAdListener(InterstitialListener listener)
    {
        _listener = listener;
    }

    //show interstitial ad
    //can only show it if we are the app is on the screen
    public boolean showInterstitial()
    {
        //if we already have an interstitial not on fullscreen and the app is on the foreground
        if(isAdLoaded() &&  !_act.isFinishing())
        {
            //if we are on screen to show it
            if(_isActivityOnScreen)
            {
                Intent i = new Intent(_act, InterstitialActivity.class);
                i.putExtra("", _loadedURL);
                i.putExtra("extra_gpPackage", _loadedInterstitial.getGooglePlayPackage());
                i.putExtra("extra_amPackage", _loadedInterstitial.getAmazonPackage());
                i.putExtra("extra_ssPackage", _loadedInterstitial.getSamsungPackage());
                i.putExtra("", _loadedInterstitial.getHuaweiID());
                i.putExtra("extra_bckColor", _loadedInterstitial.getInterstitialBckColor());
                _act.startActivityForResult(i,ACTIVITY_RESULT_ID);

                state = STATE_INTERSTITIAL_ONSCREEN;
                return true;
            }
            else
                //set flag to show it on resume
                _showInterstitialOnResume = true;
        }

        //if we are here, it´s false
        return false;
    }

    //on activity result
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //request result id
        if(requestCode == ACTIVITY_RESULT_ID)
        {
            //result code ok
            if(resultCode == Activity.RESULT_OK)
            {
                if(data == null)
                {
                    state = STATE_INTERSTITIAL_LOADED;
                    return;
                }

                int typeOfResalt = data.getIntExtra("extra_backResult", -1);
                //if we get back something -1, mean that was an error
                if(typeOfResalt == -1)
                    state = STATE_INTERSTITIAL_LOADED;
                    //if the result was an impression or an impression and click
                else if(typeOfResalt == 1 || typeOfResalt == 2)
                {
                    //set current banner index
                    setCurrentBannerIndex(_interstitialCurrentIndex + 1);
                    //try to load next banner
                    loadInterstitial();

                    //get the imformation about the ad
                    String adPAckage = data.getStringExtra("extra_adPackageName");

                    //http call
                    //runs on another thread, onHttpConnectionFailed gets called when connection failed
                    new HttpConnectionThread(_act, this).
                            execute(prepareJsonPackage(typeOfResalt == 1 ? HTTP_PACKAGE_ACTION_ADIMPRESSION : HTTP_PACKAGE_ACTION_IMPRESSIOANANDADCLICKED,
                                    _act.getPackageName(), adPAckage == null ? "" : adPAckage, _adPlacement, HTTP_PACKAGE_ADTYPE_INTERSTITIAL));

                    if(_listener != null)
                        _listener.adDisplayed();
                }
                else
                    state = STATE_INTERSTITIAL_LOADED;
            }
        }
    }
    //endregion

    //region http section
    //prepare json for http
    public String prepareJsonPackage(String action, String packageName, String packageADName, String placement, int adTypeInt)
    {
        JSONObject json = new JSONObject();

        try {
            json.put(HTTP_PACKAGE_FIELD_VERSION,1);
            json.put(HTTP_PACKAGE_FIELD_ACTION,action);
            json.put(HTTP_PACKAGE_FIELD_PACKAGENAME,packageName);
            json.put(HTTP_PACKAGE_FIELD_PACKAGENAME_AD,packageADName);
            json.put(HTTP_PACKAGE_FIELD_ADNAME,placement);
            json.put(HTTP_PACKAGE_FIELD_ADTYPE,adTypeInt);
        }
        catch (JSONException e)
        {
            return null;
        }

        return json.toString();
    }

    @Override
    public void onHttpConnectionSuccess(String message)
    {
        //we don´t need to parse. It´s ok
    }

    @Override
    public void onHttpConnectionFailed(int action, String message)
    {
        //nothing
    }
    //endregion

}
