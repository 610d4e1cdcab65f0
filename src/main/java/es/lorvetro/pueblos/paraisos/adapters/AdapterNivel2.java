/*
 * Feeds a list view with ItemNivel2 rows, each showing up to three text lines over a background
 * chosen from the item's capa. The adapter keeps the caller's list without copying it, and every
 * lookup reads that list by position, so the list must match what the view was last told about.
 * Rows are recycled through a ViewHolder stored as the view tag, which spares the findViewById
 * lookups after a row's first inflation.
 */
package es.lorvetro.pueblos.paraisos.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.lorvetro.pueblos.paraisos.R;

import java.util.List;

public class AdapterNivel2 extends BaseAdapter {
	private List<ItemNivel2> searchArrayList;
	private LayoutInflater mInflater;

	public AdapterNivel2(Context context, List<ItemNivel2> results) {
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return searchArrayList.size();
	}

	public Object getItem(int position) {
		return searchArrayList.get(position);
	}

	/**
	 * The position doubles as the row id, so an item's id changes if the list is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; its four child views are then
		// found once and cached in the holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_nivel2, null);
			holder = new ViewHolder();
			holder.ly_absoluta = (LinearLayout) convertView.findViewById(R.id.ly_absoluta);
			holder.txt_arriba = (TextView) convertView.findViewById(R.id.txt_arriba);
			holder.txt_medio = (TextView) convertView.findViewById(R.id.txt_medio);
			holder.txt_abajo = (TextView) convertView.findViewById(R.id.txt_abajo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fondo alterno según la capa y la posición de la fila
		if (searchArrayList.get(position).getCapa().equals("comer")) {
			// Even positions get the _1 selector and odd ones the _2, so consecutive rows
			// alternate: position 4 gets _1 and position 5 gets _2. A capa matching none of these
			// branches leaves the background as it was.
			if ((position % 2) == 0) holder.ly_absoluta.setBackgroundResource(R.drawable.selector_comer_nivel2_1);
			else holder.ly_absoluta.setBackgroundResource(R.drawable.selector_comer_nivel2_2);
		}
		else if (searchArrayList.get(position).getCapa().equals("dormir")) {
			if ((position % 2) == 0) holder.ly_absoluta.setBackgroundResource(R.drawable.selector_dormir_nivel2_1);
			else holder.ly_absoluta.setBackgroundResource(R.drawable.selector_dormir_nivel2_2);
		}
		else if (searchArrayList.get(position).getCapa().equals("hacer")) {
			if ((position % 2) == 0) holder.ly_absoluta.setBackgroundResource(R.drawable.selector_hacer_nivel2_1);
			else holder.ly_absoluta.setBackgroundResource(R.drawable.selector_hacer_nivel2_2);
		}
		else if (searchArrayList.get(position).getCapa().equals("visitar")) {
			if ((position % 2) == 0) holder.ly_absoluta.setBackgroundResource(R.drawable.selector_visitar_nivel2_1);
			else holder.ly_absoluta.setBackgroundResource(R.drawable.selector_visitar_nivel2_2);
		}
		else if (searchArrayList.get(position).getCapa().equals("comprar")) {
			if ((position % 2) == 0) holder.ly_absoluta.setBackgroundResource(R.drawable.selector_comprar_nivel2_1);
			else holder.ly_absoluta.setBackgroundResource(R.drawable.selector_comprar_nivel2_2);
		}
		else if (searchArrayList.get(position).getCapa().equals("servicios")) {
			// Only the servicios capa sets the middle text colour, to a dark grey.
			holder.txt_medio.setTextColor(Color.rgb(39,39,39));
			if ((position % 2) == 0) holder.ly_absoluta.setBackgroundResource(R.drawable.selector_servicios_nivel2_1);
			else holder.ly_absoluta.setBackgroundResource(R.drawable.selector_servicios_nivel2_2);
		}
		else if (searchArrayList.get(position).getCapa().equals("actualidad")) {
			if ((position % 2) == 0) holder.ly_absoluta.setBackgroundResource(R.drawable.selector_actualidad_nivel2_1);
			else holder.ly_absoluta.setBackgroundResource(R.drawable.selector_actualidad_nivel2_2);
		}
		else if (searchArrayList.get(position).getCapa().equals("damas")) {
			// damas reuses the comprar selectors, and monumentos below reuses the visitar ones.
			if ((position % 2) == 0) holder.ly_absoluta.setBackgroundResource(R.drawable.selector_comprar_nivel2_1);
			else holder.ly_absoluta.setBackgroundResource(R.drawable.selector_comprar_nivel2_2);
		}
		else if (searchArrayList.get(position).getCapa().equals("monumentos")) {
			if ((position % 2) == 0) holder.ly_absoluta.setBackgroundResource(R.drawable.selector_visitar_nivel2_1);
			else holder.ly_absoluta.setBackgroundResource(R.drawable.selector_visitar_nivel2_2);
		}
		
		// The texts must not be null, since equals is called on them. An empty top or bottom text
		// hides its view with GONE, so it takes no space. A non-empty one is made visible again,
		// which matters when a recycled row had it hidden.
		if (searchArrayList.get(position).getTextoArriba().equals("")) {
			holder.txt_arriba.setVisibility(View.GONE);
		} else {
			holder.txt_arriba.setVisibility(View.VISIBLE);
		}
		
		if (searchArrayList.get(position).getTextoAbajo().equals("")) {
			holder.txt_abajo.setVisibility(View.GONE);
		} else {
			holder.txt_abajo.setVisibility(View.VISIBLE);
		}
		
		holder.txt_arriba.setText(searchArrayList.get(position).getTextoArriba());
		holder.txt_medio.setText(searchArrayList.get(position).getTextoMedio());
		holder.txt_abajo.setText(searchArrayList.get(position).getTextoAbajo());
		return convertView;
	}

	/**
	 * Caches the child views of one row so a recycled row is filled without searching its layout
	 * again.
	 */
	static class ViewHolder {
		public LinearLayout ly_absoluta;
		public TextView txt_arriba;
		public TextView txt_medio;
		public TextView txt_abajo;
	}
}
