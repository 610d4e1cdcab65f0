package es.lorvetro.pueblos.paraisos.galeria;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for an InfinitePagerAdapter: it starts far from page 0, on a page that shows the first
 * real page, so the gallery can be swiped both ways.
 */
public class InfiniteViewPager extends ViewPager {

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof InfinitePagerAdapter) {
			int realCount = ((InfinitePagerAdapter) adapter).getRealCount();
			// Starts on a multiple of the real count so real page 0 shows, with as many pages to
			// swipe back. Example: 4 real pages start on page 4000.
			setCurrentItem(realCount * 1000, false);
		}
	}
}
