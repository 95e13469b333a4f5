/*
 * Posts tweets through twitter4j, using the app's consumer key and secret from resources and the
 * access token and secret read from TwitterLoginActivity. Each public method first checks that a
 * login is active and otherwise reports false at once on the caller's thread. If a login is
 * active, the network call runs on a new thread and the outcome goes to TwitterCallback on the
 * calling activity's UI thread. The image variant uses the id string to choose between streaming
 * the picture from a URL and reading a local file.
 */
package com.selreno;

import android.app.Activity;
import android.content.Context;

import com.nortato.utility.SelreNoUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterHelperMethods {

	private static final String TAG = "TwitterHelperMethods";

    public static void postToTwitter(final Context context,
                                     final Activity callingActivity, final String message, final TwitterCallback postResponse){
        // Returns before any configuration is built, so callers without a saved login get
        // onFinished(false) synchronously.
        if(!TwitterLoginActivity.isActive(context)){
            postResponse.onFinished(false);
            return;
        }


        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(context.getResources().getString(R.string.twitter_consumer_key));
        builder.setOAuthConsumerSecret(context.getResources().getString(R.string.twitter_consumer_secret));
        builder.setOAuthAccessToken(TwitterLoginActivity
                .getAccessToken(context));
        builder.setOAuthAccessTokenSecret(TwitterLoginActivity
                .getAccessTokenSecret(context));
        // The configuration is built on each call, so a token saved after an earlier call is
        // picked up by the next one.
        Configuration configuration = builder.build();

        final Twitter twitter = new TwitterFactory(configuration)
                .getInstance();
        new Thread(new Runnable() {

            private double randomSuffix;

            @Override
            public void run() {
                boolean success = true;
                try {
                    // Math.random gives a value in [0, 1), appended after a space, so posting
                    // Hello twice sends two different texts such as Hello 0.41 and Hello 0.87 with
                    // more digits.
                    randomSuffix = Math.random();
                    // Only TwitterException is caught; it sets success to false, and the callback
                    // still runs.
                    twitter.updateStatus(message+" "+randomSuffix);
                } catch (TwitterException e) {
                    success = false;
                    e.printStackTrace();
                }
                final boolean finalSuccess = success;
                // onFinished is posted to callingActivity's UI thread, so the callback may update
                // views; callingActivity must not be null.
                callingActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        postResponse.onFinished(finalSuccess);
                    }
                });
            }

        }).start();

    }

    public static void postToTwitterWithImage(final Context context,final Activity callingActivity,
                                              final String file_name,final String message,final String id,
                                              final TwitterCallback postResponse) throws IOException{

        if(!TwitterLoginActivity.isActive(context)){
            postResponse.onFinished(false);
            return;
        }

         ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(context.getResources().getString(R.string.twitter_consumer_key));
        builder.setOAuthConsumerSecret(context.getResources().getString(R.string.twitter_consumer_secret));
        builder.setOAuthAccessToken(TwitterLoginActivity
                .getAccessToken(context));
        builder.setOAuthAccessTokenSecret(TwitterLoginActivity
                .getAccessTokenSecret(context));
        Configuration configuration = builder.build();

        final Twitter twitter = new TwitterFactory(configuration)
                .getInstance();

        new Thread(new Runnable() {

            @Override
            public void run() {
                StatusUpdate status = new StatusUpdate(message);

                // id selects the image source. sharescreen, mymealsdetails and offerdetails treat
                // file_name as a URL to stream from, and any other value treats it as a local file
                // path. id must be non-null, since equals is called on it.
                if(id.equals("sharescreen")) {
                    URL url = null;
                    try {
                        // Each of these steps catches and prints its own exception instead of
                        // stopping the branch.
                        url = new URL(file_name);
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    }

                    URLConnection urlConnection = null;
                    try {
                        urlConnection = url.openConnection();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        // Every URL is attached under the same fixed file name, whatever the real
                        // image is called.
                        status.setMedia("/images/og-image.png", new BufferedInputStream(urlConnection.getInputStream()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else if(id.equals("mymealsdetails"))
                {
                    // Same download-and-attach steps as the sharescreen branch, plus a debug print
                    // of the URL.
                    URL url = null;
                    try {
                        url = new URL(file_name);
                        // The image URL is printed only when SelreNoUtility.isLiveDebug returns
                        // true.
                        if (SelreNoUtility.isLiveDebug()) {
                            System.out.println(file_name);
                        }
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    }

                    URLConnection urlConnection = null;
                    try {
                        urlConnection = url.openConnection();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        status.setMedia("/images/og-image.png",
                                new BufferedInputStream(urlConnection.getInputStream()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }



                }
                else if(id.equals("offerdetails"))
                {
                    // Identical to the mymealsdetails branch.
                    URL url = null;
                    try {
                        url = new URL(file_name);
                        if (SelreNoUtility.isLiveDebug()) {
                            System.out.println(file_name);
                        }
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    }

                    URLConnection urlConnection = null;
                    try {
                        urlConnection = url.openConnection();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        status.setMedia("/images/og-image.png",
                                new BufferedInputStream(urlConnection.getInputStream()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }



                }
                else
                {
                    // Any other id treats file_name as a path on the device and attaches that
                    // file.
                    status.setMedia(new File(file_name));
                }

                boolean success = true;
                try {
                    // A TwitterException here tells the callback below false.
                    twitter.updateStatus(status);
                } catch (TwitterException e) {
                    success = false;
                    e.printStackTrace();
                }


                // Copied to a final local because the inner Runnable can only capture effectively
                // final variables.
                final boolean finalSuccess = success;
                callingActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        postResponse.onFinished(finalSuccess);
                    }
                });
            }

        }).start();

    }
    /**
     * Receives the post outcome: true after a successful updateStatus, false when no login is
     * active or the call threw TwitterException.
     */
    public static abstract class TwitterCallback{
        public abstract void onFinished(Boolean success);
    }
}
