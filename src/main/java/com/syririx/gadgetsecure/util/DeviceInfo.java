/*
 * Returns the device's model name and its Android release string from android.os.Build.
 */
package com.syririx.gadgetsecure.util;

import android.os.Build;

public class DeviceInfo {
    
    public static String getModel(){
        return Build.MODEL;
    }
    
    public static String getVersion(){
        return Build.VERSION.RELEASE;
    }

}
