package com.selreno;

import android.app.Fragment;

/**
 * Base of the screens shown in the home activity's content frame. The host hands the Back key to
 * onBackPressed; true means the fragment handled it.
 */
public abstract class BaseFragment extends Fragment {

	public abstract boolean onBackPressed();

	public abstract String getTagText();
}
