package com.syririx.gadgetsecure.tracking;

import android.content.Context;
import android.widget.ImageView;

import com.c.a.a.a.b.c;
import com.c.a.b.a.g;
import com.c.a.b.c.b_2;
import com.c.a.b.c_2;
import com.c.a.b.d_2;
import com.c.a.b.e_2;
import com.c.a.b.f.a_2;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.presentation.SliderImageOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton. displayImage only records the target and options; the image is requested
 * later by loadImage.
 */
public class ImageLoaderHelper {
	private d_2 imageLoader;
	private c_2 displayOptions;
	private static ImageLoaderHelper instance;
	
	private String imageUrl;
	private ImageView imageView;
	private a_2 extraOptions;
	private Context context;

	public static ImageLoaderHelper getInstance() {
		if (instance == null) {
			instance = new ImageLoaderHelper();
		}
		return instance;
	}
	
	/**
	 * Configures the loader only on the first call; later calls are ignored, including their
	 * Context.
	 */
	public void init(Context context){
		if((imageLoader == null)){
			this.context = context;
			e_2 config = new e_2.a_2(this.context)
			.a(Thread.NORM_PRIORITY - 2)
	        .a()
	        .a(new c())
	        .b(52428800)
	        .a(g.LIFO)
	        .b()
	        .c();
			imageLoader = d_2.a();
			imageLoader.a(config);
		}
	}
	
	/**
	 * A shape of 0 keeps the previous display options and extra options, since only buildOptions
	 * replaces them.
	 */
	public void displayImage(String url, ImageView imageView, int imageShape){
			this.imageUrl = url;
			this.imageView = imageView;
			if(imageShape != 0){
				buildOptions(imageShape);
			}else{
				buildHeaders();
			}
	}
	
	/**
	 * Shapes 1 and 2 differ in default drawable and in slider extra options. Any other nonzero
	 * shape clears extraOptions but keeps the previous display options.
	 */
	private void buildOptions(int shape){
		Map<String,String> headers = new HashMap<String,String>();
		headers.put("Cache-Control", "must-revalidate" );
		extraOptions = null;
		switch(shape){
		case 1:
			displayOptions = new c_2.a_2()
			.a(R.drawable.img_app_icon_default)
			.b(R.drawable.img_app_icon_default)
			.c(R.drawable.img_app_icon_default)
			.a(true)
			.b(true)
			.c(true)
			.a(headers)
			.a(new b_2(800))
			.a();
			break;
		case 2:
			displayOptions = new c_2.a_2()
			.a(R.drawable.img_slider_default)
			.b(R.drawable.img_slider_default)
			.c(R.drawable.img_slider_default)
			.a(true)
			.b(true)
			.c(true)
			.a(headers)
			.a(new b_2(800))
			.a();
			extraOptions = new SliderImageOptions();
			break;
		}
		
	}
	
	private void buildHeaders(){
		Map<String,String> headers = new HashMap<String,String>();
		headers.put("Cache-Control", "must-revalidate" );
	}
	
	/**
	 * init and displayImage must run first; the loader is null before init.
	 */
	public void loadImage(){
		imageLoader.a(imageUrl, imageView, displayOptions, extraOptions);
	}

}
