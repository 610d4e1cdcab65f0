/*
 * Robolectric tests open Nivel3Activity, the detail screen, and check what it shows and starts:
 * text and label rows, the photo and gallery, video, phone chooser, web and mail intents, and the
 * map. Each test builds an Intent with capa, id and codigo extras through detalle and opens it
 * with Dispositivo.abrir. The helpers read the result back as strings: texto for one view and
 * etiquetas for the label rows, while mapa fetches the map object the activity configured. Each
 * test runs with an HttpServer from Dispositivo.servidor, which parar stops afterwards, and with
 * the telephony feature switched on. One test writes its own row to the comer table through
 * ParaisosSQLiteHelper before opening it.
 */
package es.lorvetro.pueblos.paraisos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.sun.net.httpserver.HttpServer;

import es.lorvetro.pueblos.paraisos.database.ParaisosSQLiteHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Nivel3ActivityTest {

	/**
	 * Set in descargar before each test and stopped in parar after it, so each test gets its own
	 * server.
	 */
	private HttpServer server;

	@Before
	public void descargar() throws Exception {
		server = Dispositivo.servidor();
		Dispositivo.descargado();
		// Telephony is reported present so tapping a phone starts a dial intent;
		// severalPhonesOpenTheChooserAndOneDialsAtOnce switches it off later to reach the toast
		// path.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
	}

	@After
	public void parar() {
		// A delay of zero stops the server without waiting for exchanges still in progress.
		server.stop(0);
	}

	/**
	 * For example, detalle("comer", 1, "201") opens the MESÓN EL OLIVAR record; capa is the same
	 * word as the table aRecordWithoutCoordinatesShowsNoMap writes to.
	 */
	static Nivel3Activity detalle(String capa, int id, String codigo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Nivel3Activity.class);
		// id goes in as an int extra and codigo as a String; the list screen in
		// monumentsAreListedAndOpenedByTheirCode also sends codigo as a String, "2".
		intent.putExtra("id", id);
		intent.putExtra("codigo", codigo);
		intent.putExtra("capa", capa);
		return Dispositivo.abrir(Nivel3Activity.class, intent);
	}

	static String texto(Nivel3Activity activity, int id) {
		// A view that is missing or not a TextView throws here and fails the test, rather than
		// yielding an empty string.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Each row appends its name, a space, its value and a semicolon, so the expected "Capacidad:
	 * 60 comensales;" shows the colon is part of the name text; no rows give the empty string.
	 */
	static String etiquetas(Nivel3Activity activity) {
		ViewGroup etiquetas = activity.findViewById(R.id.ly_etiquetas);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < etiquetas.getChildCount(); i++) {
			b.append(((TextView) etiquetas.getChildAt(i).findViewById(R.id.txt_nombre)).getText()).append(" ")
					.append(((TextView) etiquetas.getChildAt(i).findViewById(R.id.txt_valor)).getText()).append(";");
		}
		return b.toString();
	}

	/**
	 * The one-element array lets the lambda hand the map out to this method.
	 */
	private static GoogleMap mapa(Nivel3Activity activity) {
		GoogleMap[] mapa = new GoogleMap[1];
		((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> mapa[0] = m);
		// Read straight after getMapAsync returns, which works because
		// SupportMapFragment.getMapAsync calls onMapReady before returning; the fragment holds one
		// GoogleMap, so this is the object the activity set up.
		return mapa[0];
	}

	@Test
	public void aRecordShowsItsDetailPhotosAndGallery() throws Exception {
		Nivel3Activity comer = detalle("comer", 1, "201");
		assertEquals("MESÓN EL OLIVAR", texto(comer, R.id.txt_nombre));
		assertEquals("Restaurante", texto(comer, R.id.txt_categoria));
		// Trimmed so whitespace around the shown description does not affect the match.
		assertEquals("Guisos de caza, chicharrones y postres caseros.", texto(comer, R.id.txt_descripcion).trim());
		// With two phones the rows read Teléfono 1 and Teléfono 2, while the one-phone records
		// below show plain Teléfono.
		assertEquals("Tipo de comida: Cocina tradicional;Capacidad: 60 comensales;Precio medio: 18 €;Teléfono 1: 956112233;"
				+ "Teléfono 2: 600445566;Dirección: Plaza de la Constitución, 3;", etiquetas(comer));
		ImageView foto = comer.findViewById(R.id.img_foto);
		// The photo's visibility is awaited with Dispositivo.esperar, not checked at once; once it
		// holds, the rl_animacion view must be gone.
		assertTrue(Dispositivo.esperar(() -> foto.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, comer.findViewById(R.id.rl_animacion).getVisibility());

		ViewPager galeria = comer.findViewById(R.id.view_pager);
		LinearLayout circulos = comer.findViewById(R.id.ly_circulos_galeria);
		assertEquals(View.VISIBLE, comer.findViewById(R.id.ly_galeria).getVisibility());
		// Three pages give three dots with the first lit; moving to page 2 must light index 2, and
		// puntoEncendido also checks that only one dot is lit.
		assertEquals(3, galeria.getAdapter().getCount());
		assertEquals(3, circulos.getChildCount());
		assertEquals(0, PrincipalActivityTest.puntoEncendido(circulos));
		galeria.setCurrentItem(2);
		assertEquals(2, PrincipalActivityTest.puntoEncendido(circulos));
		// Record 201 has no video row; newsShowTheirVideoAndNoMap covers the opposite case.
		assertEquals(View.GONE, comer.findViewById(R.id.rl_video).getVisibility());

		// Each section has its own label set; the visitar record also hides its gallery.
		Nivel3Activity visitar = detalle("visitar", 1, "501");
		assertEquals("Monumento", texto(visitar, R.id.txt_categoria));
		assertEquals("Horario: De martes a domingo, de 10:00 a 14:00;Teléfono: 956102031;Dirección: Cerro del Castillo;", etiquetas(visitar));
		assertEquals(View.GONE, visitar.findViewById(R.id.ly_galeria).getVisibility());
		assertEquals("Tipo de noticia: Fiestas;", etiquetas(detalle("actualidad", 1, "101")));
		assertEquals("Horario: De 8:00 a 15:00;Urgencias: 24 horas;Teléfono: 956001122;Dirección: Avenida de Andalucía, 1;",
				etiquetas(detalle("servicios", 1, "701")));
		assertEquals("Habitaciones: 5;Precio medio: 70 € la noche;Teléfono: 600123456;Dirección: Camino del Arroyo, s/n;",
				etiquetas(detalle("dormir", 1, "301")));
		assertEquals("Producto destacado: Aceite de oliva virgen extra;Horario: De lunes a sábado, de 9:00 a 14:00;Teléfono: 956334455;"
				+ "Dirección: Carretera del Valle, km 2;", etiquetas(detalle("comprar", 1, "601")));
		// For hacer only the category is checked here.
		assertEquals("Senderismo", texto(detalle("hacer", 1, "401"), R.id.txt_categoria));
	}

	@Test
	public void newsShowTheirVideoAndNoMap() {
		Nivel3Activity noticia = detalle("actualidad", 1, "101");
		assertEquals("FIESTA DE LA VENDIMIA", texto(noticia, R.id.txt_nombre));
		// For news the category slot holds a date instead of a category.
		assertEquals("05/03/2019", texto(noticia, R.id.txt_categoria));
		assertEquals(View.VISIBLE, noticia.findViewById(R.id.rl_video).getVisibility());
		// The tap must start ACTION_VIEW for the video URL; getNextStartedActivity takes that
		// intent off Robolectric's queue of started activities.
		noticia.findViewById(R.id.rl_video).performClick();
		Intent video = shadowOf(noticia).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://www.youtube.com/watch?v=vendimia2019", video.getDataString());
		// Both news records checked, 101 and 102, hide the map.
		assertEquals(View.GONE, noticia.findViewById(R.id.rl_mapa).getVisibility());
		assertEquals(View.GONE, detalle("actualidad", 2, "102").findViewById(R.id.rl_mapa).getVisibility());
	}

	@Test
	public void severalPhonesOpenTheChooserAndOneDialsAtOnce() {
		Nivel3Activity comer = detalle("comer", 1, "201");
		View panel = comer.findViewById(R.id.rl_telefonos);
		// With two phones the tap opens the rl_telefonos chooser instead of dialling: rows for
		// phones 1 and 2 show, and the third row stays hidden.
		comer.findViewById(R.id.ly_telefono).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.VISIBLE, comer.findViewById(R.id.ly_tel2).getVisibility());
		assertEquals(View.GONE, comer.findViewById(R.id.ly_tel3).getVisibility());
		assertEquals("600445566", texto(comer, R.id.txt_tel2));
		// Picking a row starts ACTION_DIAL with a tel: URI for that number.
		comer.findViewById(R.id.ly_tel2).performClick();
		Intent llamada = shadowOf(comer).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, llamada.getAction());
		assertEquals("tel:600445566", llamada.getDataString());
		comer.findViewById(R.id.ly_tel_cancelar).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		comer.findViewById(R.id.ly_telefono).performClick();
		// With the chooser open, Back only closes it; the activity does not start finishing.
		comer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(comer.isFinishing());

		// Record 401 has one phone, so the tap dials at once and the chooser stays hidden.
		Nivel3Activity hacer = detalle("hacer", 1, "401");
		hacer.findViewById(R.id.ly_telefono).performClick();
		assertEquals("tel:956102030", shadowOf(hacer).getNextStartedActivity().getDataString());
		assertEquals(View.GONE, hacer.findViewById(R.id.rl_telefonos).getVisibility());

		// This activity was opened before the change, so the feature is read at tap time; without
		// telephony the tap shows the no_telefono toast.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		hacer.findViewById(R.id.ly_telefono).performClick();
		assertEquals(hacer.getString(R.string.no_telefono), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webAndMailOpenTheirApps() {
		Nivel3Activity comer = detalle("comer", 1, "201");
		comer.findViewById(R.id.ly_web).performClick();
		assertEquals("http://www.elolivar.example", shadowOf(comer).getNextStartedActivity().getDataString());
		// Mail goes out as ACTION_SEND typed message/rfc822, with the address as the first element
		// of EXTRA_EMAIL.
		comer.findViewById(R.id.ly_mail).performClick();
		Intent mail = shadowOf(comer).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("reservas@elolivar.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		Nivel3Activity dormir = detalle("dormir", 1, "301");
		dormir.findViewById(R.id.ly_web).performClick();
		// The record's https scheme is kept as it is; record 302 hides its web row.
		assertEquals("https://losalcornoques.example", shadowOf(dormir).getNextStartedActivity().getDataString());
		assertEquals(View.GONE, detalle("dormir", 2, "302").findViewById(R.id.ly_web).getVisibility());
	}

	@Test
	public void theMapCentresOnTheRecordAndExpands() {
		Nivel3Activity comer = detalle("comer", 1, "201");
		// At first the camera targets the record's coordinates at zoom 17, and gestures are off
		// while the map is small.
		GoogleMap mapa = mapa(comer);
		assertEquals(36.6058, mapa.getCameraPosition().target.latitude, 1e-9);
		assertEquals(-5.7991, mapa.getCameraPosition().target.longitude, 1e-9);
		assertEquals(17f, mapa.getCameraPosition().zoom, 0);
		assertFalse(mapa.getUiSettings().isAllGesturesEnabled());

		View contenido = comer.findViewById(R.id.rl_mapa_contenido);
		// Expanding moves rl_mapa_contenido under ly_mapa_ampliado, shows the close control,
		// enables gestures and adds exactly one marker at the record's latitude.
		comer.findViewById(R.id.ly_pulsar_navegar).performClick();
		assertEquals(comer.findViewById(R.id.ly_mapa_ampliado), contenido.getParent());
		assertEquals(View.VISIBLE, comer.findViewById(R.id.ly_cerrar_abs).getVisibility());
		assertTrue(mapa.getUiSettings().isAllGesturesEnabled());
		assertEquals(1, mapa.getMarkers().size());
		assertEquals(36.6058, mapa.getMarkers().get(0).getPosition().latitude, 1e-9);

		// Closing moves the content back under rl_mapa, empties the marker list and disables
		// gestures, so the next expand starts with no markers.
		comer.findViewById(R.id.rl_cerrar_mapa).performClick();
		assertEquals(comer.findViewById(R.id.rl_mapa), contenido.getParent());
		assertEquals(0, mapa.getMarkers().size());
		assertFalse(mapa.getUiSettings().isAllGesturesEnabled());

		comer.findViewById(R.id.ly_pulsar_navegar).performClick();
		// Back while expanded returns the map to rl_mapa like the close control, and the activity
		// does not start finishing.
		comer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(comer.findViewById(R.id.rl_mapa), contenido.getParent());
		assertFalse(comer.isFinishing());

		// The street row asks for directions with daddr set to latitude,longitude, and the intent
		// is addressed to the com.google.android.apps.maps package.
		comer.findViewById(R.id.rl_calle).performClick();
		Intent ruta = shadowOf(comer).getNextStartedActivity();
		assertEquals("http://maps.google.com/maps?daddr=36.6058,-5.7991", ruta.getDataString());
		assertEquals("com.google.android.apps.maps", ruta.getComponent().getPackageName());
	}

	@Test
	public void aRecordWithoutCoordinatesShowsNoMap() {
		// Row 3 has empty text columns and coordinates 0.0, 0.0; opening it must hide rl_mapa, so
		// a 0,0 position is treated as having no location.
		SQLiteDatabase db = new ParaisosSQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues valores = new ContentValues();
		valores.put("com_ide", 3);
		valores.put("com_cod", "203");
		valores.put("com_tit", "Venta sin sitio");
		for (String columna : new String[] { "com_img", "com_lar", "com_tcr", "com_tca", "com_cap", "com_pre", "com_tel", "com_ema", "com_url", "com_cal" }) {
			valores.put(columna, "");
		}
		valores.put("com_lat", 0.0);
		valores.put("com_lon", 0.0);
		db.insert("comer", null, valores);
		db.close();
		assertEquals(View.GONE, detalle("comer", 3, "203").findViewById(R.id.rl_mapa).getVisibility());
	}

	@Test
	public void theFactSheetShowsTheTownFromTheHomeScreen() {
		// Opened with a null intent; the read-more tile starts an intent with capa leermas, which
		// is then opened as the town's fact sheet.
		PrincipalActivity principal = Dispositivo.abrir(PrincipalActivity.class, null);
		principal.findViewById(R.id.ly_leermas_dentro).performClick();
		Intent intent = shadowOf(principal).getNextStartedActivity();
		assertEquals("leermas", intent.getStringExtra("capa"));
		Nivel3Activity ficha = Dispositivo.abrir(Nivel3Activity.class, intent);
		assertTrue(texto(ficha, R.id.txt_descripcion).startsWith("San José del Valle es un pueblo blanco"));
		assertEquals("Habitantes: 4.400;Altitud: 175 m;Gentilicio: Josefinos;", etiquetas(ficha));
		assertEquals(View.VISIBLE, ficha.findViewById(R.id.ly_cab_leermas).getVisibility());
		// The fact sheet's phone dials directly, and its web and mail rows use the town's own
		// contacts.
		ficha.findViewById(R.id.ly_telefono).performClick();
		assertEquals("tel:956102030", shadowOf(ficha).getNextStartedActivity().getDataString());
		ficha.findViewById(R.id.ly_web).performClick();
		assertEquals("http://www.sanjosedelvalle.example", shadowOf(ficha).getNextStartedActivity().getDataString());
		ficha.findViewById(R.id.ly_mail).performClick();
		assertEquals("turismo@sanjosedelvalle.example", shadowOf(ficha).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(36.6061, mapa(ficha).getCameraPosition().target.latitude, 1e-9);
	}

	@Test
	public void monumentsAreListedAndOpenedByTheirCode() {
		Nivel2Activity lista = Nivel2ActivityTest.lista("monumentos", true);
		assertEquals("Monumentos", ((TextView) lista.findViewById(R.id.txt_capa)).getText().toString());
		assertEquals("-|Iglesia de San José|Plaza de la Iglesia;-|Castillo del Valle|Cerro del Castillo;-|Fuente de los Caños|Calle Fuente;",
				Nivel2ActivityTest.filas(lista));
		((ViewGroup) lista.findViewById(R.id.ly_dinamico)).getChildAt(1).performClick();
		// Tapping the second row, index 1, sends codigo "2" with capa monumentos.
		Intent intent = shadowOf(lista).getNextStartedActivity();
		assertEquals("2", intent.getStringExtra("codigo"));
		assertEquals("monumentos", intent.getStringExtra("capa"));

		// A monument shows its address in the description slot, the monu_castillo drawable in
		// img_foto_ajustable, and a map centred on its latitude.
		Nivel3Activity castillo = Dispositivo.abrir(Nivel3Activity.class, intent);
		assertEquals("Castillo del Valle", texto(castillo, R.id.txt_nombre));
		assertEquals("Cerro del Castillo", texto(castillo, R.id.txt_descripcion));
		ImageView imagen = castillo.findViewById(R.id.img_foto_ajustable);
		assertEquals(View.VISIBLE, imagen.getVisibility());
		assertEquals(R.drawable.monu_castillo, shadowOf(imagen.getDrawable()).getCreatedFromResId());
		assertEquals(36.6102, mapa(castillo).getCameraPosition().target.latitude, 1e-9);
	}
}
