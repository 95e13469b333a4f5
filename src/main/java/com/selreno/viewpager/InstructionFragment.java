/*
 * Shows a five-image instruction pager with a circle indicator, then leaves it for a login or home
 * screen; despite the name, the class is an activity. A page-scroll listener counts callbacks that
 * report the last page. At the second one it picks the next screen from the "TT" default
 * preference and the stored access token, clearing the task so the pager cannot be returned to.
 * The cross button chooses between home and registration from the token alone and does not finish
 * the activity. SplashActivity opens this screen on the first run.
 */
package com.selreno.viewpager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.selreno.HomePageActivity;
import com.selreno.R;
import com.selreno.RegistrationLogin;
import com.selreno.customviews.CirclePageIndicator;
import com.selreno.login.Login;

public class InstructionFragment extends FragmentActivity {

    /**
     * Also read by the scroll listener to find the index of the last page.
     */
    private ViewPager mPager;

    /**
     * Drawables shown by ImagePagerAdapter in this order. Its page count is this array's length,
     * so adding an id adds a page.
     */
    private Integer[] mImageIds = new Integer[]{
            R.drawable.instructionscreen_1, R.drawable.instructionscreen_2,
            R.drawable.instructionscreen_3,
            R.drawable.instructionscreen_4, R.drawable.instructionscreen_5
    };
    private ImageView cross;

    CirclePageIndicator circlepageindicator;

    /**
     * Number of consecutive onPageScrolled callbacks that reported the last page; reset to 0 by
     * any other position and after navigation.
     */
    private int swipeCnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.instruction);

        mPager = findViewById(R.id.pager);
        mPager.setAdapter(new ImagePagerAdapter());
        circlepageindicator = findViewById(R.id.indicator);
        circlepageindicator.setViewPager(mPager);
        circlepageindicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Counts every callback whose position is the last index, which is 4 with five
                // images. The second such callback in a row, with none for another position
                // between them, triggers the exit.
                if (position == mPager.getAdapter().getCount() - 1) {
                    swipeCnt++;
                    if (swipeCnt == 2) {
                        swipeCnt = 0;
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // "TT" is read from the default preferences, with 0 when it is missing. A
                        // value of 0 sends the user to registration; any other value leads to home
                        // or login.
                        int value = prefs.getInt("TT", 0);
                        if (value == 0){
                            Intent intent = new Intent(InstructionFragment.this, RegistrationLogin.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // NEW_TASK together with CLEAR_TASK replaces the whole task, so back
                            // from the next screen cannot return to this pager.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            finish();
                        }else{
                            SharedPreferences loginDetails = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
                            String token = loginDetails.getString("accesstoken", "");
                            Intent intent = new Intent(InstructionFragment.this, HomePageActivity.class);
                            // With no stored token, the home intent is replaced by Login, opened
                            // with "key" set to "Login".
                            if (token == null || token.equals("")){
                                intent = new Intent(InstructionFragment.this, Login.class);
                                Bundle b = new Bundle();
                                b.putString("key", "Login");
                                intent.putExtras(b);
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            finish();
                        }

                    }
                } else {
                    swipeCnt = 0;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        cross = findViewById(R.id.cross);



        // Unlike the swipe exit, this ignores "TT", adds no task flags and does not finish, so
        // this pager stays underneath the next screen.
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences loginDetails = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
                String token = loginDetails.getString("accesstoken", "");

                if (token != null && !token.equals("")) {
                    Intent homeActivity = new Intent(InstructionFragment.this, HomePageActivity.class);
                    startActivity(homeActivity);
                } else {
                    Intent registrationAct = new Intent(InstructionFragment.this,
                            RegistrationLogin.class);
                    startActivity(registrationAct);
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * An inner, non-static class, so it can read mImageIds and call getApplicationContext on the
     * activity.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageIds.length;
        }

        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == (ImageView) obj;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // The guard keeps an out-of-range position from reading past mImageIds; in that case
            // the view is still added, only without an image.
            if (position < getCount()) {
                imageView.setBackgroundResource(mImageIds[position]);
            }

            ViewPager vPager = (ViewPager) container;
            // Index 0 puts the new page first among the pager's children. ViewPager lays pages out
            // by position, not by child order.
            vPager.addView(imageView, 0);

            return imageView;
        }

        /**
         * Removes the view that instantiateItem added, so the pager holds only the pages it keeps
         * around the current one.
         */
        public void destroyItem(ViewGroup container, int position, Object obj) {
            ((ViewPager) container).removeView((ImageView) obj);
        }
    }


}
