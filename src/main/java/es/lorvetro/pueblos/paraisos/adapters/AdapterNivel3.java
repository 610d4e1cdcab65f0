/*
 * Turns each EtiquetaNivel3 into a row_nivel3 view, with its label written into txt_nombre and its
 * value into txt_valor. Every call inflates a new view and ignores convertView.
 */
package es.lorvetro.pueblos.paraisos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.lorvetro.pueblos.paraisos.R;

import java.util.List;

/**
 * Tag rows of the detail screen, a label beside its value.
 */
public class AdapterNivel3 extends ArrayAdapter<EtiquetaNivel3> {

	public AdapterNivel3(Context context, List<EtiquetaNivel3> etiquetas) {
		// Resource id 0 is passed because getView is overridden and never uses the adapter's own
		// layout.
		super(context, 0, etiquetas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem(position) is called once per text, so both texts come from the same label and
		// value pair.
		View item = LayoutInflater.from(getContext()).inflate(R.layout.row_nivel3, parent, false);
		((TextView) item.findViewById(R.id.txt_nombre)).setText(getItem(position).getNombre());
		((TextView) item.findViewById(R.id.txt_valor)).setText(getItem(position).getValor());
		return item;
	}
}
