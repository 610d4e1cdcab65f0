/*
 * Base activity that shows the left menu fragment in its content frame and sets up the sliding
 * menu with a canvas transformer supplied by each subclass.
 */
package es.lorvetro.pueblos.paraisos.anim;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import es.lorvetro.pueblos.paraisos.BaseActivity;
import es.lorvetro.pueblos.paraisos.MenuLeftListFragment;
import es.lorvetro.pueblos.paraisos.R;

public abstract class CustomAnimation extends BaseActivity {
	private SlidingMenu.CanvasTransformer mTransformer;

	public CustomAnimation(int titleRes, SlidingMenu.CanvasTransformer transformer) {
		super(titleRes);
		mTransformer = transformer;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);

		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.content_frame, new MenuLeftListFragment())
		.commit();
		// customize the SlidingMenu
		SlidingMenu menu = getSlidingMenu();
		setSlidingActionBarEnabled(true);
		// A scroll scale of zero keeps the behind view still while the front slides, so the
		// transformer alone shapes the motion.
		menu.setBehindScrollScale(0.0f);
		menu.setBehindCanvasTransformer(mTransformer);
	}
}
