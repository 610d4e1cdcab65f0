package es.lorvetro.pueblos.paraisos.galeria;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import es.lorvetro.pueblos.paraisos.PopDamas;
import es.lorvetro.pueblos.paraisos.R;

import java.util.List;

/**
 * Pager over remote images, one page per path in the list; each page is a RelativeLayout holding
 * the image with a spinner above it.
 */
public class ImageLoaderAdapter extends PagerAdapter {

	// Array of images
	private List<String> GalImages;
	private Context context;
	// Imageloader for get Images
	private ImageLoader imageLoader;
	// Indica si es centercrop o no el escalado de la imagenPager
	private boolean center_crop;
	// Indica si se trata de una imagenPager sobre el Fragment de las Damas o no
	private boolean esDamas;

	// Constructor
	public ImageLoaderAdapter(Context context, List<String> listaRuta, boolean center_crop, boolean esDamas) {
		this.context = context;
		// The list is kept by reference, so if the caller changes it later, getCount() and the
		// paths used for pages change too.
		GalImages = listaRuta;
		imageLoader = ImageLoader.getInstance();
		this.center_crop = center_crop;
		this.esDamas = esDamas;
	}

	@Override
	public int getCount() {
		return GalImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are RelativeLayouts, not ImageViews, so the cast must stay in step with what
		// instantiateItem returns.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout layoutBaseImagen = new RelativeLayout(context);
		layoutBaseImagen.setLayoutParams(params);
		
		final ImageView imagenPager = new ImageView(context);
		imagenPager.setLayoutParams(new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		// Crop mode is used for previews and has no click handler; the fit mode also opens the
		// image on click.
		if (center_crop) {
			imagenPager.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imagenPager.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Listener para pulsacion de imagengalerias en detalle galerias
			imagenPager.setOnClickListener(new View.OnClickListener() {
				// The click casts the context to PopDamas, so in fit mode the adapter must be
				// built with that activity as its context, or the click throws.
				@Override
				public void onClick(View v) {
					((PopDamas) context).abrirImagen();
				}
			});
			
		}
		
		// progressbar pequena para cargar la imagen con control
		final ProgressBar pb = new ProgressBar(context, null,android.R.attr.progressBarStyleSmall);
		RelativeLayout.LayoutParams paramsPb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	    
		// The spinner is centred and added after the image, so it is drawn on top of it while
		// loading.
		paramsPb.addRule(RelativeLayout.CENTER_IN_PARENT);	
		pb.setLayoutParams(paramsPb);
		layoutBaseImagen.addView(imagenPager);
		layoutBaseImagen.addView(pb);
		
		// LLamada al imageLoader para cargar la imagen con control previo para mostrar progressbar mientras carga la imagen
		DisplayImageOptions options = new DisplayImageOptions.Builder().build();
		// The full URL is the domain string resource followed by the stored path, so each path
		// must be relative to that domain.
		imageLoader.displayImage(context.getString(R.string.url_dominio)+GalImages.get(position), imagenPager, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				pb.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				pb.setVisibility(View.GONE);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				pb.setVisibility(View.GONE);
				// Only when esDamas is true is the loaded bitmap passed to PopDamas; the context
				// must then be that activity.
				if (esDamas) ((PopDamas) context).cargarImagen(loadedImage);						
			}
			// Nothing is done on cancel, so the spinner stays visible if a load is cancelled.
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});

		// Add the layout to the ViewPager and Return it
		((ViewPager) container).addView(layoutBaseImagen, 0);
		return layoutBaseImagen;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Remove the layout from ViewPager
		((ViewPager) container).removeView((RelativeLayout) object);
	}
}
