/*
 * Adapter whose rows are all the inflated row_cargando layout. The items only set how many rows
 * there are. convertView is never reused, so each call inflates a fresh view.
 */
package es.lorvetro.pueblos.paraisos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import es.lorvetro.pueblos.paraisos.R;

import java.util.List;

/**
 * The single "Cargando..." row shown while a list is still being fetched.
 */
public class AdapterCargando extends ArrayAdapter<ItemNivel2> {

	public AdapterCargando(Context context, List<ItemNivel2> items) {
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing attachToRoot false leaves attaching the row to the list view itself.
		return LayoutInflater.from(getContext()).inflate(R.layout.row_cargando, parent, false);
	}
}
