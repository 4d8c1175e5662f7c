/*
 * Opens a store page for an advertised app or for the publisher, trying stores in an order the
 * caller chooses. One shared instance, made by getUtils, records at construction which store apps
 * are installed and keeps a fallback web address; every getUtils call also refreshes the publisher
 * name and seller link. runProductPage and runDeveloperPage walk an int[] of MARKET_* ids, skip
 * stores that are not installed, and call a per-store helper that first tries the store app's own
 * link and then, for every product page and some developer pages, a web link. If nothing opens,
 * the fallback address is launched.
 */
package com.selvaren.ads.interstitial;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class AppMarketHelper {

    /**
     * Created lazily by the first getUtils call and then reused, so the install flags and backup
     * address reflect that first call.
     */
    private static AppMarketHelper _appMarkets = null;

    /**
     * Values callers put in the markets array; array order is the order of preference.
     */
    public static final int MARKET_GOOGLE_PLAY = 0;
    public static final int MARKET_SAMSUNG = 1;
    public static final int MARKET_AMAZON = 2;
    public static final int MARKET_HUAWEI = 3;

    /**
     * Computed once in the constructor and never refreshed, so a store installed or removed later
     * is not noticed while this instance lives.
     */
    private final boolean isGooglePlayInstalled;
    private final boolean isAmazonStoreInstalled;
    private final boolean isSamsungStoreInstalled;
    private final boolean isHuaweiStoreInstalled;
    /**
     * Set only by the constructor, so the backupWWW passed to later getUtils calls is ignored.
     */
    private final String _backupWWW;
    /**
     * Overwritten on every getUtils call. The Google Play and Amazon developer pages both build
     * their URLs from this value.
     */
    private String _googlePlayDeveloperName;
    private String _samsungSellerDeepLink;


    /**
     * Asks PackageManager for the package's info and treats NameNotFoundException as not
     * installed. Null names and names of three characters or fewer return false without a lookup,
     * so "abc" is reported missing. The flag value 1 is PackageManager.GET_ACTIVITIES.
     */
    public static boolean isPackageInstalled(String packageName, Context context)
    {
        if (packageName==null || packageName.length()<=3)
            return false;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 1);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True if the element's Samsung, Google Play or Amazon package is installed. The Huawei id is
     * not checked, and a null package counts as not installed.
     */
    public static boolean isProductInstalled(Context context, AdsElement _adsElement){
        boolean isSamsungInstalled = isPackageInstalled(_adsElement.getSamsungPackage(),context);
        boolean isGoogleInstalled = isPackageInstalled(_adsElement.getGooglePlayPackage(),context);
        boolean isAmazonInstalled = isPackageInstalled(_adsElement.getAmazonPackage(),context);

        if(isSamsungInstalled || isGoogleInstalled || isAmazonInstalled)
            return true;
        else
            return false;
    }

    /**
     * The Samsung flag is true if either of the two known Samsung store package names is present.
     */
    private AppMarketHelper(Context context, String backupWWW)
    {
        isGooglePlayInstalled = isPackageInstalled(GOOGLE_PLAY_PACKAGE_NAME, context);
        isAmazonStoreInstalled = isPackageInstalled(AMAZON_PACKAGE_NAME, context);
        isSamsungStoreInstalled = isPackageInstalled(SAMSUNG_STORE_PACKAGE_NAME, context) || isPackageInstalled(SAMSUNG_STORE_PACKAGE_NAME2, context);
        isHuaweiStoreInstalled = isPackageInstalled(HUAWEI_STORE_PACKAGE_NAME, context);

        _backupWWW = backupWWW;
    }

    /**
     * Only the first call constructs the instance, so its context and backupWWW are the ones used.
     * Every call, including the first, then overwrites the developer name and seller deep link, so
     * the most recent caller's values win.
     */
    public static AppMarketHelper getUtils(Context context,String samsungSellerDeepLink, String googlePlayDeveloperName, String backupWWW)
    {
        if (_appMarkets == null)
        {
            _appMarkets = new AppMarketHelper(context,backupWWW);
        }
        _appMarkets._googlePlayDeveloperName = googlePlayDeveloperName;
        _appMarkets._samsungSellerDeepLink = samsungSellerDeepLink;

        return _appMarkets;
    }

    private static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";
    private static final String AMAZON_PACKAGE_NAME = "com.amazon.mShop.android";
    private static final String SAMSUNG_STORE_PACKAGE_NAME = "com.sec.android.app.sns3";
    private static final String SAMSUNG_STORE_PACKAGE_NAME2 = "com.sec.android.app.samsungapps";
    private static final String HUAWEI_STORE_PACKAGE_NAME = "";

    /**
     * App-scheme prefixes are handed to an installed store app, and https prefixes are the web
     * fallback. The product id or developer name is appended directly.
     */
    private static final String GOOGLE_STORE_ANDROID_PRODUCT_URL_PREFIX = "market://details?id=";
    private static final String GOOGLE_STORE_BROWSER_PRODUCT_URL_PREFIX = "https://play.google.com/store/apps/details?id=";
    private static final String GOOGLE_STORE_BROWSER_SELLERPAGE_URL_PREFIX = "https://play.google.com/store/apps/developer?id=";
    private static final String GOOGLE_STORE_ANDROID_SELLERPAGE_URL_PREFIX = "market://search?q=pub:";

    private static final String AMAZON_STORE_ANDROID_PRODUCT_URL_PREFIX = "amzn://apps/android?p=";
    private static final String AMAZON_STORE_BROWSER_PRODUCT_URL_PREFIX = "";
    private static final String AMAZON_STORE_BROWSER_SELLERPAGE_URL_PREFIX = "";
    private static final String AMAZON_STORE_ANDROID_SELLERPAGE_URL_PREFIX = "amzn://apps/android?s=";
    /**
     * Appended after the developer name in both Amazon seller-page URLs.
     */
    private static final String AMAZON_STORE_SELLERPAGE_URL_SUFIX = "&showAll=1";

    private static final String SAMSUNG_STORE_BROWSER_PRODUCT_URL_PREFIX = "https://apps.samsung.com/appquery/appDetail.as?appId=";
    private static final String SAMSUNG_STORE_ANDROID_PRODUCT_URL_PREFIX = "samsungapps://ProductDetail/";
    private static final String SAMSUNG_STORE_ANDROID_SELLERPAGE_URL_PREFIX = "samsungapps://SellerDetail/";

    private static final String HUAWEI_STORE_BROWSER_PRODUCT_URL_PREFIX = "https://appgallery.cloud.huawei.com/marketshare/app/";
    private static final String HUAWEI_STORE_ANDROID_PRODUCT_URL_PREFIX = "appmarket://details?id=";


    private boolean runAmazonProductPage(Context context, String productID)
    {
        if (productID!=null && productID.length()>=3)
        {
            Uri url = Uri.parse(AMAZON_STORE_ANDROID_PRODUCT_URL_PREFIX + productID);
            Intent intent=new Intent(Intent.ACTION_VIEW, url);
            PackageManager pm = context.getPackageManager();
            // Lists every activity that can view this URI. Only one belonging to the store's own
            // package is used, so a browser or other handler never gets the app link.
            final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo info : matches) {
                if(info.activityInfo.applicationInfo.packageName.equals(AMAZON_PACKAGE_NAME)){
                    ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                    // NEW_TASK is required when starting an activity from a non-Activity context.
                    // CLEAR_TOP and RESET_TASK_IF_NEEDED bring the store's task forward cleanly
                    // rather than stacking on it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(cn);
                    context.startActivity(intent);
                    return true;
                }
            }
            Uri url2 = Uri.parse(AMAZON_STORE_BROWSER_PRODUCT_URL_PREFIX + productID);
            Intent intent2 = new Intent(Intent.ACTION_VIEW, url2);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                context.startActivity(intent2);
                return true;
            }
            catch(ActivityNotFoundException anfe)
            {
                return false;
            }
        }
        return false;
    }

    /**
     * Builds the seller search from _googlePlayDeveloperName plus the showAll suffix, with no
     * length check on the name. It uses the same app-first, web-second sequence as the product
     * methods.
     */
    private boolean runAmazonStoreDeveloperPage(Context context)
    {
        Uri url = Uri.parse(AMAZON_STORE_ANDROID_SELLERPAGE_URL_PREFIX+_googlePlayDeveloperName+AMAZON_STORE_SELLERPAGE_URL_SUFIX);
        Intent intent=new Intent(Intent.ACTION_VIEW, url);
        PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            if(info.activityInfo.applicationInfo.packageName.equals(AMAZON_PACKAGE_NAME)){
                ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(cn);
                context.startActivity(intent);
                return true;
            }
        }
        Uri url2 = Uri.parse(AMAZON_STORE_BROWSER_SELLERPAGE_URL_PREFIX+_googlePlayDeveloperName+AMAZON_STORE_SELLERPAGE_URL_SUFIX);
        Intent intent2 = new Intent(Intent.ACTION_VIEW, url2);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            context.startActivity(intent2);
            return true;
        }
        catch(ActivityNotFoundException anfe)
        {
            return false;
        }
    }

    private boolean runGooglePlayDeveloperPage(Context context)
    {
        Uri url = Uri.parse(GOOGLE_STORE_ANDROID_SELLERPAGE_URL_PREFIX+_googlePlayDeveloperName);
        Intent intent=new Intent(Intent.ACTION_VIEW, url);
        PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            if(info.activityInfo.applicationInfo.packageName.equals(GOOGLE_PLAY_PACKAGE_NAME)){
                ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(cn);
                context.startActivity(intent);
                return true;
            }
        }
        Uri url2 = Uri.parse(GOOGLE_STORE_BROWSER_SELLERPAGE_URL_PREFIX + _googlePlayDeveloperName);
        Intent intent2 = new Intent(Intent.ACTION_VIEW, url2);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            context.startActivity(intent2);
            return true;
        }
        catch(ActivityNotFoundException anfe)
        {
            return false;
        }
    }
    private boolean runGooglePlayProductPage(Context context, String productID)
    {
        if (productID!=null && productID.length()>=3)
        {
            Uri url = Uri.parse(GOOGLE_STORE_ANDROID_PRODUCT_URL_PREFIX + productID);
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            PackageManager pm = context.getPackageManager();
            final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo info : matches) {
                if (info.activityInfo.applicationInfo.packageName.equals(GOOGLE_PLAY_PACKAGE_NAME)) {
                    ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(cn);
                    context.startActivity(intent);
                    return true;
                }
            }

            Uri url2 = Uri.parse(GOOGLE_STORE_BROWSER_PRODUCT_URL_PREFIX + productID);
            Intent intent2 = new Intent(Intent.ACTION_VIEW, url2);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                context.startActivity(intent2);
                return true;
            }
            catch(ActivityNotFoundException anfe)
            {
                return false;
            }
        }
        return false;
    }

    private boolean runHuaweiProductPage(Context context, String productID, String huaweiAppPath)
    {
        if (huaweiAppPath==null && (productID==null || productID.length()<3))
            return false;

        Uri url = Uri.parse(HUAWEI_STORE_ANDROID_PRODUCT_URL_PREFIX + productID);
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.applicationInfo.packageName.equals(HUAWEI_STORE_PACKAGE_NAME)) {
                ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(cn);
                context.startActivity(intent);
                return true;
            }
        }

        Uri url2 = Uri.parse(HUAWEI_STORE_BROWSER_PRODUCT_URL_PREFIX + huaweiAppPath);
        Intent intent2 = new Intent(Intent.ACTION_VIEW, url2);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            context.startActivity(intent2);
            return true;
        }
        catch(ActivityNotFoundException anfe)
        {
            return false;
        }
    }

    /**
     * Accepts an activity from either Samsung store package. Otherwise it follows the same guard,
     * app-link and web-fallback steps as the other product methods.
     */
    private boolean runSamsungProductPage(Context context, String productID)
    {
        if (productID!=null && productID.length()>=3)
        {
            Uri url = Uri.parse(SAMSUNG_STORE_ANDROID_PRODUCT_URL_PREFIX + productID);
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            PackageManager pm = context.getPackageManager();
            final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo info : matches)
            {
                if(info.activityInfo.applicationInfo.packageName.equals(SAMSUNG_STORE_PACKAGE_NAME)
                        || info.activityInfo.applicationInfo.packageName.equals(SAMSUNG_STORE_PACKAGE_NAME2))
                {
                    ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(cn);
                    context.startActivity(intent);
                    return true;
                }
            }
            Uri url2 = Uri.parse(SAMSUNG_STORE_BROWSER_PRODUCT_URL_PREFIX + productID);
            Intent intent2 = new Intent(Intent.ACTION_VIEW, url2);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try
            {
                context.startActivity(intent2);
                return true;
            }
            catch(ActivityNotFoundException anfe)
            {
                return false;
            }
        }
        return false;
    }
    /**
     * Always false, so runDeveloperPage moves on to the next market in the array.
     */
    private boolean runHuaweiStoreDeveloperPage(Context context) {return false;}
    /**
     * Has no web fallback. If neither Samsung store package handles the SellerDetail link, it
     * returns false and leaves the next step to runDeveloperPage.
     */
    private boolean runSamsungStoreDeveloperPage(Context context)
    {
        Uri url = Uri.parse(SAMSUNG_STORE_ANDROID_SELLERPAGE_URL_PREFIX + _samsungSellerDeepLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches)
        {
            if(info.activityInfo.applicationInfo.packageName.equals(SAMSUNG_STORE_PACKAGE_NAME)
                    || info.activityInfo.applicationInfo.packageName.equals(SAMSUNG_STORE_PACKAGE_NAME2))
            {
                ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(cn);
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Tries each market in array order, but only if its store app was detected at construction;
     * unknown ids and missing stores are skipped without an attempt. The first helper to return
     * true ends the loop. For example, with {MARKET_SAMSUNG, MARKET_GOOGLE_PLAY} on a device with
     * only the Play Store, Samsung is skipped and the Play Store is tried. An empty array, or one
     * where no helper succeeds, leads to the backup address.
     */
    public void runDeveloperPage(Context context, int[] markets)
    {
        boolean isDone = false;

        for (int m : markets)
        {
            if (m==MARKET_GOOGLE_PLAY && isGooglePlayInstalled)
                isDone = runGooglePlayDeveloperPage(context);
            else if (m==MARKET_SAMSUNG && isSamsungStoreInstalled)
                isDone = runSamsungStoreDeveloperPage(context);
            else if (m==MARKET_AMAZON && isAmazonStoreInstalled)
                isDone = runAmazonStoreDeveloperPage(context);
            else if (m==MARKET_HUAWEI && isHuaweiStoreInstalled)
                isDone = runHuaweiStoreDeveloperPage(context);
            else
                continue;

            // A helper's web fallback also counts as success, so a store whose app lacks a handler
            // can still stop the loop before later markets are tried.
            if (isDone)
                break;
        }
        if (!isDone)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_backupWWW));
            // setFlags replaces any existing flags. NEW_TASK allows a non-Activity context, and
            // MULTIPLE_TASK opens the page in a separate task. A missing browser is ignored, so
            // the call may silently open nothing.
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                // do nothing
            }
        }

    }
    /**
     * Same loop and fallback as runDeveloperPage, passing each store helper the identifier the
     * element returns for it. The Huawei branch also passes the element's Huawei id as the web
     * path.
     */
    public void runProductPage(Context context, AdsElement _adsElement, int[] markets)
    {
        boolean isDone = false;
        for (int m : markets)
        {
            if (m==MARKET_GOOGLE_PLAY && isGooglePlayInstalled)
                isDone = runGooglePlayProductPage(context, _adsElement.getGooglePlayPackage());
            else if (m==MARKET_SAMSUNG && isSamsungStoreInstalled)
                isDone = runSamsungProductPage(context,_adsElement.getSamsungPackage());
            else if (m==MARKET_AMAZON && isAmazonStoreInstalled)
                isDone = runAmazonProductPage(context, _adsElement.getAmazonPackage());
            else if (m==MARKET_HUAWEI && isHuaweiStoreInstalled)
                isDone = runHuaweiProductPage(context, _adsElement.getAmazonPackage(), _adsElement.getHuaweiID());
            else
                continue;

            if (isDone)
                break;
        }

        if (!isDone)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_backupWWW));
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                // do nothing
            }
        }
    }
}
