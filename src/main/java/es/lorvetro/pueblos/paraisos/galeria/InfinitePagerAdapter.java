package es.lorvetro.pueblos.paraisos.galeria;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Repeats the pages of the wrapped adapter without end: page n shows the wrapped page n modulo its
 * real count.
 */
public class InfinitePagerAdapter extends PagerAdapter {

	private PagerAdapter adapter;

	public InfinitePagerAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
	}

	/** The number of distinct pages, looked up through any InfinitePagerAdapter wrapped inside. */
	public int getRealCount() {
		// Nested wrappers are unwrapped so the count is the innermost real one, never
		// Integer.MAX_VALUE.
		if (adapter instanceof InfinitePagerAdapter) {
			return ((InfinitePagerAdapter) adapter).getRealCount();
		}
		return adapter.getCount();
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE stands for endless; every position is mapped back with modulo the real
		// count, so with 0 real pages the modulo below throws ArithmeticException.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with 3 real pages, position 3001 shows real page 3001 % 3 = 1.
		return adapter.instantiateItem(container, position % getRealCount());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		adapter.destroyItem(container, position % getRealCount(), object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return adapter.isViewFromObject(view, object);
	}
}
