package es.lorvetro.pueblos.paraisos.galeria;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import es.lorvetro.pueblos.paraisos.R;

/**
 * Pager over four bundled drawables; the set is picked once, when the adapter is built.
 */
public class ImageAdapter extends PagerAdapter {

	// Array of images
	private int[] GalImages;
	private Context context;

	// Constructor
	public ImageAdapter(Context context) {
		this.context = context;
		// Large and xlarge screens get the "_grande" images and everything else gets "_normal".
		if(((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) || ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)){
			GalImages = new int[] { R.drawable.pueblo1_grande, R.drawable.pueblo2_grande, R.drawable.pueblo3_grande, R.drawable.pueblo4_grande };
		} else {
			GalImages = new int[] { R.drawable.pueblo1_normal, R.drawable.pueblo2_normal, R.drawable.pueblo3_normal, R.drawable.pueblo4_normal };
		}
	}

	@Override
	public int getCount() {
		return GalImages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Only ImageViews are ever returned by instantiateItem, so the cast holds; a different
		// page type there would throw here.
		return view == ((ImageView) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Send the Image to ImageView with Index
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The position must be below getCount(), which is always 4 here, so indexes 0 to 3 are
		// valid.
		imageView.setImageResource(GalImages[position]);

		// Add the ImageView to the ViewPager and Return it
		((ViewPager) container).addView(imageView, 0);
		return imageView;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Remove the ImageView from ViewPager
		((ViewPager) container).removeView((ImageView) object);
	}
}
