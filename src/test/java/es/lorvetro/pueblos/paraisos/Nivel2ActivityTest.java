/*
 * Robolectric tests of Nivel2Activity, the list of records of one layer such as "comer",
 * "actualidad" or "servicios". Before each test a local TownServer serves the content and a fresh
 * install's first run downloads it, so every list is read from stored data; the server stops
 * afterwards. Other tests reuse the static helpers. lista opens a list with the capa and desdeMenu
 * extras, and filas renders its rows as text.
 */
package es.lorvetro.pueblos.paraisos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import es.lorvetro.pueblos.paraisos.adapters.AdapterNivel2;
import es.lorvetro.pueblos.paraisos.adapters.ItemNivel2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Nivel2ActivityTest {

	private HttpServer server;

	@Before
	public void descargar() throws Exception {
		// The server must be running before descargado, which waits for the first-run download to
		// hide the overlay and throws if it never does.
		server = Dispositivo.servidor();
		Dispositivo.descargado();
	}

	@After
	public void parar() {
		server.stop(0);
	}

	/**
	 * desdeMenu decides where the back actions lead, as
	 * theWayBackDependsOnWhereTheListWasOpenedFrom shows.
	 */
	static Nivel2Activity lista(String capa, boolean desdeMenu) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Nivel2Activity.class);
		intent.putExtra("capa", capa);
		intent.putExtra("desdeMenu", desdeMenu);
		return Dispositivo.abrir(Nivel2Activity.class, intent);
	}

	static String texto(View fila, int id) {
		TextView t = fila.findViewById(id);
		// A hidden text reads as "-", so a row with an empty slot still shows three parts.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "-";
	}

	/** Each row: top, middle and bottom texts. */
	static String filas(Nivel2Activity activity) {
		// Three kinds of row are told apart. A bare TextView gives its text. A group without
		// txt_medio, such as the empty panel, gives its first child's text. Any other row gives
		// top|middle|bottom.
		ViewGroup dinamico = activity.findViewById(R.id.ly_dinamico);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < dinamico.getChildCount(); i++) {
			View fila = dinamico.getChildAt(i);
			if (fila instanceof TextView) {
				b.append(((TextView) fila).getText()).append(";");
			} else if (fila.findViewById(R.id.txt_medio) == null) {
				b.append(((TextView) ((ViewGroup) fila).getChildAt(0)).getText()).append(";");
			} else {
				b.append(texto(fila, R.id.txt_arriba)).append("|").append(texto(fila, R.id.txt_medio)).append("|").append(texto(fila, R.id.txt_abajo)).append(";");
			}
		}
		return b.toString();
	}

	private static int fondo(View view) {
		// The resource id the row's background drawable was loaded from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void sectionListsShowTheirRecordsAndOpenThem() {
		Nivel2Activity comer = lista("comer", false);
		assertEquals("Qué comer", ((TextView) comer.findViewById(R.id.txt_capa)).getText().toString());
		assertEquals(comer.getString(R.string.que_comer_eslogan), ((TextView) comer.findViewById(R.id.txt_eslogancapa)).getText().toString());
		assertEquals(comer.getResources().getIdentifier("ic_comer_xl_normal", "drawable", comer.getPackageName()),
				shadowOf(((android.widget.ImageView) comer.findViewById(R.id.img_logocapa)).getDrawable()).getCreatedFromResId());
		assertEquals("Restaurante|MESÓN EL OLIVAR|Cocina de la sierra junto a la plaza.;Bar de tapas|BAR LA FUENTE|Tapas y desayunos.;", filas(comer));
		ViewGroup dinamico = comer.findViewById(R.id.ly_dinamico);
		// The first row uses selector _1 and the second uses _2.
		assertEquals(R.drawable.selector_comer_nivel2_1, fondo(dinamico.getChildAt(0)));
		assertEquals(R.drawable.selector_comer_nivel2_2, fondo(dinamico.getChildAt(1)));

		// Clicking a row opens Nivel3Activity with the record's local id 2, its code "202" and the
		// layer.
		dinamico.getChildAt(1).performClick();
		Intent detalle = shadowOf(comer).getNextStartedActivity();
		assertEquals(Nivel3Activity.class.getName(), detalle.getComponent().getClassName());
		assertEquals(2, detalle.getIntExtra("id", 0));
		assertEquals("202", detalle.getStringExtra("codigo"));
		assertEquals("comer", detalle.getStringExtra("capa"));

		// The bottom tab for dormir opens that list as if it came from the menu.
		comer.findViewById(R.id.rl_dormir).performClick();
		Intent tab = shadowOf(comer).getNextStartedActivity();
		assertEquals("dormir", tab.getStringExtra("capa"));
		assertTrue(tab.getBooleanExtra("desdeMenu", false));

		assertEquals("05/03/2019|FIESTA DE LA VENDIMIA|Música, mosto y baile en la plaza.;15/06/2019|NUEVA RUTA SENDERISTA|Señalizado el sendero del arroyo.;",
				filas(lista("actualidad", false)));
		assertEquals("Salud|CENTRO DE SALUD|Atención primaria y urgencias.;Administración|AYUNTAMIENTO|Registro y atención al vecino.;",
				filas(lista("servicios", false)));

		// An adapter keeps its own rows when another list makes its adapter.
		AdapterNivel2 adapter = new AdapterNivel2(comer, Arrays.asList(new ItemNivel2(1, "201", "comer", "", "MESÓN", "")));
		new AdapterNivel2(comer, new ArrayList<ItemNivel2>());
		assertEquals(1, adapter.getCount());
	}

	@Test
	public void theWayBackDependsOnWhereTheListWasOpenedFrom() {
		// Opened from the menu, both the back arrow and the back key start PrincipalActivity.
		// Opened from home, both just finish the list without starting another screen.
		Nivel2Activity desdeMenu = lista("hacer", true);
		desdeMenu.findViewById(R.id.ly_volver_dentro).performClick();
		assertEquals(PrincipalActivity.class.getName(), shadowOf(desdeMenu).getNextStartedActivity().getComponent().getClassName());
		desdeMenu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(PrincipalActivity.class.getName(), shadowOf(desdeMenu).getNextStartedActivity().getComponent().getClassName());

		Nivel2Activity desdeInicio = lista("hacer", false);
		desdeInicio.findViewById(R.id.ly_volver_dentro).performClick();
		assertTrue(desdeInicio.isFinishing());
		assertNull(shadowOf(desdeInicio).getNextStartedActivity());
		Nivel2Activity otra = lista("hacer", false);
		otra.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(otra.isFinishing());
	}

	/**
	 * Focus first, then text: the list filters as the text changes, so no key press is needed.
	 */
	private static void buscar(Nivel2Activity activity, String palabra) {
		EditText buscar = activity.findViewById(R.id.edt_buscar);
		buscar.requestFocus();
		buscar.setText(palabra);
	}

	@Test
	public void searchFiltersOnTheThreeTexts() {
		Nivel2Activity comer = lista("comer", false);
		// The search ignores case and surrounding spaces: "  BAR de " matches the type text "Bar
		// de tapas". The later searches match on the name and on the short text.
		buscar(comer, "  BAR de ");
		assertEquals("Bar de tapas|BAR LA FUENTE|Tapas y desayunos.;", filas(comer));
		buscar(comer, "olivar");
		assertEquals("Restaurante|MESÓN EL OLIVAR|Cocina de la sierra junto a la plaza.;", filas(comer));
		buscar(comer, "DESAYUNOS");
		assertEquals("Bar de tapas|BAR LA FUENTE|Tapas y desayunos.;", filas(comer));
		// Blank text brings every row back.
		buscar(comer, "   ");
		assertEquals(2, ((ViewGroup) comer.findViewById(R.id.ly_dinamico)).getChildCount());
	}

	@Test
	public void aSearchWithNoMatchShowsThePanelAndCancelRestoresTheList() {
		Nivel2Activity comer = lista("comer", false);
		// With no match, the cancel button replaces the search hint, and the list shows only the
		// empty panel, whose text uses a non-default typeface.
		buscar(comer, "pescaíto");
		assertEquals(View.VISIBLE, comer.findViewById(R.id.rl_cancelar_busqueda).getVisibility());
		assertEquals(View.GONE, comer.findViewById(R.id.txt_buscar).getVisibility());
		assertEquals("No se encontraron resultados;", filas(comer));
		TextView panel = (TextView) ((ViewGroup) ((ViewGroup) comer.findViewById(R.id.ly_dinamico)).getChildAt(0)).getChildAt(0);
		assertNotEquals(Typeface.DEFAULT, panel.getTypeface());

		// Cancel clears the text, restores both rows and swaps the cancel button back for the
		// hint.
		comer.findViewById(R.id.rl_cancelar_busqueda).performClick();
		assertEquals("", ((EditText) comer.findViewById(R.id.edt_buscar)).getText().toString());
		assertEquals(2, ((ViewGroup) comer.findViewById(R.id.ly_dinamico)).getChildCount());
		assertEquals(View.GONE, comer.findViewById(R.id.rl_cancelar_busqueda).getVisibility());
		assertEquals(View.VISIBLE, comer.findViewById(R.id.txt_buscar).getVisibility());

		// The done key also runs the search; with blank text it hides the cancel button and shows
		// every row.
		buscar(comer, "olivar");
		((EditText) comer.findViewById(R.id.edt_buscar)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(1, ((ViewGroup) comer.findViewById(R.id.ly_dinamico)).getChildCount());
		buscar(comer, " ");
		((EditText) comer.findViewById(R.id.edt_buscar)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(View.GONE, comer.findViewById(R.id.rl_cancelar_busqueda).getVisibility());
		assertEquals(2, ((ViewGroup) comer.findViewById(R.id.ly_dinamico)).getChildCount());
	}

	@Test
	public void scrollingMovesTheSearchBar() {
		Nivel2Activity comer = lista("comer", false);
		View busqueda = comer.findViewById(R.id.rl_busqueda);
		LinearLayout cab = comer.findViewById(R.id.ly_cab);
		// tope is the gap between the header's height and the bar's height, and it is above zero
		// only once layout has run.
		int tope = cab.getHeight() - busqueda.getHeight();
		assertTrue(tope > 0);
		comer.findViewById(R.id.scrollview).scrollTo(0, 10);
		// The bar's top margin follows the scroll: after scrolling 10 px it is tope - 10.
		assertEquals(tope - 10, ((RelativeLayout.LayoutParams) busqueda.getLayoutParams()).topMargin);
	}
}
