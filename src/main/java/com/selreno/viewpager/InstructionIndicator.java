/*
 * Shows the six image pages of InstructionAdapter under a CirclePageIndicator2 and reveals the
 * join, login and skip buttons only on the last page. notifyViewPageChanged, the
 * CirclePageIndicator2.ViewPageChanged callback, hides or shows the buttons, and onClick sends
 * each button to its screen by view id. Join and login open Login with a "key" extra of "Signup"
 * or "Login" and keep this activity underneath. Skip opens the home page and finishes.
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

public class InstructionIndicator extends FragmentActivity implements CirclePageIndicator2.ViewPageChanged {

    private ViewPager mPager;
    /**
     * Holds an InstructionAdapter, whose fragments belong to this activity's support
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
        mPagerAdapter = new InstructionAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        ind = new CirclePageIndicator2(InstructionIndicator.this);
        // The layout's indicator is stored through the PageIndicator type and bound to the pager
        // here.
        mIndicator = (CirclePageIndicator2) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
    }

    /**
     * Has the public void (View) shape that an android:onClick layout attribute requires; ids
     * other than the three buttons do nothing.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.joinmovement_bt:
                Bundle b = new Bundle();
                b.putString("key", "Signup");
                // Login receives "key" set to "Signup" here and set to "Login" in the next case.
                Intent intent = new Intent(InstructionIndicator.this, Login.class);
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.login:
                Bundle bundle = new Bundle();
                bundle.putString("key", "Login");
                intent = new Intent(InstructionIndicator.this, Login.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.skip:
                // Only skip finishes, so back from Login returns to this pager, but back from the
                // home page does not.
                startActivity(new Intent(InstructionIndicator.this, HomePageActivity.class));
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
        // 5 is the last index of InstructionAdapter's six pages. INVISIBLE keeps the buttons'
        // layout space, so the pager area does not shift when they appear.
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
