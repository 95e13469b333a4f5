/*
 * Supplies six image pages to a ViewPager, as used by InstructionIndicator. getItem creates an
 * ImageFragment for a position and passes it a drawable resource name in its arguments under
 * IMAGE_TAG. The fragment turns that name into a resource id only when its view is created.
 * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only for
 * positions that have no fragment yet.
 */
package com.selreno.viewpager;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class InstructionAdapter extends FragmentPagerAdapter {

    /**
     * Argument key shared by getItem, which writes it, and ImageFragment, which reads it.
     */
    public static final String IMAGE_TAG = "image";

    public InstructionAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        Bundle data;

        // Positions other than 0 to 5 fall through and return null; getCount keeps the pager
        // within that range.
        switch (position) {
            case 0:
                data = new Bundle();
                f = new ImageFragment();
                data.putString(IMAGE_TAG, "instructionscreen_1");
                f.setArguments(data);
                break;
            case 1:
                data = new Bundle();
                f = new ImageFragment();
                data.putString(IMAGE_TAG, "instructionscreen_2");
                f.setArguments(data);
                break;
            case 2:
                data = new Bundle();
                f = new ImageFragment();
                data.putString(IMAGE_TAG, "instructionscreen_3");
                f.setArguments(data);
                break;
            case 3:
                data = new Bundle();
                f = new ImageFragment();
                data.putString(IMAGE_TAG, "instructionscreen_4");
                f.setArguments(data);
                break;
            case 4:
                data = new Bundle();
                f = new ImageFragment();
                data.putString(IMAGE_TAG, "instructionscreen_5");
                f.setArguments(data);
                break;
            case 5:
                data = new Bundle();
                f = new ImageFragment();
                data.putString(IMAGE_TAG, "instruction6");
                f.setArguments(data);
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem. InstructionIndicator shows its buttons at position 5,
        // the last of these six pages.
        return 6;
    }

    public static class ImageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater,
                                 @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            // getArguments() is non-null only for fragments built by getItem; a fragment created
            // any other way would throw NullPointerException here.
            String imageResource = this.getArguments().getString(IMAGE_TAG, "");

            ImageView view = new ImageView(getActivity());
            Resources res = getResources();

            // getIdentifier returns 0 when no drawable has the name, and getDrawable(0) then
            // throws Resources.NotFoundException, so each name in getItem must match a drawable.
            int resourceID = res.getIdentifier(imageResource, "drawable", getActivity().getPackageName());
            view.setImageDrawable(res.getDrawable(resourceID));
            return view;
        }
    }
}
