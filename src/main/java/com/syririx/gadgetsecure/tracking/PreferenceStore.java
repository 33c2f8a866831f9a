/*
 * Keeps app settings in two private SharedPreferences files behind one lazily created object. Most
 * values live in the first file; the second holds only a second IMEI slot and a stored response
 * string. Each setter writes through an editor created once per file and commits before returning.
 * Each getter reads the file directly with a fixed default, so a value not yet stored reads as "",
 * 0 or false, except the notification flag, which defaults to true.
 */
package com.syririx.gadgetsecure.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import com.syririx.gadgetsecure.PlaySureApplication;

/**
 * Singleton pattern class for storing and accessing all the pre-defined
 * preferences store in the SharedPreferences
 */
public class PreferenceStore {

    // constants for maintaing the preferences keys and SharedPreferences file
    // name

    // SharedPreferences name
    private static final String SHARED_PREFRENCE = "SyririxSecure";
    /**
     * Second file name; only the shared IMEI and the response string use it.
     */
    private static final String SHARED_PREFRENCE_SHARED = "SyririxGadgetSecure";

    // keys for different states of the application

    private static final String REGISTRATION_ID_KEY = "registration_id";
    private static final String IS_REGISTRATION_ID_SHARED_KEY = "registratoion_id_shared";
    private static final String APP_VERSION_CODE_KEY = "app_version_code";
    private static final String IS_NOTIFICATION_ON = "is_notification_on";

    

    private static final String COUPON_CODE_KEY = "coupon_code";
    private static final String PROMO_CODE_KEY = "promo_code";
    private static final String IMEI = "imei_number";

    // keys for the various flags
    private static final String IS_INSURANCE_FLAG = "is_insurance";
    private static final String IS_APPLICATIONS_FLAG = "is_applications";

    private static final String IS_PROMO_FLAG = "is_promo";

    private static final String DATA_SYNCH_KEY = "is_data_synch_with_hungamna";
    private static final String NOTIFY_DATA_SYNCH_KEY = "is_notify_for_data_synch";
    private static final String HUNGAMA_RESPONSE = "response_from_hungama";
    
    
    private final String userRegisteredKey = "user_registered";

    private static PreferenceStore instance;
    /**
     * Set only in getInstance; because instance methods are reached through it, they always see
     * these set.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences sharedPrefs;

    /**
     * One editor per file is reused for every write; each setter commits right after its put, so
     * no write is left waiting for a later call.
     */
    private static SharedPreferences.Editor prefsEditor;
    private static SharedPreferences.Editor sharedPrefsEditor;

    private static String cachedCouponCode = null;
    private static String cachedPromoCode = null;
    private static String cachedImei = null;


    private PreferenceStore() {

    }

    public static PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
            // Needs PlaySureApplication.appContext to be set before the first call; private mode
            // limits both files to this app.
            prefs = PlaySureApplication.appContext.getSharedPreferences(SHARED_PREFRENCE,
                    Context.MODE_PRIVATE);
            sharedPrefs = PlaySureApplication.appContext.getSharedPreferences(SHARED_PREFRENCE_SHARED,
                    Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            sharedPrefsEditor = sharedPrefs.edit();
        }
        return instance;
    }

  

    public void setUserRegistered(int status) {
        prefsEditor.putInt(userRegisteredKey, status);
        // commit blocks until the value is written to storage.
        prefsEditor.commit();
    }

    public int getUserRegistered() {
        // Returns 0 until setUserRegistered has been called.
        return prefs.getInt(userRegisteredKey, 0);
    }

    public void setCouponCode(String code) {
        // Passing null removes the key, after which getCouponCode returns "".
        prefsEditor.putString(COUPON_CODE_KEY, code);
        prefsEditor.commit();
    }

    public String getCouponCode() {
        cachedCouponCode = prefs.getString(COUPON_CODE_KEY, "");
        return cachedCouponCode;
    }

    public void setInsurance(boolean value) {
        prefsEditor.putBoolean(IS_INSURANCE_FLAG, value);
        prefsEditor.commit();
    }

    public boolean isInsurance() {
        return prefs.getBoolean(IS_INSURANCE_FLAG, false);
    }

    public void setApplications(boolean value) {
        prefsEditor.putBoolean(IS_APPLICATIONS_FLAG, value);
        prefsEditor.commit();
    }

    public boolean isApplications() {
        return prefs.getBoolean(IS_APPLICATIONS_FLAG, false);
    }

    public void setPromo(boolean value) {
        prefsEditor.putBoolean(IS_PROMO_FLAG, value);
        prefsEditor.commit();
    }

    public boolean isPromo() {
        return prefs.getBoolean(IS_PROMO_FLAG, false);
    }

    public void setPromoCode(String code) {
        prefsEditor.putString(PROMO_CODE_KEY, code);
        prefsEditor.commit();
    }

    public String getPromoCode() {
        cachedPromoCode = prefs.getString(PROMO_CODE_KEY, "");
        return cachedPromoCode;
    }

    public void setImei(String imei) {
        prefsEditor.putString(IMEI, imei);
        prefsEditor.commit();
    }

    public String getImei() {
        cachedImei = prefs.getString(IMEI, "");
        return cachedImei;
    }

    public void setRegistrationId(String registrationId) {
        prefsEditor.putString(REGISTRATION_ID_KEY, registrationId);
        prefsEditor.commit();
    }

    public String getRegistrationId() {
        return prefs.getString(REGISTRATION_ID_KEY, "");
    }

    public void setAppVersionCode(int appVersionCode) {
        prefsEditor.putInt(APP_VERSION_CODE_KEY, appVersionCode);
        prefsEditor.commit();
    }

    public int getAppVersionCode() {
        return prefs.getInt(APP_VERSION_CODE_KEY, 0);
    }

    public void setRegistrationIdShared(boolean isShared) {
        prefsEditor.putBoolean(IS_REGISTRATION_ID_SHARED_KEY, isShared);
        prefsEditor.commit();
    }

    public boolean isRegistrationIdShared() {
        return prefs.getBoolean(IS_REGISTRATION_ID_SHARED_KEY, false);
    }

    public void setNotificationOn(boolean isOn) {
        prefsEditor.putBoolean(IS_NOTIFICATION_ON, isOn);
        prefsEditor.commit();
    }

    public boolean isNotificationOn() {
        // The only flag that defaults to true: notifications count as on until they are turned
        // off.
        return prefs.getBoolean(IS_NOTIFICATION_ON, true);
    }
    
    
    public void setSharedImei(String imei) {
        // Same key name as setImei but in the second file, so the two IMEI values are stored
        // independently.
        sharedPrefsEditor.putString(IMEI, imei);
        sharedPrefsEditor.commit();
    }

    public String getSharedImei() {
        // Writes the same cachedImei field as getImei, so that field holds whichever IMEI was read
        // last.
        cachedImei = sharedPrefs.getString(IMEI, "");
        return cachedImei;
    }
    
    public void setDataSynced(boolean status){
    	// Written by InsuranceController after a download-status result.
    	prefsEditor.putBoolean(DATA_SYNCH_KEY, status);
        prefsEditor.commit();
    }
    
    public boolean isDataSynced() {
        return prefs.getBoolean(DATA_SYNCH_KEY, false);
    }
    
    public void setNotifyDataSync(boolean status){
    	prefsEditor.putBoolean(NOTIFY_DATA_SYNCH_KEY, status);
        prefsEditor.commit();
    }
    
    public boolean isNotifyDataSync() {
        return prefs.getBoolean(NOTIFY_DATA_SYNCH_KEY, false);
    }
    
    
    public void setHungamaResponse(String response){
    	// Kept in the second file beside the shared IMEI.
    	sharedPrefsEditor.putString(HUNGAMA_RESPONSE, response);
        sharedPrefsEditor.commit();
    }
    
    public String getHungamaResponse() {
        return sharedPrefs.getString(HUNGAMA_RESPONSE, "");
    }
}
