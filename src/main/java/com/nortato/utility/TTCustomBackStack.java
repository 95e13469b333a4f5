package com.nortato.utility;

import android.app.Fragment;

import java.util.Stack;

/**
 * The app-wide stack of screens that Back returns to.
 */
public class TTCustomBackStack {

	private static Stack<Fragment> fragmentStack = new Stack<Fragment>();

	public static Stack<Fragment> getFragmentStack() {
		return fragmentStack;
	}
}
