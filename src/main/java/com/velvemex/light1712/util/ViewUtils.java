/*
 * Static helpers for dimming an activity window, showing toasts, offering a one-item copy dialog
 * that puts text on the clipboard, colouring a keyword inside a TextView, and converting dp to
 * pixels. The toasts share two static fields. toast is cleared by cancel() before every
 * showCenterToast, showToast and showLongToast call, so each of these builds a fresh Toast that
 * replaces the one on screen. mToast is reused by showBottomToast, which only changes its text.
 * The copy dialogs and setBackgroundAlpha cast the given context to Activity.
 */
package com.velvemex.light1712.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.velvemex.light1712.R;

import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

	private static Toast mToast;
	/**
	 * alpha is written to the window attributes, so it fades the whole window: 0.5f gives half
	 * opacity and 1f fully opaque.
	 */
	public static void setBackgroundAlpha(Context context, float alpha)
    {
        Activity activity = (Activity) context;
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
		lp.alpha = alpha;  
		activity.getWindow().setAttributes(lp); 
     }
	
	 public static void showCenterToast(Context context,String msg){
		 	if(context == null||TextUtils.isEmpty(msg)){
		 		return;
		 	}
	        // Because cancel() nulls toast, the null check below always passes, and the custom
	        // centered layout is built with the new message each time.
	        cancel();
	        if(toast == null){
		 		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		 		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
		 		View layout = LayoutInflater.from(context).inflate(R.layout.center_toast_view, null);
				TextView text = (TextView) layout.findViewById(R.id.txt_info);
				text.setText(msg);
				toast.setView(layout);
		 	}
	        toast.show();
	 }
	 
	 public static void showBottomToast(Context context, String msg){

	 		if(context == null||TextUtils.isEmpty(msg)){
	 			return;
	 		}
	 		// cancel() never clears mToast, so one Toast is reused with its text and duration
	 		// replaced.
	 		if(mToast != null){
	 			mToast.setText(msg);	
		 		mToast.setDuration(Toast.LENGTH_SHORT);
	 		}else{
		 		mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
	 		}
	 		mToast.show();
	 }
	 
	 private static Toast toast;
	 public static void showToast(Context context, String msg){
		 	if(context == null||TextUtils.isEmpty(msg)){
		 		return;
		 	}
		 	// Hides the previous shared toast, then makes a plain short Toast with msg.
		 	cancel();
	 		if(toast == null){
		 		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		 	}
		 	toast.show();
		 	
	 }
	 
	 public static void showLongToast(Context context, String msg){
		 	if(context == null||TextUtils.isEmpty(msg)){
		 		return;
		 	}
		 	cancel();
	 		if(toast == null){
		 		toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
	 		}
	 			
		 		
		 	toast.show();
		 	
	 }
	 /**
	  * msg is a string resource id; 0 is treated as no message.
	  */
	 public static void showToast(Context context, int msg){
		 	if(context == null||msg == 0){
		 		return;
		 	}
		 	cancel();
		 	String text = context.getResources().getString(msg);
	 		if(toast == null){
		 		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		 	}
		 	toast.show();
	 }
	 
		/**
		 * Tapping the single item copies the view's text as it is at tap time, and tapping outside
		 * closes the dialog; the String variant below keeps the dialog open on outside touches.
		 */
		public static Dialog showCopyDialog(final Context context, final TextView textView ){
			Dialog dialog = new AlertDialog.Builder(context).setItems(new String[] { "复制" },
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							copy(textView.getText().toString(), ((Activity)context).getBaseContext());
						}
				    }).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			return dialog;
		}
		
		public static Dialog showCopyDialog(final Context context, final String content ){
			Dialog dialog = new AlertDialog.Builder(context).setItems(new String[] { "复制" },
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							copy(content, ((Activity)context).getBaseContext());
						}
				    }).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			return dialog;
		}
		
		/**
		 * The text is trimmed before it goes to the clipboard, and a bottom toast confirms the
		 * copy.
		 */
		private static void copy(String content, Context context) {
			// 得到剪贴板管理器
			ClipboardManager cmb = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(content.trim());
			showBottomToast(context, "已复制");
		}
	 	
		
		/**
		 * Returns a fixed size in pixels for modeltype 4 (163dp), 9 (246dp) or 1 (150dp), and 0
		 * for any other value; at density 2.0, modeltype 4 gives 326.
		 */
		public static int getWidthAndHeight(Context context,int modeltype,int type){
			int ret = 0;
	        	if(modeltype == 4){
	             	ret = ViewUtils.dipToPX(context, 163); 	
	            }else if(modeltype == 9){
	             	ret = ViewUtils.dipToPX(context, 246);
	            }else if(modeltype == 1){
	            	ret = ViewUtils.dipToPX(context, 150);
	            }
			return ret;
		}
		
		@SuppressLint("DefaultLocale")
		public static void setSpecifiedTextsColor(TextView text , String content ,String key,int color){
			List<Integer> list = new ArrayList<Integer>();
			int length = key.length();
			String rest = content;
			int offset = 0;
			int start;
			// collect every position of key (as given, else upper-cased) in content
			do{
				// Searching the remainder after each match gives non-overlapping positions: for
				// content "abcab" and key "ab", 0 is added and the rest becomes "cab", then 1+2=3
				// is added and the rest is empty, giving spans 0-2 and 3-5.
				start = rest.indexOf(key);
				if (start == -1) {
					// The upper-case form is tried only when the key as given no longer occurs in
					// the rest, so with key "ab" and content "ABxab" only the "ab" at 3 is marked.
					start = rest.indexOf(key.toUpperCase());
				}
				if (start != -1) {
					start = start + offset;
					list.add(start);
					offset = start + length;
					rest = content.substring(offset);
				}
			}while(start != -1 && length > 0);
			SpannableStringBuilder builder= new SpannableStringBuilder(content);
				
			for(Integer i : list){
				ForegroundColorSpan span = new ForegroundColorSpan(color);
				builder.setSpan(span, i, i + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			text.setText(builder);
			list.clear();
		}
		
    /**
     * The float result is truncated, so 163dp at density 1.5 (244.5) gives 244.
     */
    public static int dipToPX(Context context, float dpVale) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVale, context.getResources().getDisplayMetrics());
    }
      /**
       * Hides the shared toast and nulls it so the next show call creates a new one; mToast is not
       * touched.
       */
      public static void cancel(){
		if(toast != null){
			toast.cancel();
			toast = null;
		} 
	}
}
