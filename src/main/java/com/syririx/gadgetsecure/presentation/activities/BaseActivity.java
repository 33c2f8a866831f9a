/*
 * Common base for the app's screens. It opens and ends an analytics session around each start and
 * stop, and it owns one error dialog whose OK button reaches handleOkClick through onClick.
 * showError picks a dialog type from a Result's code and the page type, and showErrorDialog
 * replaces any open dialog with a new one. handleOkClick then acts on that stored dialog's type:
 * it closes the dialog, opens the store and ends the task, restarts coupon registration, or
 * finishes. Subclasses that override onClick pass unknown ids here so this flow still runs.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.tracking.AnalyticsTracker;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.CustomDialog;
import com.syririx.gadgetsecure.util.ErrorMessages;

public class BaseActivity extends android.support.v7.app.AppCompatActivity
        implements DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Only one error dialog exists at a time. It is public so subclasses can show their own
     * dialogs through it and still reach the OK handling here.
     */
    public CustomDialog errorDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_ok:
                handleOkClick();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Logging is turned on for non-debuggable builds and off for debuggable ones, and this is
        // set before each session starts.
        AnalyticsTracker.getInstance().setLogEnabled(!isDebuggable(this));
        AnalyticsTracker.getInstance().startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        AnalyticsTracker.getInstance().endSession(this);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {

    }

    public void showErrorDialog(final Object[] data, final int type) {
        String playStoreText = null;
        // Only type 3 gets the extra play-store button text; every other type passes null.
        if (type == 3) {
            playStoreText = getResources().getString(
                    R.string.go_to_play_store_text);
        }

        // Any dialog still showing is dismissed and dropped first, so only one is on screen and
        // handleOkClick reads the type of the newest one.
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        errorDialog = new CustomDialog(this, data, type, this, this,
                getResources().getDrawable(R.drawable.ic_register_error),
                playStoreText);
        errorDialog.show();
    }

    public void showError(final Result result, final int pageType) {
        String errorMessage = result.getMessage();
        // A null or empty server message falls back to the text mapped from the result code.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = ErrorMessages.getMessage(result
                    .getCode());
        }
        Object[] error = {getResources().getString(R.string.error_text),
                errorMessage, "1"};
        // Codes in this set get type 2, whose OK may send the user back to coupon registration,
        // and code 9 gets type 3, the store redirect. For example, code 21 leads to
        // showErrorDialog(error, 2).
        if (result.getCode() == 28
                || result.getCode() == 21
                || result.getCode() == 27
                || result.getCode() == 10
                || result.getCode() == 24
                || result.getCode() == 29
                || result.getCode() == 26) {
            showErrorDialog(error, 2);
        } else if (result.getCode() == 9) {
            showErrorDialog(error, 3);
        } else if (result.getCode() == 7) {
            if (pageType == 1) {
                showErrorDialog(error, 1);
            } else if (pageType == 0) {
                showErrorDialog(error, 4);
            }
        } else {
            if (pageType == 1) {
                showErrorDialog(error, 1);
            } else if (pageType == 0) {
                showErrorDialog(error, 4);
            }
        }
    }


    /**
     * Dismisses the current dialog and acts on its type. Type 4 only closes it. Type 3 opens the
     * store listing and ends the task. Type 2 restarts coupon registration, but only when the
     * stored registration state is 2. Any other type finishes this activity.
     */
    private void handleOkClick() {
        if (errorDialog != null) {
            errorDialog.dismiss();
            if (errorDialog.getType() != 4) {
                if (errorDialog.getType() == 3) {
                    String packageName = getPackageName();
                    try {
                        // The market: link for the store app is tried first, and the catch falls
                        // back to the web listing when no app handles that link.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("https://play.google.com/store/apps/details?id="
                                        + packageName)));
                    }
                    // finishAffinity needs API 16, so older devices finish this activity and kill
                    // the process instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        finish();
                        Process.killProcess(Process.myPid());
                    } else {
                        finishAffinity();
                    }

                } else if (errorDialog.getType() == 2) {
                    if (PreferenceStore.getInstance().getUserRegistered() == 2) {
                        Intent intent = new Intent(getApplicationContext(), CouponRegistrationActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes the current task's activities,
                        // so registration starts on a fresh stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        resetCouponState();
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Sets the stored registration values back to state 0, empty coupon, IMEI and promo codes, and
     * feature flags off, so the registration flow starts over.
     */
    private void resetCouponState() {
        PreferenceStore.getInstance().setUserRegistered(0);
        PreferenceStore.getInstance().setCouponCode("");
        PreferenceStore.getInstance().setImei("");

        PreferenceStore.getInstance().setApplications(false);
        PreferenceStore.getInstance().setInsurance(false);
        PreferenceStore.getInstance().setPromo(false);
        PreferenceStore.getInstance().setPromoCode("");
    }

    /**
     * Reads FLAG_DEBUGGABLE from this package's ApplicationInfo. If the package cannot be found,
     * the result stays false.
     */
    private boolean isDebuggable(Context context) {
        boolean debuggable = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo appinfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            debuggable = (0 != (appinfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE));
            return debuggable;
        } catch (PackageManager.NameNotFoundException e) {
    /* debuggable variable will remain false */
        }
        return debuggable;
    }
}
