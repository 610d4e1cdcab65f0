/*
 * Stand-in for the SlidingMenu library's activity, on androidx's FragmentActivity: the window
 * holds a SlidingMenu whose behind view is set by setBehindContentView and whose content is set
 * by setContentView, so the menu's views are in the window from the start.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.KeyEvent;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
			super.setContentView(slidingMenu);
		}
		return slidingMenu;
	}

	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().getBehind().removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, getSlidingMenu().getBehind(), true);
	}

	@Override
	public void setContentView(int layoutResID) {
		getSlidingMenu().getContent().removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, getSlidingMenu().getContent(), true);
	}

	/**
	 * Ignored here; the library would slide the action bar with the content.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	/** Back closes the menu while it is showing. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isMenuShowing()) {
			toggle();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
