/*
 * Stand-in for the SlidingMenu library, which is not served for androidx: a small replacement
 * with only the members this app calls. The menu ("behind" view) lies behind the content, on the
 * left; toggle() shows it and moves the content aside by the menu's width, and moves the content
 * back and hides the menu. Swiping is not rebuilt.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_NONE = 2;

	/** Draws the menu while it opens. */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout content;
	private final FrameLayout behind;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public FrameLayout getContent() {
		return content;
	}

	public FrameLayout getBehind() {
		return behind;
	}

	// Only the left menu, opened by toggle(), is rebuilt: swiping and the sliding effects are not,
	// so these take their values and keep none.
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchModeAbove) {
	}

	public void setBehindWidth(int width) {
		behind.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	/** The menu leaves this much of the content showing beside it. */
	public void setBehindOffsetRes(int resId) {
		setBehindWidth(getResources().getDisplayMetrics().widthPixels - (int) getResources().getDimension(resId));
	}

	public void setFadeDegree(float fadeDegree) {
	}

	public void setSlidingEnabled(boolean slidingEnabled) {
	}

	public void setBehindScrollScale(float behindScrollScale) {
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == View.VISIBLE;
	}

	/**
	 * Opens or closes at once; the library's toggle() slides with an animation.
	 */
	public void toggle() {
		behind.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
		content.setTranslationX(isMenuShowing() ? behind.getLayoutParams().width : 0);
	}
}
