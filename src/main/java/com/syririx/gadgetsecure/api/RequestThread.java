/*
 * Checks the network, then on this worker thread calls the request's onPreExecute, opens the
 * connection with the request's url, method and headers, and sends its body. A 200 answer stores
 * any AuthKey header and passes the body to onResponse. Every other path ends in a single onError
 * call whose response argument is always null.
 */
package com.syririx.gadgetsecure.api;

import android.text.TextUtils;

import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.network.HttpResponse;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.CryptoUtils;
import com.syririx.gadgetsecure.util.NetworkUtils;

import java.net.HttpURLConnection;

/**
 * Runs one request. onError follows whenever onResponse is not reached or throws.
 */
class RequestThread extends Thread {

    final BackendRequest request;
	
	RequestThread(BackendRequest request) {
		this.request = request;
	}
	
	@Override
	public void run() {
		boolean requestComplete = false;
		// The state is 2 only when no network is found. Every other failure reports 1.
		int requestState = 1;	//1=error , 2=no network
		
		// When offline, onPreExecute is never called and the request only receives onError with
		// state 2.
		if(NetworkUtils.isNetworkAvailable(PlaySureApplication.appContext)) {
			try {
				request.onPreExecute();
				HttpClient client = new HttpClient();
	            // When the connection cannot be opened, the request is not sent and the run ends
	            // in onError with state 1.
	            boolean isConnectionOpen = client.openConnection(request.url, request.method, request.headers);
	            
	            if(isConnectionOpen) {
		            HttpResponse response = client.sendRequest(request.body, request.method);
		            
		            if(response != null) {
		            	// Any status other than 200, such as 201 or 404, counts as an error, and
		            	// the body of that answer is dropped.
		            	if(response.getResponseCode() == HttpURLConnection.HTTP_OK) {
		            		String strAuthKey = response.getAuthKey();
		            		
		            		// The AuthKey header is stored encrypted as the coupon code, which
		            		// later BackendRequest instances decrypt into authKey.
		            		if(!TextUtils.isEmpty(strAuthKey)) {
		            			// The key is encrypted and stored before onResponse runs, so a
		            			// request object created inside onResponse already decrypts the
		            			// new key.
		            			strAuthKey = CryptoUtils.encrypt(strAuthKey);
		            			PreferenceStore.getInstance().setCouponCode(strAuthKey);
		            		}
		            		
		            		request.onResponse(response.getBody());
		            		// Set only after onResponse returns, so an exception inside onResponse
		            		// also triggers onError.
		            		requestComplete = true;
		            	}
		            }
	            }
	        } catch(IllegalArgumentException e) {
	        	e.printStackTrace();
	        } catch(Exception e) {
	        	e.printStackTrace();
	        } catch(Throwable t) {
	        	t.printStackTrace();
	        }
		} else {
			requestState = 2;
		}
		
		if(!requestComplete) {
			request.onError(null, requestState);
		}
	}
}
