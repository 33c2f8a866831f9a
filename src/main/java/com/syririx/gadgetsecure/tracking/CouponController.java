/*
 * Starts coupon and promo-code server requests and, as callback 201 of the shared registry, stores
 * the outcome of code validation and registration in PreferenceStore. registerCoupon,
 * submitPromoRegistration, validatePromoCode and submitPromoCode first keep a code in a field. On
 * a successful event 10, 19, 20 or 21, handleEvent stores that kept code, and stores codes and
 * flags from the result on top of it when a CouponResult payload is present. The state, city,
 * brand and approval requests keep nothing here. The controller stays registered from construction
 * until unregister is called.
 */
package com.syririx.gadgetsecure.tracking;

import android.util.Log;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.coupon.DeviceBrandsRequest;
import com.syririx.gadgetsecure.coupon.DownloadCitiesRequest;
import com.syririx.gadgetsecure.coupon.DownloadStatesRequest;
import com.syririx.gadgetsecure.coupon.PromoApprovalRequest;
import com.syririx.gadgetsecure.coupon.PromoRegistrationRequest;
import com.syririx.gadgetsecure.coupon.RegisterCouponUserRequest;
import com.syririx.gadgetsecure.coupon.ValidateDeviceCouponRequest;
import com.syririx.gadgetsecure.coupon.ValidateDevicePromoCodeRequest;
import com.syririx.gadgetsecure.model.CouponResult;
import com.syririx.gadgetsecure.model.Result;

import logging.Logger;

/**
 * Controller class for processing Customer coupon related and prome code
 * related functions.
 */
public class CouponController implements ResponseCallback{

    
    /**
     * Set by registerCoupon and submitPromoRegistration, and written to preferences when event 10
     * succeeds. Only one value is kept, so overlapping requests see the latest.
     */
    private String couponCode;
    /**
     * Set by validatePromoCode and submitPromoCode. On success, events 19, 20 and 21 store it, and
     * event 21 then replaces it with the result's promo code when a result is present.
     */
    private String promoCode;

    public CouponController() {
        // Registering in the constructor means no separate setup call is needed; unregister must
        // be called to stop results reaching this object.
        register();
    }

    public void register() {
        CallbackRegistry.getInstance().getCallback(201).register(this, 1000);
    }

    public void unregister() {
        CallbackRegistry.getInstance().getCallback(201).unregister(this);
    }

    public void registerCoupon(String mobileNumber, String mobileImei, String couponCode, String serialNumber) {
        // Set before startRequest, so the handler sees this code even if the result comes back at
        // once.
        this.couponCode = couponCode;
        ValidateDeviceCouponRequest request = new ValidateDeviceCouponRequest(mobileNumber, couponCode, mobileImei,
                serialNumber);
        request.startRequest();
    }

    public void requestStates() {
        DownloadStatesRequest request = new DownloadStatesRequest();
        request.startRequest();
    }

    public void submitPromoRegistration(String srcUid, String couponType, String couponCode, String custName, long dob,
            String gender,String emailId, 
            String custMobileDd,String custAddr,String custState,String custCity,int custPincode,String purchaseMode,
            String purSerialNumber,int purDate,String brand,long sku) {

        // Only the coupon code is kept; the customer and purchase details go to the request alone.
        this.couponCode = couponCode;

        RegisterCouponUserRequest request = new RegisterCouponUserRequest( srcUid,  couponType,  couponCode,  custName, 
                 dob,
                 gender,  emailId, custMobileDd, custAddr,  custState,  custCity,
                 custPincode, purchaseMode, purSerialNumber, purDate,  brand,  sku);
        request.startRequest();
    }

    public void requestCities(int stateId) {
        DownloadCitiesRequest request = new DownloadCitiesRequest(stateId);
        request.startRequest();
    }

    public void requestDeviceBrands(String state, String city) {
        DeviceBrandsRequest request = new DeviceBrandsRequest(state, city);
        request.startRequest();
    }

    /**
     * Reads the stored insurance flag, which is false if it was never set; a valid coupon or
     * promo code stores it.
     */
    public boolean isInsurance() {
        return PreferenceStore.getInstance().isInsurance();
    }

    // promo code calls

    public void validatePromoCode(String couponCode, String promoCode, String mobileNumber) {
        this.promoCode = promoCode;
        ValidateDevicePromoCodeRequest request = new ValidateDevicePromoCodeRequest(couponCode, promoCode,
                mobileNumber);
        request.startRequest();
    }

    public void requestPromoApproval(String imei) {
        PromoApprovalRequest request = new PromoApprovalRequest(imei);
        request.startRequest();
    }

    public void submitPromoCode(String srcUid, String couponType, long dob, String custName, String custEmailId,
            String custMobileNo, String custAddress, String custCity, String custState, 
            int custPincode, String purBrand, String purModel, String purMode,
            String purSerialNumber, String purVariant, int purDate, long invoiceUrl) {
        // srcUid is what gets kept as the promo code, and a successful promo event later stores
        // it.
        this.promoCode = srcUid;
        PromoRegistrationRequest request = new PromoRegistrationRequest(srcUid, couponType, dob, custName, custEmailId,
                custMobileNo, custAddress, custCity, custState, custPincode, purBrand, purModel, purMode,
                purSerialNumber, purVariant, purDate, invoiceUrl);
        request.startRequest();
    }

    @Override
    public int handleEvent(int eventId, Object data) {
        // Each listed case returns 2 whether the result succeeded or failed; unlisted events
        // return 3. Every listed case casts data to Result, so for these event IDs data must be a
        // Result.
        int status = 3;
        switch (eventId) {
            // The remembered coupon code is written first. A non-null result then overwrites both
            // the promo and coupon codes with the values it carries, and stores its plan flags.
            case 10:
                // Worked case: registering with code A1 stores A1; if the result then carries
                // coupon B2 and promo P9, the stored codes end as B2 and P9. A null code from the
                // result removes its key, after which the getter returns "".
                if (((Result) data).getCode() == 0) {
                    Logger.log(Log.INFO, "RegisterCouponManager eventNotify: Success!!");
                    CouponResult result = (CouponResult) ((Result) data).getPayload();
                    PreferenceStore store = PreferenceStore.getInstance();
                    store.setCouponCode(couponCode);

                    // A success without a payload keeps the coupon code set here and leaves the
                    // promo code and both flags as they were.
                    if (result != null) {
                        store.setPromoCode(result.getPromoCode());
                        store.setCouponCode(result.getCouponCode());
                        store.setInsurance(result.isInsurance());
                        store.setApplications(result.isApplications());
                    }
                } else {
                    Logger.log(Log.INFO, "RegisterCouponManager eventNotify: Failure!!");
                }
                status = 2;
                break;

            case 11:
            case 12:
                // Events 11 and 12 are only logged; nothing is stored for them.
                if (((Result) data).getCode() == 0) {
                    Logger.log(Log.INFO, "RegisterCouponManager eventNotify: Success!!");
                } else {
                    Logger.log(Log.INFO, "RegisterCouponManager eventNotify: Failure!!");
                }
                status = 2;
                break;

            // On success nothing is stored: the AuthKey stored with the answer stays the coupon code.
            case 14:
                if (((Result) data).getCode() == 0) {
                    Logger.log(Log.INFO, "RegisterCouponManager eventNotify: Success!!");
                } else {
                    Logger.log(Log.INFO, "RegisterCouponManager eventNotify: Failure!!");
                }
                status = 2;
                break;

            // The remembered promo code is stored; a non-null result then writes back its coupon code
            // and stores its plan flags.
            case 19:
                if (((Result) data).getCode() == 0) {
                    Logger.log(Log.INFO, "Validate Promo Code eventNotify: Success!!");
                    CouponResult result = (CouponResult) ((Result) data).getPayload();
                    PreferenceStore store = PreferenceStore.getInstance();
                    // Any promo code in the result is ignored here, so the code given to
                    // validatePromoCode is the one kept.
                    store.setPromoCode(promoCode);

                    if (result != null) {
                        store.setCouponCode(result.getCouponCode());
                        store.setInsurance(result.isInsurance());
                        store.setApplications(result.isApplications());
                    }
                } else {
                    Logger.log(Log.INFO, "Validate proCode eventNotify: Failure!!");
                }
                status = 2;
                break;
            case 20:
                // Stores only the kept promo code; the coupon code and flags are left unchanged,
                // and a failure stores nothing.
                if (((Result) data).getCode() == 0) {
                    Logger.log(Log.INFO, "RegisterCouponManager promo code eventNotify: Success!!");
                    PreferenceStore.getInstance().setPromoCode(
                            promoCode);
                } else {
                    Logger.log(Log.INFO, "RegisterCouponManager promo code eventNotify: Failure!!");
                }
                status = 2;
                break;
            // The remembered promo code first, then the result's codes override it when a result
            // is present.
            case 21:
                if (((Result) data).getCode() == 0) {
                    Logger.log(Log.INFO, "RegisterCouponManager promo code eventNotify: Succes!!");
                    CouponResult result = (CouponResult) ((Result) data).getPayload();
                    PreferenceStore store = PreferenceStore.getInstance();

                    // This write lasts only when there is no payload; when there is one, the next
                    // lines replace it with the result's promo code.
                    store.setPromoCode(promoCode);
                    if (result != null) {
                        store.setPromoCode(result.getPromoCode());
                        store.setCouponCode(result.getCouponCode());
                        store.setInsurance(result.isInsurance());
                        store.setApplications(result.isApplications());
                    }
                } else {
                    Logger.log(Log.INFO, "RegisterCouponManager promo code eventNotify: Failure!!");
                }
                status = 2;
                break;
            default :
                status = 3;
                break;
        }

        return status;
    }

}
