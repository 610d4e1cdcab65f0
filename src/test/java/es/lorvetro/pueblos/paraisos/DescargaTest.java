/*
 * Robolectric tests of the content download that PrincipalActivity runs on start. Each test serves
 * JSON from a local TownServer, starts the home screen, waits for the download to end, and reads
 * the SQLite tables back through ParaisosSQLiteHelper. They cover the first run, a first run with
 * no network, items the parser drops, a reply missing a key, and the three-minute gap between
 * loads kept in the "ultima_carga" preference. The field ultima holds the last-load text that
 * arrancar compares against, so a test that sets the preference must set ultima to match.
 */
package es.lorvetro.pueblos.paraisos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import es.lorvetro.pueblos.paraisos.database.ParaisosSQLiteHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import townserver.TownServer;

@RunWith(RobolectricTestRunner.class)
public class DescargaTest {

	private HttpServer server;

	/** Serves the given data, or the stand-in's own data file when null. */
	private void servir(String datos) throws Exception {
		// The running server is stopped first, because the new one binds the same TownServer.PORT.
		if (server != null) server.stop(0);
		if (datos == null) {
			server = Dispositivo.servidor();
		} else {
			// The given JSON is written to a temp file and served instead of contenido.json.
			Path file = Files.createTempFile("contenido", ".json");
			Files.writeString(file, datos);
			server = TownServer.start(TownServer.PORT, file);
		}
	}

	@After
	public void parar() {
		if (server != null) server.stop(0);
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
	}

	/**
	 * Runs a query and flattens the result: columns joined by "|", each row ended by ";", and an
	 * empty string when there are no rows. A new helper and database are opened and closed on each
	 * call, and other tests in the package reuse this method.
	 */
	static String filas(String sql) {
		SQLiteDatabase db = new ParaisosSQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery(sql, null);
		StringBuilder b = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) b.append(i == 0 ? "" : "|").append(c.getString(i));
			b.append(";");
		}
		c.close();
		db.close();
		return b.toString();
	}

	/** Starts the home screen and waits until its download, if it starts one, has ended. */
	private PrincipalActivity arrancar() throws Exception {
		PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		// A finished download is seen as ultima_carga differing from ultima, and a failed one as
		// the launch message becoming visible. If neither happens, esperar returns false after 300
		// rounds with 50 ms sleeps each, and the result is not checked.
		Dispositivo.esperar(() -> !prefs().getString("ultima_carga", "").equals(ultima)
				|| activity.findViewById(R.id.txt_launch_mensaje).getVisibility() == View.VISIBLE);
		return activity;
	}

	/**
	 * Starts as "", the same value arrancar's check uses when ultima_carga is absent; tests that
	 * store a time also copy it here.
	 */
	private String ultima = "";

	@Test
	public void firstRunDownloadStoresEveryCategory() throws Exception {
		Dispositivo.preparar(true);
		servir(null);
		PrincipalActivity activity = arrancar();

		assertEquals(View.GONE, activity.findViewById(R.id.ly_launch).getVisibility());
		assertFalse(prefs().getBoolean("primera_vez", true));
		assertFalse(prefs().getString("ultima_carga", "").isEmpty());
		// Each table is read in id order. com_tel keeps a record's several phone numbers joined by
		// "#".
		assertEquals("1|101|Fiesta de la Vendimia|05/03/2019|Fiestas;2|102|Nueva ruta senderista|15/06/2019|Naturaleza;",
				filas("SELECT act_ide, act_cod, act_tit, act_fch, act_tno FROM actualidad"));
		assertEquals("1|201|956 11 22 33#600 44 55 66|Plaza de la Constitución, 3|36.6058;2|202|956 44 55 66|Calle Fuente, 10|36.6049;",
				filas("SELECT com_ide, com_cod, com_tel, com_cal, com_lat FROM comer"));
		// The four other categories hold two rows each.
		assertEquals("2;2;2;2;", filas("SELECT COUNT(*) FROM dormir UNION ALL SELECT COUNT(*) FROM hacer UNION ALL "
				+ "SELECT COUNT(*) FROM visitar UNION ALL SELECT COUNT(*) FROM comprar"));
		assertEquals("1|Salud|956 00 11 22;2|Administración|956 10 20 30;", filas("SELECT ser_ide, ser_cat, ser_tel FROM servicios"));
		// Gallery rows are keyed by layer and item, with gal_ord counting 1 to 4 in the order of
		// the image paths.
		assertEquals("1|/img/foto1.png;2|/img/foto2.png;3|/img/foto3.png;4|/img/foto4.png;",
				filas("SELECT gal_ord, gal_rut FROM galeria WHERE gal_cap='comer' AND gal_idc=1 ORDER BY gal_ord"));
		assertEquals("actualidad|youtube|1|vendimia2019;", filas("SELECT * FROM videos"));
		// There is one etiquetas row per Otros_datos entry, keyed by layer "servicios" and item 1.
		assertEquals("servicios|1|Horario|De 8:00 a 15:00;servicios|1|Urgencias|24 horas;", filas("SELECT * FROM etiquetas"));
	}

	@Test
	public void aFreshInstallDownloadsOnlyOnItsFirstStart() throws Exception {
		Dispositivo.preparar(true);
		servir(null);
		arrancar();
		// Starts two and three, right after the first, find the overlay hidden and no download
		// task: the tareaAct field, read by reflection, is null.
		for (int inicio = 2; inicio <= 3; inicio++) {
			PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
			assertEquals("start " + inicio, View.GONE, activity.findViewById(R.id.ly_launch).getVisibility());
			assertNull("start " + inicio, ReflectionHelpers.getField(activity, "tareaAct"));
		}
	}

	@Test
	public void firstRunWithoutNetworkKeepsTheOverlayAndSaysSo() throws Exception {
		// With both WiFi and mobile disconnected, the overlay and its message stay visible,
		// primera_vez stays true and comer stays empty.
		Dispositivo.preparar(false);
		servir(null);
		PrincipalActivity activity = arrancar();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_launch).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_launch_mensaje).getVisibility());
		assertTrue(prefs().getBoolean("primera_vez", true));
		assertEquals("", filas("SELECT * FROM comer"));
	}

	/**
	 * One minimal service item, used as the only entry of silservicio.
	 */
	private static final String SERVICIO = "{\"_ID\":\"7\",\"Titulo\":\"Farmacia\",\"Descripcion\":\"\",\"Categoria\":\"Salud\","
			+ "\"Telefonos\":\"\",\"Email\":\"\",\"url\":\"\",\"Calle\":\"\",\"Otros_datos\":[],\"Gmap_lat\":\"36.6\",\"Gmap_lon\":\"-5.8\"}";

	@Test
	public void anItemThatTheParserRejectsIsSkipped() throws Exception {
		Dispositivo.preparar(true);
		// Item template whose four %s fill in _ID, Titulo, Gmap_lat and the gallery image name.
		String comer = "{\"_ID\":\"%s\",\"Titulo\":\"%s\",\"Imagen\":\"\",\"Imagen_big\":\"\",\"Texto_corto_app\":\"\",\"Texto_largo_web\":\"\","
				+ "\"Tipo_comer\":\"\",\"Tipo_comida\":\"\",\"Capacidad\":\"\",\"Precio_medio\":\"\",\"Gmap_lat\":\"%s\",\"Gmap_lon\":\"-5.8\","
				+ "\"Contacto\":\"\",\"Galeria\":{\"Imagenes\":[\"/img/%s.png\"]}}";
		servir("{\"silactualidad\":[],\"sildormir\":[],\"silhacer\":[],\"silvisitar\":[],\"silcomprar\":[],\"silservicio\":[" + SERVICIO + "],"
				+ "\"silcomer\":[" + String.format(comer, "1", "Sin coordenadas", "", "a") + "," + String.format(comer, "2", "Bodega", "36.6", "b") + "]}");
		arrancar();
		// Item 1, whose latitude is empty, is skipped. Item 2 is stored with local id 1 while
		// com_cod keeps the served _ID 2. Its gallery row is also filed under item 1, and a.png is
		// not stored.
		assertEquals("1|2|Bodega;", filas("SELECT com_ide, com_cod, com_tit FROM comer"));
		assertEquals("comer|1|/img/b.png;", filas("SELECT gal_cap, gal_idc, gal_rut FROM galeria"));
	}

	@Test
	public void aReplyMissingATopLevelKeyKeepsTheStoredData() throws Exception {
		Dispositivo.preparar(true);
		servir(null);
		arrancar();
		String antes = filas("SELECT com_tit FROM comer") + filas("SELECT ser_tit FROM servicios");

		// This reply has no silservicio. The stored comer and servicios rows and the last-load
		// time must all stay as they were.
		servir("{\"silactualidad\":[],\"silcomer\":[],\"sildormir\":[],\"silhacer\":[],\"silvisitar\":[],\"silcomprar\":[]}");
		// An old load time makes the app download again, and ultima gets the same text so arrancar
		// waits for that value to change.
		prefs().edit().putString("ultima_carga", "01/01/2020 10:00:00").commit();
		ultima = "01/01/2020 10:00:00";
		arrancar();
		assertEquals(antes, filas("SELECT com_tit FROM comer") + filas("SELECT ser_tit FROM servicios"));
		assertEquals("01/01/2020 10:00:00", prefs().getString("ultima_carga", ""));
	}

	@Test
	public void aLoadLessThanThreeMinutesOldStartsNoDownload() throws Exception {
		Dispositivo.preparar(true);
		servir(null);
		// Same text pattern that Dispositivo.cargado stores, e.g. 01/01/2020 10:00:00.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// cargado marks the first run done, so only the age of ultima_carga decides whether a
		// download starts.
		Dispositivo.cargado();
		// At two minutes old nothing is fetched and comer stays empty; at four minutes old a
		// download stores the 2 comer rows.
		ultima = sdf.format(new Date(System.currentTimeMillis() - 2 * 60 * 1000));
		prefs().edit().putString("ultima_carga", ultima).commit();
		arrancar();
		assertEquals("", filas("SELECT * FROM comer"));

		ultima = sdf.format(new Date(System.currentTimeMillis() - 4 * 60 * 1000));
		prefs().edit().putString("ultima_carga", ultima).commit();
		arrancar();
		assertEquals("2;", filas("SELECT COUNT(*) FROM comer"));
	}
}
