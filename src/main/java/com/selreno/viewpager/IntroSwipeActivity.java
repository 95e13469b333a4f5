/*
 * Same flow as InstructionIndicator, but the pages come from SwipeNavigationAdapter. Its six image
 * pages sit under a CirclePageIndicator2, and notifyViewPageChanged shows the join, login and skip
 * buttons only on the last page. onClick routes by view id: join and login open Login with a "key"
 * extra of "Signup" or "Login" and leave this activity in the back stack. Skip opens the home page
 * and finishes this one.
 */
package com.selreno.viewpager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.selreno.HomePageActivity;
import com.selreno.R;
import com.selreno.customviews.CirclePageIndicator2;
import com.selreno.customviews.PageIndicator;
import com.selreno.login.Login;

public class IntroSwipeActivity extends FragmentActivity implements CirclePageIndicator2.ViewPageChanged {

    private ViewPager mPager;
    /**
     * Holds a SwipeNavigationAdapter, whose fragments belong to this activity's support
     * FragmentManager.
     */
    private PagerAdapter mPagerAdapter;
    CirclePageIndicator2 ind;
    PageIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.intro_swipe_layout);

        mPager = findViewById(R.id.pager);
        mPagerAdapter = new SwipeNavigationAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        ind = new CirclePageIndicator2(IntroSwipeActivity.this);
        // Bound to the pager so the indicator follows page changes; it is held through the
        // PageIndicator type.
        mIndicator = (CirclePageIndicator2) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
    }

    /**
     * The public void (View) signature is the form an android:onClick layout attribute needs;
     * clicks on other ids are ignored.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.joinmovement_bt:
                Bundle b = new Bundle();
                b.putString("key", "Signup");
                // The "key" extra carries "Signup" on this path and "Login" on the next one.
                Intent intent = new Intent(IntroSwipeActivity.this, Login.class);
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.login:
                Bundle bundle = new Bundle();
                bundle.putString("key", "Login");
                intent = new Intent(IntroSwipeActivity.this, Login.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.skip:
                startActivity(new Intent(IntroSwipeActivity.this, HomePageActivity.class));
                // Finishing only on skip means back from the home page will not return to this
                // intro, while back from Login will.
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void notifyViewPageChanged(int position) {
        Button joinButton = findViewById(R.id.joinmovement_bt);
        Button loginButton = findViewById(R.id.login);
        Button skipButton = findViewById(R.id.skip);
        // Position 5 is the sixth and last page of SwipeNavigationAdapter. INVISIBLE, unlike GONE,
        // keeps each button's space reserved, so the layout stays still when they appear.
        if (position == 5) {
            joinButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.VISIBLE);
        } else{
            joinButton.setVisibility(View.INVISIBLE);
            loginButton.setVisibility(View.INVISIBLE);
            skipButton.setVisibility(View.INVISIBLE);
        }
    }
}
