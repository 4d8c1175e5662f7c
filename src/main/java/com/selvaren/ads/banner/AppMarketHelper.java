package com.selvaren.ads.banner;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class AppMarketHelper {

	private static AppMarketHelper _appMarkets = null;

	/**
	 * The market codes 0 to 3 are the values accepted in priorityOfStores. Keep them in step with
	 * the runDeveloperPage Javadoc.
	 */
	public static final int MARKET_GOOGLE_PLAY = 0;

	// Samsung
	private static final String SAMSUNG_STORE_PACKAGE_NAME = "com.sec.android.app.sns3";
	private static final String SAMSUNG_STORE_PACKAGE_NAME2 = "com.sec.android.app.samsungapps";
	// to search app by app ID
	private static final String SAMSUNG_STORE_ANDROID_PRODUCT_URL_PREFIX = "samsungapps://ProductDetail/";
	// to search developer page by developer ID
	private static final String SAMSUNG_STORE_ANDROID_SELLERPAGE_URL_PREFIX = "samsungapps://SellerDetail/";
	// browser
	private static final String SAMSUNG_STORE_BROWSER_PRODUCT_URL_PREFIX = "http://apps.samsung.com/appquery/appDetail.as?appId=";

	// Google play
	private static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";
	// to search app by app ID
	private static final String GOOGLE_STORE_ANDROID_PRODUCT_URL_PREFIX = "market://details?id=";
	// to search developer page by developer ID
	private static final String GOOGLE_STORE_ANDROID_SELLERPAGE_URL_PREFIX = "market://search?q=pub:";
	// browser
	private static final String GOOGLE_STORE_BROWSER_PRODUCT_URL_PREFIX = "http://play.google.com/store/apps/details?id=";
	private static final String GOOGLE_STORE_BROWSER_SELLERPAGE_URL_PREFIX = "https://play.google.com/store/apps/developer?id=";

	// Amazon
	private static final String AMAZON_PACKAGE_NAME = "com.amazon.mShop.android";
	// to search app by app ID
	private static final String AMAZON_STORE_ANDROID_PRODUCT_URL_PREFIX = "amzn://apps/android?p=";
	private static final String AMAZON_STORE_ANDROID_SELLERPAGE_URL_PREFIX = "amzn://apps/android?s=";
	// "?s=" + authName + "&showAll=1" - will do developer page
	private static final String AMAZON_STORE_SELLERPAGE_URL_SUFIX = "&showAll=1";
	private static final String AMAZON_STORE_BROWSER_PRODUCT_URL_PREFIX = "http://www.amazon.com/gp/mas/dl/android?p=";
	private static final String AMAZON_STORE_BROWSER_SELLERPAGE_URL_PREFIX = "http://www.amazon.com/gp/mas/dl/android?s=";

	public static final int MARKET_SAMSUNG = 1;
	public static final int MARKET_AMAZON = 2;

	// Huawei
	public static final int MARKET_HUAWEI = 3;
	private static final String HUAWEI_STORE_PACKAGE_NAME = "com.huawei.appmarket";
	private static final String HUAWEI_STORE_ANDROID_PRODUCT_URL_PREFIX = "appmarket://details?id=";
	private static final String HUAWEI_STORE_BROWSER_PRODUCT_URL_PREFIX = "https://appgallery.cloud.huawei.com/marketshare/app/";

	// ------------------------------------------------------------------
	private final boolean isGooglePlayInstalled;
	private final boolean isAmazonStoreInstalled;
	private final boolean isSamsungStoreInstalled;
	private final boolean isHuaweiStoreInstalled;

	/**
	 * This URL is opened only when no store in the priority list reports success. It is parsed
	 * only at that point.
	 */
	private final String _backupWWW;

	private String _googlePlayDeveloperName;
	private String _samsungSellerDeepLink;

	/**
	 * Store presence is checked once here. A store installed or removed later is not seen until
	 * the process restarts.
	 */
	private AppMarketHelper(Context context, String www) {
		isGooglePlayInstalled = isPackageInstalled(GOOGLE_PLAY_PACKAGE_NAME, context);
		isAmazonStoreInstalled = isPackageInstalled(AMAZON_PACKAGE_NAME, context);
		isSamsungStoreInstalled = isPackageInstalled(SAMSUNG_STORE_PACKAGE_NAME, context) || isPackageInstalled(SAMSUNG_STORE_PACKAGE_NAME2, context);
		isHuaweiStoreInstalled = isPackageInstalled(HUAWEI_STORE_PACKAGE_NAME, context);
		_backupWWW = www;
	}

	/**
	 * Only the first call builds the instance, so the store flags and the backup URL come from
	 * that call's context and www; later www values are ignored. The Samsung seller link and
	 * Google Play developer name are overwritten on every call, and every holder of the instance
	 * sees the latest values.
	 */
	public static AppMarketHelper getUtils(Context context, String samsungSellerDeepLink, String googlePlayDeveloperName, String www) {
		if (_appMarkets == null)
			_appMarkets = new AppMarketHelper(context, www);

		_appMarkets._googlePlayDeveloperName = googlePlayDeveloperName;
		_appMarkets._samsungSellerDeepLink = samsungSellerDeepLink;
		return _appMarkets;
	}

	/** Check if a package is installed or not */
	public static boolean isPackageInstalled(String packagename, Context context) {
		// Null names and names of 3 characters or fewer are reported as not installed without
		// asking PackageManager. The product-page methods use a looser limit and reject only names
		// shorter than 3.
		if (packagename == null || packagename.length() <= 3)
			return false;
		PackageManager pm = context.getPackageManager();
		try {
			// Only whether the lookup succeeds matters. NameNotFoundException is the "not
			// installed" answer.
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * True if any of the Samsung, Google Play or Amazon package names is installed. The Huawei ID
	 * is not consulted.
	 */
	public static boolean isProductInstalled(Context context, AdsElement product) {
		boolean isSamsungInstalled = AppMarketHelper.isPackageInstalled(product.getSamsungPackage(), context);
		boolean isGooglePlayInstalled = AppMarketHelper.isPackageInstalled(product.getGooglePlayPackage(), context);
		boolean isAmazonInstalled = AppMarketHelper.isPackageInstalled(product.getAmazonPackage(), context);
		return isSamsungInstalled || isGooglePlayInstalled || isAmazonInstalled;
	}

	private boolean runAmazonProductPage(Context context, String packageID/*- package Name*/) {
		// For example, "ab" is rejected while "a.b" goes on to build the store URL.
		if (packageID == null || packageID.length() < 3)
			return false;
		// if Amazon application was installed on this device
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AMAZON_STORE_ANDROID_PRODUCT_URL_PREFIX + packageID));
		// Have a list to store application package names
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
		// Search for amazon store
		for (ResolveInfo tmp : activities) {
			// The resolver can return other apps that handle this scheme. Only the store's own
			// activity is pinned with setComponent, so no other handler or chooser gets the
			// intent.
			if (tmp.activityInfo.applicationInfo.packageName.equals(AMAZON_PACKAGE_NAME)) {
				// if we found at least one application run product page on it
				ComponentName component = new ComponentName(tmp.activityInfo.applicationInfo.packageName, tmp.activityInfo.name);
				// FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, for
				// example the application context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setComponent(component);
				// Not wrapped in a try, because the component was just returned by the resolver
				// for this same intent.
				context.startActivity(intent);
				return true;
			}
		}
		// no amazon market on device, use browser
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AMAZON_STORE_BROWSER_PRODUCT_URL_PREFIX + packageID));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		try {
			// Returning false here lets the caller move on to the next store in the priority list.
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException anfe) {
			return false;
		}
	}

	/**
	 * There is no browser fallback. This returns false when neither Samsung package handles the
	 * link, so the caller tries the next store.
	 */
	private boolean runSamsungStoreDeveloperPage(Context context) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SAMSUNG_STORE_ANDROID_SELLERPAGE_URL_PREFIX + _samsungSellerDeepLink));
		// Have a list to store application package names
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);

		// Search for samsung store
		for (ResolveInfo tmp : activities) {
			// Both Samsung package names are accepted, matching the two names checked for
			// isSamsungStoreInstalled.
			if ((tmp.activityInfo.applicationInfo.packageName.equals(SAMSUNG_STORE_PACKAGE_NAME)) || (tmp.activityInfo.applicationInfo.packageName.equals(SAMSUNG_STORE_PACKAGE_NAME2))) {
				// if we found at least one application run developer page on it
				final ComponentName component = new ComponentName(tmp.activityInfo.applicationInfo.packageName, tmp.activityInfo.name);
				// These flags are added to the already-built intent before the component is set,
				// so the resolved activity starts in its own task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setComponent(component);
				context.startActivity(intent);
				return true;
			}
		}
		// no samsung market on device
		return false;
	}

	private boolean runAmazonStoreDeveloperPage(Context context) {
		// if Amazon application was installed on this device
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AMAZON_STORE_ANDROID_SELLERPAGE_URL_PREFIX + _googlePlayDeveloperName + AMAZON_STORE_SELLERPAGE_URL_SUFIX));
		// Have a list to store application package names
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
		// Search for amazon store
		for (ResolveInfo tmp : activities) {
			if (tmp.activityInfo.applicationInfo.packageName.equals(AMAZON_PACKAGE_NAME)) {
				// if we found at least one application run developer page on it
				ComponentName component = new ComponentName(tmp.activityInfo.applicationInfo.packageName, tmp.activityInfo.name);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setComponent(component);
				context.startActivity(intent);
				return true;
			}
		}
		// no amazon market on device, use browser
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AMAZON_STORE_BROWSER_SELLERPAGE_URL_PREFIX + _googlePlayDeveloperName + AMAZON_STORE_SELLERPAGE_URL_SUFIX));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException anfe) {
			return false;
		}
	}

	private boolean runGooglePlayDeveloperPage(Context context) {
		// developer page
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_STORE_ANDROID_SELLERPAGE_URL_PREFIX + _googlePlayDeveloperName));
		// Have a list to store application package names
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
		// Search for google store
		for (ResolveInfo tmp : activities) {
			if (tmp.activityInfo.applicationInfo.packageName.equals(GOOGLE_PLAY_PACKAGE_NAME)) {
				// if we found at least one application run developer page on it
				ComponentName component = new ComponentName(tmp.activityInfo.applicationInfo.packageName, tmp.activityInfo.name);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setComponent(component);
				context.startActivity(intent);
				return true;
			}
		}
		// no googleplay market on device, use browser
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_STORE_BROWSER_SELLERPAGE_URL_PREFIX + _googlePlayDeveloperName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException anfe) {
			return false;
		}
	}

	private boolean runGooglePlayProductPage(Context context, String packageID/*- packageName*/) {
		// Same length rule as the Amazon and Samsung product pages: names shorter than 3
		// characters return false before any intent is built.
		if (packageID == null || packageID.length() < 3)
			return false;
		// if GooglePlay application was installed on this device
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_STORE_ANDROID_PRODUCT_URL_PREFIX + packageID));
		// Have a list to store application package names
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
		// Search for google store
		for (ResolveInfo tmp : activities) {
			if (tmp.activityInfo.applicationInfo.packageName.equals(GOOGLE_PLAY_PACKAGE_NAME)) {
				// if we found at least one application run product page on it
				ComponentName component = new ComponentName(tmp.activityInfo.applicationInfo.packageName, tmp.activityInfo.name);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setComponent(component);
				context.startActivity(intent);
				return true;
			}
		}
		// no googleplay market on device, use browser
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_STORE_BROWSER_PRODUCT_URL_PREFIX + packageID));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException anfe) {
			return false;
		}
	}

	private boolean runSamsungProductPage(Context context, String packageID/*- package Name*/) {
		if (packageID == null || packageID.length() < 3)
			return false;
		// if samsung application was installed on this device
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SAMSUNG_STORE_ANDROID_PRODUCT_URL_PREFIX + packageID));
		// Have a list to store application package names
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
		// Search for samsung store
		for (ResolveInfo tmp : activities) {
			if ((tmp.activityInfo.applicationInfo.packageName.equals(SAMSUNG_STORE_PACKAGE_NAME)) || (tmp.activityInfo.applicationInfo.packageName.equals(SAMSUNG_STORE_PACKAGE_NAME2))) {
				// if we found at least one application run product page on it
				ComponentName component = new ComponentName(tmp.activityInfo.applicationInfo.packageName, tmp.activityInfo.name);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setComponent(component);
				context.startActivity(intent);
				return true;
			}
		}
		// no samsung market on device, use browser
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SAMSUNG_STORE_BROWSER_PRODUCT_URL_PREFIX + packageID));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException anfe) {
			return false;
		}
	}

    private boolean runHuaweiProductPage(Context context, String packageID/*- package Name*/, String huaweiId/*- ID on HUAWEI store*/) {
        if (huaweiId == null && (packageID == null || packageID.length() < 3))
            return false;
        // if huawei application was installed on this device
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HUAWEI_STORE_ANDROID_PRODUCT_URL_PREFIX + packageID));
        // Have a list to store application package names
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        // Search for huawei store
        for (ResolveInfo tmp : activities) {
            if (tmp.activityInfo.applicationInfo.packageName.equals(HUAWEI_STORE_PACKAGE_NAME)) {
                // if we found at least one application run product page on it
                ComponentName component = new ComponentName(tmp.activityInfo.applicationInfo.packageName, tmp.activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setComponent(component);
                context.startActivity(intent);
                return true;
            }
        }
        // no huawei market on device, use browser
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HUAWEI_STORE_BROWSER_PRODUCT_URL_PREFIX + huaweiId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException anfe) {
            return false;
        }
    }

	/**
	 * Always returns false, so a Huawei entry in the developer-page priority never ends the loop.
	 */
	private boolean runHuaweiStoreDeveloperPage(Context context) {
		// not supported
		return false;
	}

	/**
	 * Opens the developer page in the first available store, or the backup page.
	 *
	 * @param context
	 * @param priorityOfStores 0 - Google Play 1 - Samsung 2 - Amazon 3 - Huawei
	 */
	public void runDeveloperPage(Context context, int[] priorityOfStores) {
		// Stops at the first store whose launcher returns true. A store whose flag is false is
		// skipped without being called. Codes other than 0 to 3 are ignored, and an empty array
		// goes straight to the backup page.
		boolean foundProduct = false;
		// find priority market
		for (int i: priorityOfStores) {
			if (i == MARKET_GOOGLE_PLAY && isGooglePlayInstalled) {
				// The per-store launchers fall back to a browser URL themselves, so once a store's
				// flag is true its branch usually returns true even if the store app did not take
				// the link. Later entries in the priority list are then not tried.
				if (runGooglePlayDeveloperPage(context))
					foundProduct = true;
			} else if (i == MARKET_SAMSUNG && isSamsungStoreInstalled) {
				if (runSamsungStoreDeveloperPage(context))
					foundProduct = true;
			} else if (i == MARKET_AMAZON && isAmazonStoreInstalled) {
				if (runAmazonStoreDeveloperPage(context))
					foundProduct = true;
			} else if (i == MARKET_HUAWEI && isHuaweiStoreInstalled) {
				if (runHuaweiStoreDeveloperPage(context))
					foundProduct = true;
			}

			if (foundProduct)
				break;
		}
		// backup
		if (!foundProduct) {
			// Start with no market on device, use browser mode
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_backupWWW));
			// setFlags replaces any earlier flags. NEW_TASK with MULTIPLE_TASK opens the backup
			// page in a new task on each call.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				// do nothing
			}
		}
	}

	public void runProductPage(Context context, AdsElement product, int[] priorityOfStores) {
		// Same order rules as runDeveloperPage: the first store that reports success ends the
		// loop, otherwise the backup page opens.
		boolean foundProduct = false;
		// find priority market
		for (int i: priorityOfStores) {
			if (i == MARKET_GOOGLE_PLAY && isGooglePlayInstalled) {
				if (runGooglePlayProductPage(context, product.getGooglePlayPackage()))
					foundProduct = true;
			} else if (i == MARKET_SAMSUNG && isSamsungStoreInstalled) {
				if (runSamsungProductPage(context, product.getSamsungPackage()))
					foundProduct = true;
			} else if (i == MARKET_AMAZON && isAmazonStoreInstalled) {
				if (runAmazonProductPage(context, product.getAmazonPackage()))
					foundProduct = true;
			} else if (i == MARKET_HUAWEI && isHuaweiStoreInstalled) {
				if (runHuaweiProductPage(context, product.getAmazonPackage(), product.getHuaweiID()))
					foundProduct = true;
			}

			if (foundProduct)
				break;
		}

		// backup
		if (!foundProduct) {
			// Start with no market on device, use browser mode
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_backupWWW));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				// do nothing
			}
		}
	}

}
