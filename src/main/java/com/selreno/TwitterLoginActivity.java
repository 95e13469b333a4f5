/*
 * Runs a Twitter OAuth sign-in inside a WebView, then posts a tweet built from values saved in
 * shared preferences. onCreate picks the tweet text and image path from the saved origin, and
 * askOAuth fetches a request token on a background thread and loads its authentication page. When
 * the WebView is redirected to the callback URL, saveAccessTokenAndFinish trades the verifier for
 * an access token, stores it, and hands off to tweet on the UI thread. The static twitter and
 * requestToken fields carry state between these steps, so the request step must complete before
 * the callback arrives.
 */
package com.selreno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.selreno.customviews.ProgressDialog;
import com.nortato.utility.SelreNoUtility;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterLoginActivity extends Activity {
	
    private WebView twitterLoginWebView; 
    /**
     * Read from string resources in onCreate and passed to the configuration builder in askOAuth.
     */
    private static String twitterConsumerKey;
    private static String twitterConsumerSecret;
    /**
     * Created in askOAuth and reused in saveAccessTokenAndFinish; the request token from it is
     * needed to exchange the verifier, so both are shared across the two background threads.
     */
    private static Twitter twitter; 
    private static RequestToken requestToken;
    private final static String TAG = "TwitterLoginActivity";
    
    /**
     * Passed to setResult so the calling activity can tell whether sign-in stored a token.
     */
    public final static int TWITTER_LOGIN_RESULT_CODE_SUCCESS = 1111;
    public final static int TWITTER_LOGIN_RESULT_CODE_FAILURE = 2222;
    
    private ProgressDialog pDialog;
    
    /**
     * promocode starts as a mask value but is always overwritten in onCreate from the login
     * preferences.
     */
    String tweet_text, url, origin, promocode = "******", promoUpper = null;
    
    String userid;
    SharedPreferences loginprefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_login);
        
        loginprefs = getSharedPreferences("LoginDetails",
				Activity.MODE_PRIVATE);
		// Defaults to an empty string, so the toUpperCase call below never sees null.
		promocode = loginprefs.getString("invite_code", "");
		promoUpper = promocode.toUpperCase();
		
        SharedPreferences sharepreferences = getSharedPreferences(
                "SharePrefs", Activity.MODE_PRIVATE);
        // origin selects which tweet text and image are built; if it matches none of the four
        // branches, tweet_text and url stay null.
        origin = sharepreferences.getString("origin", "");
        
        if(origin.equals("sharescreen")){
        	// Joins resource strings with the upper-cased invite code in the middle and the code
        	// as stored at the end.
        	tweet_text=getString(R.string.shareOnGmailSbject)+" "+getString(R.string.shareOnGmailObject1)+promoUpper+getString(R.string.shareOnGmailObject2)+" "+getString(R.string.shareOnGmailObject3)+" "+promocode;
        	url = "http://invite.sharing.example/images/share.png";
        }else if(origin.equals("myimpact")){
        	// The image is read from a fixed cache file under external storage rather than from a
        	// saved path.
        	String path =  Environment.getExternalStorageDirectory().toString()
                    +"/Android/data/com.selreno/cache/myimpact.jpg";
        	tweet_text = getString(R.string.dine_at1);
        	url = path;
        }else if(origin.equals("mymealsdetails")){
        	String path =  sharepreferences.getString("path", "");
        	String deeplinkhash =  sharepreferences.getString("deep_link_hash", "");
        	String reloc = sharepreferences.getString("resloc", "");
        	// Adds the saved restaurant location and a deal link whose id is the saved deep link
        	// hash; the image path also comes from SharePrefs.
        	tweet_text = getString(R.string.dine_at)+reloc+getString(R.string.dine_at_message1)+"http://pages.deals.example/addons/deal.html?deal_id="+deeplinkhash;
        	url = path;
        }else if(origin.equals("offerdetails")){
        	String path =  sharepreferences.getString("path", "");
        	String reloc = sharepreferences.getString("resloc", "");
        	String deeplinkhash =  sharepreferences.getString("deep_link_hash", "");
        	// Builds the same text form as the meal-details branch from the same preference keys.
        	tweet_text = getString(R.string.dine_at)+reloc+getString(R.string.dine_at_message1)+"http://pages.deals.example/addons/deal.html?deal_id="+deeplinkhash;
        	url = path;
        }

        twitterConsumerKey = getResources().getString(R.string.twitter_consumer_key);
        twitterConsumerSecret = getResources().getString(R.string.twitter_consumer_secret);
        
        if (twitterConsumerKey == null || twitterConsumerSecret == null) {
        	if(SelreNoUtility.isLiveDebug())
        		Log.e(TAG, "ERROR: Consumer Key and Consumer Secret required!");
        	// Missing credentials report the failure code to the caller and close the screen.
        	setResult(TWITTER_LOGIN_RESULT_CODE_FAILURE);
        	finish();
        }
        // Cancelable dialog shown while the authentication page is fetched; the client below
        // dismisses it as soon as any page starts or finishes loading.
        pDialog = new ProgressDialog(TwitterLoginActivity.this,getString(R.string.Please_Wait_Authenticating_your_app));
        pDialog.setCancelable(true);
		pDialog.show();
        twitterLoginWebView = findViewById(R.id.twitterLoginWebView); 
        twitterLoginWebView.setBackgroundColor(Color.TRANSPARENT);
        twitterLoginWebView.setWebViewClient(new WebViewClient(){
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                
                // The OAuth callback redirects here; take the verifier from it
                if (url.contains("http://google.com")) {
                	
    				Uri uri = Uri.parse(url);
    				saveAccessTokenAndFinish(uri);
    				// Returning true stops the WebView from loading the callback URL itself; any
    				// other URL returns false and loads normally.
    				return true;
    			}
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
                if (pDialog != null)
                    pDialog.dismiss();
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	super.onPageStarted(view, url, favicon);
                if (pDialog != null)
                    pDialog.dismiss();
            }

        });
        
        // Runs after the WebView client is set, so the later callback redirect is intercepted.
        askOAuth(); 
    }
    
    /**
	 * Method to tweet after authentication
	 */
	private void tweet() {
		try {
			pDialog = new ProgressDialog(TwitterLoginActivity.this,getString(R.string.posting_tweet_message));
	        pDialog.setCancelable(true);
			pDialog.show();
			
			// Uses the text, image and origin chosen in onCreate; the callback dismisses the
			// dialog only while the activity is not finishing, then shows a success or error toast
			// and closes the screen.
			TwitterHelperMethods.postToTwitterWithImage(this, this, url, tweet_text, origin,new TwitterHelperMethods.TwitterCallback() {

				@Override
				public void onFinished(Boolean response) {
					if (!isFinishing()) {
						pDialog.dismiss();
					}

					if(SelreNoUtility.isLiveDebug())
						Log.d("TwitterLoginActivity","----------------response----------------"+ response);
					Toast.makeText(TwitterLoginActivity.this,getString(response ? R.string.image_posted_on_twitter : R.string.Error),Toast.LENGTH_SHORT).show();
					finish();

				}
			});

		} catch (Exception e) {
			// Only exceptions thrown while starting the post land here; the exception text is
			// appended to the error toast.
			Toast.makeText(this, getString(R.string.Error) + e, Toast.LENGTH_SHORT).show();
		}

	}
    
    @Override
    protected void onDestroy() {
        
        super.onDestroy();
        // Dismisses any dialog still showing so it does not outlive the activity window.
        if (pDialog != null)
            pDialog.dismiss();        
    }

    @Override
    protected void onNewIntent(Intent intent) {
        
        super.onNewIntent(intent);
    }
    
    @Override
    protected void onResume() {
        
        super.onResume();
    }
    
    private void saveAccessTokenAndFinish (final Uri uri) {
    	
    	// The token exchange makes network calls, which Android does not allow on the main thread.
    	Thread thread = new Thread(new Runnable() {
            
            @Override
            public void run() {
                // The verifier comes from the query string of the intercepted callback URL.
                String oauthVerifier = uri.getQueryParameter("oauth_verifier"); 
                try {
                    SharedPreferences twitterOAuthPrefs = getSharedPreferences("demo_twitter_oauth", MODE_PRIVATE); 
                    // Needs the requestToken set by askOAuth; the request token plus verifier
                    // yields the access token.
                    AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, oauthVerifier);
                    SharedPreferences.Editor editor = twitterOAuthPrefs.edit();
                    
                    // isActive, getAccessToken and logOutOfTwitter read and clear this exact key
                    // string, so all of them must use it unchanged.
                    editor.putString("http://api.twitter.com/oauth/access_token", accessToken.getToken());
                    editor.putString("demo_oauth_token_secret", accessToken.getTokenSecret());
                    // commit writes synchronously, which is acceptable here because this runs off
                    // the main thread.
                    editor.commit();
                    
                    setResult(TWITTER_LOGIN_RESULT_CODE_SUCCESS);
                    
                } catch (Exception e) {
                    
                    e.printStackTrace();
                    if (e.getMessage() != null) {
                        if(SelreNoUtility.isLiveDebug())
                        	Log.e(TAG, e.getMessage());
                    }
                    else {
                        if(SelreNoUtility.isLiveDebug())
                        	Log.e(TAG, "ERROR: Twitter callback failed...");
                    }
                    // On failure the caller gets the failure code and the screen closes without
                    // tweeting.
                    setResult(TWITTER_LOGIN_RESULT_CODE_FAILURE);
                    finish();
                    return;
                }
                
                // tweet() shows a dialog and toast, so it is posted to the UI thread. It runs
                // only once the access token is stored.
                runOnUiThread(new Runnable() {  
                    @Override
                    public void run() {
                        tweet();
                    }
                });  
                finish();
            }
        });
    	thread.start();
    }
    
    public static boolean isActive(Context context) {
        
        SharedPreferences twitterOAuthPrefs = context.getSharedPreferences("demo_twitter_oauth", MODE_PRIVATE); 
        // True whenever any token is stored under the key; logOutOfTwitter removes it, after which
        // this returns false.
        return twitterOAuthPrefs.getString("http://api.twitter.com/oauth/access_token", null) != null;
    }
    
    public static void logOutOfTwitter(Context context) {
        
        SharedPreferences twitterOAuthPrefs = context.getSharedPreferences("demo_twitter_oauth", MODE_PRIVATE); 
        SharedPreferences.Editor editor = twitterOAuthPrefs.edit();
        // Putting null removes the key, so both getters below return null afterwards.
        editor.putString("http://api.twitter.com/oauth/access_token", null);
        editor.putString("demo_oauth_token_secret", null);
        editor.commit();
    }
    
    public static String getAccessToken(Context context) {
        
        SharedPreferences twitterOAuthPrefs = context.getSharedPreferences("demo_twitter_oauth", MODE_PRIVATE); 
        // Returns null when no sign-in has stored a token.
        return twitterOAuthPrefs.getString("http://api.twitter.com/oauth/access_token", null);
    }
    
    public static String getAccessTokenSecret(Context context) {
        
        SharedPreferences twitterOAuthPrefs = context.getSharedPreferences("demo_twitter_oauth", MODE_PRIVATE); 
        // Returns null when no sign-in has stored a secret.
        return twitterOAuthPrefs.getString("demo_oauth_token_secret", null);
    }
    
    private void askOAuth() {
        
        ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();  
        configurationBuilder.setOAuthConsumerKey(twitterConsumerKey);  
        configurationBuilder.setOAuthConsumerSecret(twitterConsumerSecret);  
        Configuration configuration = configurationBuilder.build();  
        // Each call builds a new Twitter instance that replaces the shared one used by the
        // verifier exchange.
        twitter = new TwitterFactory(configuration).getInstance();  
        
        Thread thread = new Thread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    // This callback URL is the one the WebView client in onCreate watches for.
                    requestToken = twitter.getOAuthRequestToken("http://google.com");
                    
                } catch (Exception e) {
                    
                    // toString keeps the exception class in the toast even when the message is
                    // null.
                    final String errorString = e.toString();
                    
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            Toast.makeText(TwitterLoginActivity.this, errorString, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                    return;
                }
                
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        // WebView calls must happen on the UI thread, so loading is posted there
                        // once the request token exists.
                        twitterLoginWebView.loadUrl(requestToken.getAuthenticationURL());
                    }
                });
            }
        });
        thread.start();
    }
}
