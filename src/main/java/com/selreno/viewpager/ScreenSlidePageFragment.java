/*
 * Fragment whose view is the inflated fragment_screen_slide_page layout, with no state or
 * arguments of its own.
 */
package com.selreno.viewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selreno.R;

public class ScreenSlidePageFragment extends Fragment {

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view itself; passing
        // true would attach it early and return the container instead of the page.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_screen_slide_page, container, false);
        return rootView;
    }
}
