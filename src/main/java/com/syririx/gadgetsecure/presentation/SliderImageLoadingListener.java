/*
 * Implements every ImageLoadingListener callback with an empty body, so for slider images only the
 * loader's own display behaviour happens.
 */
package com.syririx.gadgetsecure.presentation;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loading listener that ImageLoaderHelper hands to the image loader for slider (banner) images.
 * The slider's display options already show the default picture while loading and on failure,
 * so no callback has anything more to do.
 */
public class SliderImageLoadingListener implements ImageLoadingListener {

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	/**
	 * failReason is not read, so this listener neither logs nor retries a failure.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
