/*
 * Builds the side menu list and routes taps on it. On creation it finds the current screen from
 * the host activity's class name, or from the capa extra when the host is Nivel2Activity or
 * Nivel3Activity, and passes that value to every ItemMenu. A tap on the current screen's item does
 * nothing. Any other tap uses the item's destination to open PrincipalActivity, LegalActivity or
 * Nivel2Activity with a capa extra.
 */
package es.lorvetro.pueblos.paraisos;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.ListFragment;

import es.lorvetro.pueblos.paraisos.adapters.AdapterMenu;
import es.lorvetro.pueblos.paraisos.adapters.ItemMenu;

public class MenuLeftListFragment extends ListFragment {

	/**
	 * Holds the destination of the current screen. It stays empty for any host other than the four
	 * named below, so no item's destination matches it.
	 */
	private String actual = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		AdapterMenu adapter = new AdapterMenu(getActivity());

		String name = getActivity().getClass().getSimpleName();
		if (name.equals("PrincipalActivity")) {
			actual = name;
		}
		else if (name.equals("Nivel2Activity")) {
			Bundle bundle = getActivity().getIntent().getExtras();
			actual = bundle.getString("capa");
		}
		else if (name.equals("Nivel3Activity")) {
			Bundle bundle = getActivity().getIntent().getExtras();
			actual = bundle.getString("capa");
		}
		else if (name.equals("LegalActivity")) {
			actual = name;
		}

		adapter.add(new ItemMenu(getString(R.string.inicio), "ic_inicio", "PrincipalActivity", 1, actual));
		
		adapter.add(new ItemMenu(getString(R.string.actualidad), "ic_actualidad_xs", "actualidad", 1, actual));

		// These extra items are added only when the package name contains the given text, so the
		// same code yields a different menu per package.
		if (getActivity().getApplicationContext().getPackageName().contains("chipiona")) {
			adapter.add(new ItemMenu(getString(R.string.damas_menu), "ic_damas_xs", "damas", 2, actual));
		}
		adapter.add(new ItemMenu(getString(R.string.comer), "ic_comer_xs", "comer", 2, actual));
		adapter.add(new ItemMenu(getString(R.string.dormir), "ic_dormir_xs", "dormir", 2, actual));
		adapter.add(new ItemMenu(getString(R.string.hacer), "ic_hacer_xs", "hacer", 2, actual));
		adapter.add(new ItemMenu(getString(R.string.visitar), "ic_visitar_xs", "visitar", 2, actual));
		adapter.add(new ItemMenu(getString(R.string.comprar), "ic_comprar_xs", "comprar", 2, actual));
		adapter.add(new ItemMenu(getString(R.string.servicios), "ic_servicios_xs", "servicios", 1, actual));

		if (getActivity().getApplicationContext().getPackageName().contains("castellardelafrontera")) {
			adapter.add(new ItemMenu(getString(R.string.monumentos_menu), "ic_monumentos_xs", "monumentos", 1, actual));
		}
		
		adapter.add(new ItemMenu(getString(R.string.legal), "ic_legal_xs", "LegalActivity", 1, actual));

		setListAdapter(adapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ItemMenu selectedFromList =(ItemMenu)(parent.getAdapter().getItem(position));

				// Tapping the item for the screen already shown is ignored.
				if (actual.equals(selectedFromList.getDestino())) {

				}
				else {
					if (selectedFromList.getDestino().equals("PrincipalActivity")) {
						Intent i = new Intent(getActivity(), PrincipalActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); 
						startActivity(i);
					}
					else if (selectedFromList.getDestino().equals("LegalActivity")) {
						Intent i = new Intent(getActivity(), LegalActivity.class);
						// The current activity is closed before the new screen opens, unless it is
						// PrincipalActivity, so the home screen stays beneath it in the back
						// stack.
						if (!getActivity().getClass().getSimpleName().equals("PrincipalActivity")) {
							getActivity().finish();
						}
						startActivity(i);
					}
					else {
						Intent i = new Intent(getActivity(), Nivel2Activity.class);
						// Any other destination, such as actualidad or servicios, becomes the capa
						// for Nivel2Activity, and desdeMenu marks the launch as coming from this
						// menu.
						i.putExtra("capa", selectedFromList.getDestino().toString());
						i.putExtra("desdeMenu", true);
						if (!getActivity().getClass().getSimpleName().equals("PrincipalActivity")) {
							getActivity().finish();
						}
						startActivity(i);
					}
				}
			}
		});
	}
}
