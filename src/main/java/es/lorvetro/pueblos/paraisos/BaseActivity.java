/*
 * Sets up the sliding side menu used by the app's screens. onCreate installs the menu layout, puts
 * a MenuLeftListFragment into it and keeps it in mFrag. It then sizes the panel by screen size,
 * and subclasses set their own content view after it.
 */
package es.lorvetro.pueblos.paraisos;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivity extends SlidingFragmentActivity {

	protected ListFragment mFrag;
	
	public BaseActivity(int titleRes) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.menu_frame);
		// On a fresh start the menu fragment is created, but after a restore the fragment manager
		// already holds it, so it is looked up rather than added twice.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			mFrag = new MenuLeftListFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = (ListFragment)this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// Large and xlarge screens get a fixed panel width, while smaller screens leave a fixed
		// offset of the content visible beside the open menu.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 
			    	   Configuration.SCREENLAYOUT_SIZE_LARGE || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
					   Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			// The device is a large or xlarge device
			sm.setBehindWidth((int) getResources().getDimension(R.dimen.slidingmenu_onset));
		}
		else {
			sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		}
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}
	
}
