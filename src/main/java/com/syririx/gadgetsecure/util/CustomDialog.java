/*
 * A non-cancelable dialog built from R.layout.custom_dialog, with an icon, title, message, OK
 * button, optional cancel button and close cross. The constructor sets the layout, then
 * configureByType fills title and message and hides the cross or shows cancel according to type.
 * bindViews then fills the views and wires the clicks. This order matters, because bindViews
 * checks the cancel visibility that configureByType set. Clicks go to the caller's listener when
 * one is given; otherwise they dismiss the dialog.
 */
package com.syririx.gadgetsecure.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;

/**
 * Acts as its own fallback listener for cancel, dismiss and click events.
 */
public class CustomDialog extends Dialog implements  DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener{
	private Context context = null;
	private View.OnClickListener clickListener = null;
	private Drawable icon;
	private Button okButton;	
	private Button cancelButton;
	private TextView titleView;
	private ImageView iconView;
	private TextView messageView;
	private ImageView crossView;
	private int style;
	
	/**
	 * Every known type reads two String entries, so a shorter array or a non-String entry throws
	 * in configureByType.
	 */
	private Object[] params;
	private int type;
	private String title;
	private String message;
	private String okText;
	
	
	  
	/**
	 * For example, params {"Title","Msg"} with type 7 and null listeners shows OK and cancel but
	 * no cross, and either button dismisses the dialog.
	 */
	public CustomDialog(Context context, Object[] params,  int type, View.OnClickListener clickListener,
			DialogInterface.OnDismissListener onDismissListener, Drawable icon, String ok) {
		super(context);
		
		this.context = context;
		this.clickListener = clickListener;
		this.icon = icon;
		this.params = params;
		this.type =type;
		this.okText = ok;
		
		setOnCancelListener(this);
		// A Dialog keeps a single dismiss listener, so a caller's listener replaces this class's
		// empty one.
		if( onDismissListener != null ){
			setOnDismissListener(onDismissListener);
		}else {
			setOnDismissListener(this);
		}
		
		// The back key and outside taps cannot close the dialog; only its buttons or cross can.
		setCancelable(false);
		try {
			// This must precede setContentView; if the content is already set, it throws, and the
			// catch ignores it.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setContentView(R.layout.custom_dialog);
		
		// Must follow setContentView, since it looks up views inside that layout.
		configureByType();
		bindViews();
		
	}
	
	// params holds the title at index 0 and the message at index 1
	private void configureByType(){
		// Types 1, 2, 3, 6 and 7 hide the cross, while 4 and 5 keep it. Any other type leaves
		// title and message null, so those views show empty text.
		if(type == 1){
			title =  (String) params[0];
			message =  (String) params[1];
			style = 1;
			ImageView cross = (ImageView) findViewById(R.id.iv_cross);
			cross.setVisibility(View.GONE);
		}
		else if(type == 4){
			title =  (String) params[0];
			message =  (String) params[1];
			style = 1;
		}
		
		else if(type == 3){
			title =  (String) params[0];
			message =  (String) params[1];
			ImageView cross = (ImageView) findViewById(R.id.iv_cross);
			cross.setVisibility(View.GONE);
		}
		
		else if(type == 2){
			title =  (String) params[0];
			message =  (String) params[1];
			ImageView cross = (ImageView) findViewById(R.id.iv_cross);
			cross.setVisibility(View.GONE);
		}
		
		
		else if(type == 5){
			title =  (String) params[0];
			message =  (String) params[1];
			style = 1;
		}
		else if(type == 6){
			title =  (String) params[0];
			message =  (String) params[1];
			style = 1;
			ImageView cross = (ImageView) findViewById(R.id.iv_cross);
			cross.setVisibility(View.GONE);
		}
		else if(type == 7){
			title =  (String) params[0];
			message =  (String) params[1];
			style = 2;
			ImageView cross = (ImageView) findViewById(R.id.iv_cross);
			cross.setVisibility(View.GONE);
			cancelButton = (Button) findViewById(R.id.btn_cancel);
			// Type 7 is the only one that makes the cancel button visible here.
			cancelButton.setVisibility(View.VISIBLE);
		}
	}

	public int getType(){
		return type;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
		
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		
		
	}

	@Override
	public void onClick(View view) {
		// All three ids simply dismiss. The cross always lands here; OK and cancel land here only
		// when no clickListener was given.
		switch (view.getId()) {
		case R.id.btn_ok:
			dismiss();
			break;
		case R.id.iv_cross:
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}
	
	
	private void bindViews(){
		
		iconView = (ImageView)findViewById(R.id.iv_icon);
		titleView = (TextView)findViewById(R.id.tv_title);
		messageView = (TextView)findViewById(R.id.tv_message);
		crossView = (ImageView)findViewById(R.id.iv_cross);
		okButton = (Button)findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		// A caller's listener replaces dismissal, so it must dismiss the dialog itself if the
		// dialog should close.
		if(clickListener != null){
			okButton.setOnClickListener(clickListener);
		}
		else{
			okButton.setOnClickListener(this);
		}
		
		// Cancel gets a listener only when it is visible at this point, for example after type 7.
		if(cancelButton.getVisibility() == View.VISIBLE){
			if(clickListener != null){
				cancelButton.setOnClickListener(clickListener);
			}
			else{
				cancelButton.setOnClickListener(this);
			}
		}

		crossView.setOnClickListener(this);
		// A null or empty okText keeps the layout's own button text.
		if( !TextUtils.isEmpty(okText)){
			okButton.setText(okText);
		}


		titleView.setText(title);
		messageView.setText(message);
		
		iconView.setImageDrawable(icon);
		titleView.setTypeface(PlaySureApplication.dinCondensedTypeface,Typeface.BOLD);
		messageView.setTypeface(PlaySureApplication.robotoRegularTypeface);
		okButton.setTypeface(PlaySureApplication.dinCondensedTypeface,Typeface.BOLD);
		cancelButton.setTypeface(PlaySureApplication.dinCondensedTypeface,Typeface.BOLD);
		// Removing the transformation method stops a button theme from forcing all caps, so the
		// text shows exactly as given.
		cancelButton.setTransformationMethod(null);
		okButton.setTransformationMethod(null);
	}

}
