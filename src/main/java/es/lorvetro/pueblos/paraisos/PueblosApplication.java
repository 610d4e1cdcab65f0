package es.lorvetro.pueblos.paraisos;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader once, before any screen's gallery asks it for an image.
 */
public class PueblosApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Initialised once per process; Application.onCreate runs before any activity, so every
		// gallery finds the loader ready.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
