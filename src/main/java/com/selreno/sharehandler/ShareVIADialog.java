/*
 * Shows a four-icon share dialog and starts a different share path from each icon, dismissing the
 * dialog first. Facebook and Twitter taps open in-app share screens. The email and SMS taps read
 * an "origin" string from the "SharePrefs" preferences at tap time. For email, origin decides the
 * subject, text and attachment. For SMS, it decides which request code goes to
 * startActivityForResult, so the calling activity's onActivityResult must match the
 * CONTACT_PICKER_RESULT constants. The dialog and icon views sit in static fields that each init
 * call overwrites.
 */
package com.selreno.sharehandler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.selreno.R;
import com.selreno.TwitterLoginActivity;
import com.selreno.login.FacebookShareActivity;

import java.io.File;

public class ShareVIADialog {
/**
 * Request codes for the contact picker, one per origin, so the activity receiving the result can
 * tell which screen asked for it.
 */
public static final int CONTACT_PICKER_RESULT_MYIMPACT = 1001;
public static final int CONTACT_PICKER_RESULT_SHARE = 1002;
public static final int CONTACT_PICKER_RESULT_MYMEALDETAIL = 1003;
public static final int CONTACT_PICKER_RESULT_OFFERDETAIL = 1004;
SharedPreferences loginprefs;
private static Dialog dialog;
private static ImageView fbshare;
private static ImageView twtshare;
private static ImageView gmailshare;
private static ImageView smsshare;
String userid;
/**
 * Holds the content to share; init reads description, title and picUrl from it.
 */
public static class SharingHelper{
	public String description;
	public String picUrl;
	public String title;
	public String linktopost;
}
String msg;
String deep_link;
/**
 * Shows the dialog before wiring the listeners. The Facebook and Twitter screens start through
 * context, while email choosers and the contact picker start through activity, so picker results
 * return to that activity.
 */
public void init(final Context context,final Activity activity,final SharingHelper helper) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
		new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.sharevia_dialog);
		dialog.setCancelable(true);
		dialog.show();
		
		// Missing keys give "", so with no stored deep link the default email text is just the
		// description.
		loginprefs = activity.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
		userid =loginprefs.getString("usrid", "");
		
	    deep_link = loginprefs.getString("deep_link_hash", "");
		msg=helper.description;
		
		 fbshare = dialog.findViewById(R.id.fbimageView);
		fbshare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				Intent i = new Intent(context, FacebookShareActivity.class);
				context.startActivity(i);
			}
		});
		twtshare = dialog.findViewById(R.id.twtimageView);
		// The result is not used; the Twitter share screen opens either way
		appInstalledOrNot(context, "com.twitter.android");
			twtshare.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(context,TwitterLoginActivity.class);
					// Only the picture URL reaches the Twitter screen; title and description are
					// not passed.
					intent.putExtra("url", helper.picUrl);
					// If that activity is already in the back stack, activities above it are
					// cleared rather than stacking a new copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}
			});
		gmailshare = dialog.findViewById(R.id.gmailimageView);
		gmailshare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				// Empty or unrecognised origins, including when the key was never written, fall
				// through to the final else branch.
				SharedPreferences sharedPreferences = context.getSharedPreferences("SharePrefs", Context.MODE_PRIVATE);
				String origin = sharedPreferences.getString("origin", "");
				
				
				String recipient[] = { "" };
				Intent emailIntent;
         		// "sharescreen" sends subject and text only, with no recipient extra and no link
         		// appended.
         		if(origin.equals("sharescreen")){
         		
         			 emailIntent = 
                             new Intent(android.content.Intent.ACTION_SEND);
                 emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, 
                                       helper.title);
                 emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg );
                 emailIntent.setType("message/rfc822");
                 activity.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));	

         		}
         		else if(origin.equals("myimpact")){
         			
         			emailIntent = 
                             new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipient);
        	        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, 
                                      helper.title);
        	        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg + "Visit www.dealshare.example" );
        	        emailIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse("file" + ":///" + helper.picUrl));
        	        emailIntent.setType("application/image");
        	        
        	       Uri.fromFile(new File(helper.picUrl));
        	        activity.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));	
         			
         		}
				else{
				 
                 emailIntent = 
                                     new Intent(android.content.Intent.ACTION_SEND);
                 emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipient);
                 emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, 
                                              helper.title);
                 // Appends the stored deep link directly after the description, with no separator.
                 emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg+deep_link );
                 emailIntent.setType("message/rfc822");
                 activity.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));	}
             }

         });
		smsshare = dialog.findViewById(R.id.msgimageView);
		smsshare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SharedPreferences sharedPreferences = context.getSharedPreferences("SharePrefs", Context.MODE_PRIVATE);
				String origin = sharedPreferences.getString("origin", "");
				
				
                
                // Each known origin launches the same contact picker but with its own request
                // code; any other origin, including an empty one, only dismisses the dialog.
                if(origin.equals("myimpact")){
                	Intent contactPickerIntent = new Intent(
                             Intent.ACTION_PICK,
                             Contacts.CONTENT_URI);
                	activity.startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT_MYIMPACT);
                	
                }
			else if(origin.equals("sharescreen")){
				Intent contactPickerIntent = new Intent(
                        Intent.ACTION_PICK,
                        Contacts.CONTENT_URI);
				activity.startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT_SHARE);
			}
			else if(origin.equals("mymealsdetails")){
				Intent contactPickerIntent = new Intent(
                        Intent.ACTION_PICK,
                        Contacts.CONTENT_URI);
				activity.startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT_MYMEALDETAIL);
			}
			else if(origin.equals("offerdetails")){
				Intent contactPickerIntent = new Intent(
                        Intent.ACTION_PICK,
                        Contacts.CONTENT_URI);
				activity.startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT_OFFERDETAIL);
			}
			}
		});
}
/**
 * Reports true when the package manager finds the package and false when it throws
 * NameNotFoundException.
 */
private static boolean appInstalledOrNot(Context context, String packageName) {
	PackageManager pm = context.getPackageManager();
	boolean app_installed = false;
	try {
		pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		app_installed = true;
	} catch (PackageManager.NameNotFoundException e) {
		app_installed = false;
	}
	return app_installed;
}
}
