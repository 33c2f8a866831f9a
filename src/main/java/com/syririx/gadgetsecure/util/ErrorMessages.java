/*
 * Maps an error code to a user-facing string resource. Code 2 gives the no-connectivity message;
 * code 1 and any unknown code give the communication error message.
 */
package com.syririx.gadgetsecure.util;

import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;

public class ErrorMessages {
	
	public static String getMessage(int errorCode){
		String errorMsg;
		errorMsg = PlaySureApplication.appContext.getResources().getString(R.string.error_in_communication);
		switch(errorCode){
			
		case 1:
			errorMsg = PlaySureApplication.appContext.getResources().getString(R.string.error_in_communication);
			break;
			
		case 2:
			errorMsg = PlaySureApplication.appContext.getResources().getString(R.string.error_no_connectivity);
			break;
		}
		
		return errorMsg;
	}

}
