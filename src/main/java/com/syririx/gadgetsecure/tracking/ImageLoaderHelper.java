/*
 * Wraps Universal Image Loader in one shared helper that is set up once and then loads images in
 * two steps. init builds the global loader on its first call. displayImage records the URL and
 * view and, for shape 1 or 2, picks placeholder, caching and fade-in options. loadImage then
 * starts the load with what was recorded. The target and options are shared fields, so each
 * displayImage must be followed by its own loadImage before the next displayImage.
 */
package com.syririx.gadgetsecure.tracking;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.presentation.SliderImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

public class ImageLoaderHelper {
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private static ImageLoaderHelper instance;
	
	private String imageUrl;
	private ImageView imageView;
	private ImageLoadingListener extraOptions;
	private Context context;

	public static ImageLoaderHelper getInstance() {
		if (instance == null) {
			instance = new ImageLoaderHelper();
		}
		return instance;
	}
	
	public void init(Context context){
		// Only the first call, while the loader is null, sets it up; later contexts are ignored.
		// 52428800 bytes is a 50 MiB disk cache, LIFO loads the most recently queued image first,
		// and NORM_PRIORITY - 2 gives thread priority 3.
		if((imageLoader == null)){
			this.context = context;
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
	        .denyCacheImageMultipleSizesInMemory()
	        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
	        .diskCacheSize(52428800)
	        .tasksProcessingOrder(QueueProcessingType.LIFO)
	        .writeDebugLogs()
	        .build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
	}
	
	public void displayImage(String url, ImageView imageView, int imageShape){
			this.imageUrl = url;
			this.imageView = imageView;
			// With shape 0 no options are rebuilt, so the options and listener from the previous
			// displayImage stay in effect.
			if(imageShape != 0){
				buildOptions(imageShape);
			}else{
				buildHeaders();
			}
	}
	
	private void buildOptions(int shape){
		Map<String,String> headers = new HashMap<String,String>();
		headers.put("Cache-Control", "must-revalidate" );
		// Cleared first so that only shape 2 gets the slider listener; any shape other than 1 or 2
		// keeps the old display options but loses the listener.
		extraOptions = null;
		switch(shape){
		case 1:
			displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_app_icon_default)
			.showImageForEmptyUri(R.drawable.img_app_icon_default)
			.showImageOnFail(R.drawable.img_app_icon_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.extraForDownloader(headers)
			.displayer(new FadeInBitmapDisplayer(800))
			.build();
			break;
		case 2:
			displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_slider_default)
			.showImageForEmptyUri(R.drawable.img_slider_default)
			.showImageOnFail(R.drawable.img_slider_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.extraForDownloader(headers)
			.displayer(new FadeInBitmapDisplayer(800))
			.build();
			extraOptions = new SliderImageLoadingListener();
			break;
		}
		
	}
	
	private void buildHeaders(){
		Map<String,String> headers = new HashMap<String,String>();
		headers.put("Cache-Control", "must-revalidate" );
	}
	
	public void loadImage(){
		imageLoader.displayImage(imageUrl, imageView, displayOptions, extraOptions);
		// The view is dropped once the load starts, so calling loadImage again needs a new
		// displayImage first.
		imageView = null;
	}

}
