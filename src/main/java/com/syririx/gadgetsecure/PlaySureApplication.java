/*
 * Sets up process-wide state when the Android application starts: crash reporting, a private
 * preferences store, file logging with an uncaught-exception hook, ten asset fonts, the image
 * loader and the database singleton, in that order inside onCreate. The results sit in static
 * fields so any class can reach them without a Context, so callers must not read them before
 * onCreate has filled them. Static helpers then use the stored context to read the package version
 * and to pick the icon that matches the screen density.
 */
package com.syririx.gadgetsecure;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.syririx.gadgetsecure.database.MasterDatabase;
import com.syririx.gadgetsecure.model.AppIcon;
import com.syririx.gadgetsecure.tracking.ImageLoaderHelper;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class PlaySureApplication extends Application {
	
	private static SharedPreferences sharedPreferences;
	private static SharedPreferences.Editor preferencesEditor;
	
	private static String logTag = PlaySureApplication.class.getSimpleName();

	public static boolean dashboardActive = false;
	public static boolean openedFromNotification = false;
	
	public static Context appContext;
	public static ImageLoaderHelper imageManager;
	
	private static String cachedVersionName = null;
	
	public static Typeface dinMediumTypeface;
	public static Typeface dinRegularTypeface;
	public static Typeface dinCondensedTypeface;
	public static Typeface dinLightTypeface;
	public static Typeface dinBoldTypeface;
	
	//Roboto
	public static Typeface robotoBoldTypeface;
	public static Typeface robotoLightTypeface;
	public static Typeface robotoMediumTypeface;
	public static Typeface robotoRegularTypeface;
	public static Typeface robotoThinTypeface;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs first, so the remaining setup steps already run with Crashlytics installed.
		Fabric.with(this, new Crashlytics());
		
		// getVersionName, getVersionCode and pickImageForDensity all read this static field, so it
		// is null for any call made before this line runs.
		appContext = getApplicationContext();
		
		sharedPreferences = getSharedPreferences("SyririxSecure",Context.MODE_PRIVATE);
		preferencesEditor = sharedPreferences.edit();
		
		// Runs before the fonts, image loader and database, so those steps already have the file
		// log tree planted and the uncaught-exception logger installed.
		setupLogging();
		
		loadTypefaces();
		initImageManager();
		initLocalData();
	}
	
	private void initLocalData() {
		// The returned instance is discarded; the call only makes the singleton's first access
		// happen during startup.
		MasterDatabase.getInstance();
	}

	public void loadTypefaces (){
		// Each font is read from the APK assets once here and then shared through static fields
		// instead of being created per view.
		dinMediumTypeface = Typeface.createFromAsset(getAssets(), "din_medium.ttf");
		dinRegularTypeface = Typeface.createFromAsset(getAssets(), "din_regular.ttf");
		dinCondensedTypeface = Typeface.createFromAsset(getAssets(), "din_c.ttf");
		dinLightTypeface = Typeface.createFromAsset(getAssets(), "din_light.ttf");
		dinBoldTypeface = Typeface.createFromAsset(getAssets(), "din_bold.ttf");
		
		robotoBoldTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
		robotoLightTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
		robotoMediumTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
		robotoRegularTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		robotoThinTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
	}
	
	private void initImageManager() {
		imageManager = ImageLoaderHelper.getInstance();
		imageManager.init(getApplicationContext());
	}
	
	public static ImageLoaderHelper getImageManager() {
		return imageManager;
	}
	
	private void setupLogging() {
		// The final log path is external storage root, then SyririxGadgetSecure, then Logs, then a
		// per-day file name.
		String strAppLogPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SyririxGadgetSecure";

		File appLogDir = new File(strAppLogPath);
		if (!appLogDir.isDirectory()) {
			// mkdir creates only one level, which is why the app folder is made before its Logs
			// subfolder.
			appLogDir.mkdir();
		}

		String strLogDirPath = strAppLogPath + File.separator + "Logs";
		File logDir = new File(strLogDirPath);
		if (!logDir.isDirectory())
			logDir.mkdir();

		//File Logging
		String strDate = new java.text.SimpleDateFormat("dd-MM-yy").format(new Date());

		String strLogFile = strLogDirPath + File.separator + strDate + ".txt";
		try {
			logging.FileLogTree newFileTree = new logging.FileLogTree("SyririxGadgetSecure", strLogFile);
			// Pruning runs before the tree is planted, against the same Logs folder and the same
			// .txt suffix the file name uses.
			newFileTree.pruneOldLogs(strLogDirPath + File.separator, 1L, ".txt");
			logging.Logger.plant(newFileTree);
		} catch (Exception e) {
			logging.Logger.log(Log.ERROR, "MyWallet: onCreate: Exception->" + e.getMessage());
		}

		logging.Logger.log(Log.INFO,"SyririxPlaySure:--------------------->> onCreate: File path->" + strLogFile);
		
		// The handler captures the current default handler when it is constructed, so crashes are
		// logged first and then still reach that earlier handler.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionLogger(this));
	}
	
	public static String getVersionName(){
		// The lookup only happens while the cache is empty, so after a failed lookup the method
		// returns null and the next call tries again.
		if(TextUtils.isEmpty(cachedVersionName))
		{
	        try {
	            cachedVersionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
	        } catch (PackageManager.NameNotFoundException e) {
	        	logging.Logger.log(Log.ERROR, logTag + e.getMessage());
	        	e.printStackTrace();
	        }
		}
		
		return cachedVersionName;
    }
	
	/**
	 * Not cached, and a missing package is rethrown unchecked, whereas getVersionName returns null
	 * in that case.
	 */
	public static int getVersionCode(){
		try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
	
    public static AppIcon pickImageForDensity(ArrayList<AppIcon> availableImages) {
        int density = appContext.getResources().getDisplayMetrics().densityDpi;
        // resolution id of the image matching the screen density
        int resourceId = 4;
        switch (density) {

            // Low and medium densities share id 1, and DENSITY_HIGH (240 dpi) maps to 2.
            case DisplayMetrics.DENSITY_LOW:
                resourceId = 1;
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                resourceId = 1;
                break;

            case DisplayMetrics.DENSITY_HIGH:
                resourceId = 2;
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                resourceId = 3;
                break;

            case DisplayMetrics.DENSITY_XXHIGH:
                resourceId = 4;
                break;

            default:
                break;
        }

        // The first icon whose resolution id matches is returned, even if later icons match too.
        for (AppIcon image : availableImages) {
            if (image.getResolutionId() == resourceId)
                return image;
        }

        // If nothing matches, the first icon is the fallback, and an empty list yields null.
        return (availableImages != null && availableImages.size() > 0) ? availableImages.get(0) : null;
    }
}
