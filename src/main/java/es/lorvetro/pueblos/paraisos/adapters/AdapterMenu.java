/*
 * Builds the rows of a menu list from ItemMenu entries. For each position getView inflates a fresh
 * row, using one of two layouts according to the item's nivel, and fills in its name. It darkens
 * the row whose destino equals the item's activo value. It also picks an icon drawable whose name
 * is the item's icono plus a suffix taken from the device screen-size class.
 */
package es.lorvetro.pueblos.paraisos.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.lorvetro.pueblos.paraisos.R;

public class AdapterMenu extends ArrayAdapter<ItemMenu>{
	//Las celds serán ahora personalizadas.
	private Context context;
	public AdapterMenu(Context context) {
		// Passes 0 as the row layout because getView inflates its own rows; the items come only
		// through the ArrayAdapter add methods.
		super(context, 0);
		this.context = context;
	}
 
	// Método a sobrecargar si se usa un ArrayAdapter
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is returned as is only when the item is null; otherwise a new row is
		// inflated on every call and no view is reused.
		View item = convertView;
			// Hay que inflar la vista
			ItemMenu itemMenu = getItem(position);
			if (itemMenu != null) {
				if (itemMenu.getNivel() == 1) {
					item = LayoutInflater.from(getContext()).inflate(R.layout.row_menu_nivel1, null);
				} else {
					item = LayoutInflater.from(getContext()).inflate(R.layout.row_menu_nivel2, null);
				}
				
				TextView textView = (TextView) item.findViewById(R.id.txt_nombre);
				ImageView imageView = (ImageView) item.findViewById(R.id.img_icono);
				LinearLayout ly_absoluta = (LinearLayout) item.findViewById(R.id.ly_absoluta);

				if (textView != null) {
					textView.setText(itemMenu.getNombre());
				}

				// activo must not be null, since equals is called on it; the highlight needs no
				// reset because each row is freshly inflated.
				if (itemMenu.getActivo().equals(itemMenu.getDestino())) {
					ly_absoluta.setBackgroundColor(Color.rgb(32, 32, 32));
				}
				
				String tipo = "";
				// Example: icono "x" becomes "x_normal" on small or normal screens and "x_grande"
				// on large or extra-large ones, while an undefined size class keeps plain "x".
				if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL || (this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					tipo = "_normal";
				}
				else if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE || (this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					tipo = "_grande";
				}
				
				if (imageView != null) {
		    		String nombreImg = itemMenu.getIcono()+tipo;
		    		int resID = this.context.getResources().getIdentifier(nombreImg , "drawable", this.context.getPackageName());
		    		imageView.setImageResource(resID);
				}
				
			}
		return item;
	}
  
}
