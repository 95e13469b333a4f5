/*
 * Shows the user's impact counts, first animating up to values cached in the "LoginDetails"
 * preferences and then replacing them with figures fetched from the server, which are written back
 * into the same preferences. The share button captures the window to a JPEG on external storage
 * and passes that path to the share dialog. The invite text opens the share screen and pushes it
 * on the custom back stack, and back navigation pops that stack and shows the screen beneath it or
 * a new home screen. A contact picked during sharing comes back through onActivityResult, which
 * opens an SMS composer addressed to that contact.
 */
package com.selreno;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.selreno.appclass.SelrenoApplicationClass;
import com.selreno.appclass.WebserviceURLs;
import com.selreno.sharehandler.ShareVIADialog;
import com.selreno.volleyhelper.VolleyCustomRequest;
import com.nortato.utility.TTCustomBackStack;
import com.nortato.utility.SelreNoUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyImpactFragment extends BaseFragment {

    LinearLayout bg;

    TextView txt1, txt2, txt8, txt9, txt5, txt6, invite, title;

    ImageView topimg;
    Button sharebtn, topbtn;

    private Tracker mGaTracker;

    /**
     * Set only by the one-argument constructor; onActivityResult uses it rather than getActivity()
     * to read resources, query contacts and start the SMS activity.
     */
    Context c = null;

    /**
     * Holds every phone number of the most recently picked contact and is rebuilt on each picker
     * result.
     */
    List<String> allNumbers;

    public MyImpactFragment() {
    }

    public MyImpactFragment(Context c) {
        this.c = c;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myimpact, container, false);

        bg = view.findViewById(R.id.my_impact_bg);
        bg.setBackgroundResource(R.drawable.myimpact_bg);



        // The font is loaded once here and shared by all the text views and the share button.
        Typeface custom_font1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Avenir-Book.ttf" );
        txt1 =  view.findViewById(R.id.txt1);
        txt2 =  view.findViewById(R.id.txt2);
        txt5 =  view.findViewById(R.id.txt5);
        txt6 =  view.findViewById(R.id.txt6);
        txt8 =  view.findViewById(R.id.txt8);
        txt9 =  view.findViewById(R.id.txt9);
        invite =  view.findViewById(R.id.tvinvite);
        title =  view.findViewById(R.id.title_text);
        topimg = view.findViewById(R.id.imageView1);
        topbtn = view.findViewById(R.id.viewswitchButton);

        txt1.setTypeface(custom_font1);
        txt2.setTypeface(custom_font1);
        txt5.setTypeface(custom_font1);
        txt6.setTypeface(custom_font1);
        txt8.setTypeface(custom_font1);
        txt9.setTypeface(custom_font1);
        invite.setTypeface(custom_font1);
        title.setTypeface(custom_font1);

        // A screen view hit is sent each time the view is created, including when returning to
        // this screen.
        SelrenoApplicationClass application = (SelrenoApplicationClass) getActivity().getApplication();
        mGaTracker = application.getDefaultTracker();
        Log.i("NAME", "Setting screen name: " + "MyImapact");
        mGaTracker.setScreenName("MyImpactScreen");
        mGaTracker.send(new HitBuilders.ScreenViewBuilder().build());


        invite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pushed on the custom back stack before it is shown, which matches onBackPressed
                // here popping one entry and showing the entry beneath it.
                Fragment fr = new ShareFragment(getActivity());
                TTCustomBackStack.getFragmentStack().push(fr);
                SelreNoUtility.bringNewFragment(getActivity(), fr,false);

            }
        });

        sharebtn = view.findViewById(R.id.myimpactShareBtn);

        sharebtn.setTypeface(custom_font1);

        sharebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HomePageActivity.onAWSAnalyticSubmit("shareButtonMyImpact", new HashMap<String, String>());
                // The screenshot is taken synchronously first, so the JPEG at imagePath is written
                // before the dialog shares it.
                takeScreenshot();

                SharedPreferences mprefs = getActivity().getSharedPreferences("SharePrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mprefs.edit();
                // Stores "myimpact" under "origin" in SharePrefs; commit writes synchronously, so
                // the value is saved before the dialog opens.
                editor.putString("origin", "myimpact");
                editor.commit();
                // This is the same path that takeScreenshot writes to.
                String imagePath = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.selreno/cache" + "/myimpact.jpg";

                ShareVIADialog.SharingHelper sh = new ShareVIADialog.SharingHelper();
                sh.title = getString(R.string.gmail_subject);
                sh.description = getString(R.string.dine_at1);
                sh.picUrl = imagePath;
                new ShareVIADialog().init(getActivity(), getActivity(), sh);

            }
        });

        SharedPreferences prefs = getActivity().getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        // Each cached count defaults to "0" when nothing has been fetched yet, so on a first
        // launch the counters animate to 0.
        final String myimpact = prefs.getString("my_impact", "0");
        try {
            txt2.setText(SelreNoUtility.ModifyStringWithComma(myimpact));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String ttImpact = prefs.getString("tt_impact", "0");
        final String myTotalImpact = prefs.getString("my_total_impact", "0");

        // Each counter counts up from 0 to its cached value; the cached strings must be plain
        // decimal integers, because parseInt throws on anything else and is not guarded like the
        // formatting calls above.
        animateTextView(0, Integer.parseInt(myTotalImpact), txt9, 3000);
        animateTextView(0, Integer.parseInt(ttImpact), txt6, 4000);
        animateTextView(0, Integer.parseInt(myimpact), txt2, 3000);

        // 4300 ms is just past the longest (4000 ms) animation, so the final formatted text
        // replaces the last raw frame instead of being overwritten by it. The cache is read again,
        // so counts the server sent meanwhile are what stays.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                try {
                    txt6.setText(SelreNoUtility.ModifyStringWithComma(prefs.getString("tt_impact", "0")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 4300);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                try {
                    txt9.setText(SelreNoUtility.ModifyStringWithComma(prefs.getString("my_total_impact", "0")));
                    txt2.setText(SelreNoUtility.ModifyStringWithComma(prefs.getString("my_impact", "0")));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 4300);


        // This editor is shared with the response listener, which overwrites the cache that the
        // next opening of the screen animates from.
        final SharedPreferences.Editor editor = prefs.edit();

        String accesstoken = prefs.getString("accesstoken", "");
        String userid = prefs.getString("usrid", "");
        HashMap<String, String> params = new HashMap<String, String>();
        // The access token travels as a query parameter, and the params map stays empty.
        String url = WebserviceURLs.GET_MYIMPACT_URL + userid + "/philanthropy?access_token=" + accesstoken;

        VolleyCustomRequest jsonobjectrequest = new VolleyCustomRequest(url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (SelreNoUtility.isLiveDebug()) {
                    System.out.println("Response from TT server: " + response);
                }

                try {
                    final String message = (String) response.get("message");
                    int status = (Integer) response.get("status");
                    // Only status 200 updates the cache and the views; with any other status the
                    // animated cached values remain.
                    if (status == 200) {
                        JSONObject result = (JSONObject) response.get("result");
                        JSONObject philanthropy = (JSONObject) result.get("philanthropy");
                        final int user_impact = (Integer) philanthropy.get("user_impact");
                        int friends_impact = (Integer) philanthropy.get("friends_impact");
                        int friends_impact_potential = (Integer) philanthropy.get("friends_impact_potential");
                        final int myTotalImpact = (Integer) philanthropy.get("my_total_impact");
                        final int ourImpact = (Integer) philanthropy.get("our_impact");

                        // Counts are stored as strings because the code above reads them back with
                        // getString and parseInt.
                        editor.putString("my_impact", user_impact+"");
                        editor.putString("my_total_impact", myTotalImpact+"");
                        editor.putString("friends_impact", friends_impact+"");
                        editor.putString("friends_impact_potential", friends_impact_potential+"");
                        editor.putString("tt_impact", ourImpact+"");
                        editor.commit();


                        // Animation frames that are still running can replace this text; the
                        // delayed runnables then reread the cache committed above, so the server
                        // values are what remain on screen.
                        txt2.setText(SelreNoUtility.ModifyStringWithComma(user_impact+""));
                        txt6.setText(SelreNoUtility.ModifyStringWithComma(ourImpact+""));
                        txt9.setText(SelreNoUtility.ModifyStringWithComma(myTotalImpact+""));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Failures are only logged, and only in debug; the cached values stay on screen.
                if (SelreNoUtility.isLiveDebug()) {
                    System.out.println("ERR Response from TT server: " + error);
                }
            }
        });
        // A 10000 ms timeout with 0 retries means one attempt, after which the error listener
        // runs.
        jsonobjectrequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SelrenoApplicationClass.getInstance().addToRequestQueue(jsonobjectrequest);

        return view;
    }

    /**
     * Counts textview up from 0 to finalValue over duration milliseconds and writes the raw
     * integer on every frame without comma formatting; for example, finalValue 1500 over 3000 ms
     * shows about 750 at the halfway point.
     */
    public void animateTextView(int initialValue, int finalValue, final TextView textview, int duration) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues(0, finalValue);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textview.setText("" + (int) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    /**
     * Captures the whole window through the root view's drawing cache and writes it as a
     * quality-100 JPEG to the path the share button passes on. Any failure, including file errors
     * or running out of memory, is printed and swallowed, so sharing still goes ahead with
     * whatever file is at that path.
     */
    private void takeScreenshot() {
        try {

            String imagePath = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.selreno/cache" + "/myimpact.jpg";

            // create bitmap screen capture
            View v1 = getActivity().getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // Copying the bitmap makes the pixels independent of the drawing cache, which is
            // switched off on the next line.
            Bitmap bmp = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            FileOutputStream fout = null;


            File imageFile = new File(imagePath);
            // Creates the cache directory chain the first time a screenshot is saved.
            imageFile.getParentFile().mkdirs();

            // The old screenshot is deleted so that the new capture replaces it.
            if (imageFile.exists()) {
                imageFile.delete();
            }

            fout = new FileOutputStream(imageFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);

            fout.flush();
            fout.close();

        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }
    }

    @Override
    public String getTagText() {
        return "MyImpactFragment";
    }

    /**
     * Pops this screen's entry if the stack has one, then shows the entry now on top without
     * popping it, or a new HomeFragment when the stack is empty; returning true marks the back
     * press as handled.
     */
    @Override
    public boolean onBackPressed() {
        if (TTCustomBackStack.getFragmentStack().size() > 0) {
            TTCustomBackStack.getFragmentStack().pop();
        }
        Fragment fr = null;
        if (TTCustomBackStack.getFragmentStack().size() > 0) {
            fr = TTCustomBackStack.getFragmentStack().peek();
        } else {
            fr = new HomeFragment();
        }
        SelreNoUtility.bringPreviousFragment(getActivity(), fr, false);
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String msg = "";
        Activity activity = getActivity();
        // Runs only for a successful pick made with the My Impact contact picker code; all other
        // results are ignored.
        if (resultCode == activity.RESULT_OK && requestCode == ShareVIADialog.CONTACT_PICKER_RESULT_MYIMPACT)
        {
            msg = c.getResources().getString(R.string.dine_at1);

            allNumbers = new ArrayList<String>();
            Cursor cursor = null;
            String phoneNumber = "";

            try {
                Uri result =data.getData();
                // The picked contact's id is the last segment of the returned URI and selects that
                // contact's phone rows.
                String id = result.getLastPathSegment();
                cursor = c.getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?", new String[]{id}, null);
                int phoneIdx = cursor.getColumnIndex(Phone.DATA);

                if (cursor.moveToFirst()) {
                    // Every number is collected, but phoneNumber is left holding the last one; for
                    // a contact with two numbers, both go into allNumbers and the SMS is addressed
                    // to the second.
                    while (cursor.isAfterLast() == false) {
                        phoneNumber = cursor.getString(phoneIdx);
                        allNumbers.add(phoneNumber);
                        cursor.moveToNext();
                    }

                } else {
                    //no results actions

                    if(SelreNoUtility.isLiveDebug()){
                        Log.d("","");
                    }
                }
                cursor.close();
            }
            catch(Exception e) {
                //error actions

                if(SelreNoUtility.isLiveDebug()){
                    Log.d("",""+e);
                }
            }



            // If the query failed or returned no rows, phoneNumber is still empty and the intent
            // carries an empty address.
            Uri smsUri = Uri.parse("smsto:"+phoneNumber);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
            intent.putExtra("address", phoneNumber);
            intent.putExtra("sms_body",msg);

            try {
                c.startActivity(intent);

            } catch (ActivityNotFoundException e) {
                // Shown when no installed app handles the SMS intent.
                Toast.makeText(c,
                        c.getString(R.string.SMS_app_is_not_installed),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
