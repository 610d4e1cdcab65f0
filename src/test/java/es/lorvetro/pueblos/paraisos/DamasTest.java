/*
 * Robolectric tests of tapa voting. A Nivel2Activity list of layer "damas" opens PopDamas popups,
 * which show a photo gallery and five stars and send a vote to a local TownServer. Each test marks
 * the first run done and fixes the Android id. It then fetches the list, opens a row through the
 * intent the list fired, and drives clicks. The helpers turn stars and rows into short strings, so
 * a whole screen state is compared in one assertion. Any server a test started is stopped
 * afterwards.
 */
package es.lorvetro.pueblos.paraisos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import townserver.TownServer;

@RunWith(RobolectricTestRunner.class)
public class DamasTest {

	private HttpServer server;

	@Before
	public void preparar() throws Exception {
		Dispositivo.preparar(true);
		Dispositivo.cargado();
		// Gives the device the fixed ANDROID_ID "movil-1", so every screen in a test reads the
		// same device id.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "movil-1");
	}

	@After
	public void parar() {
		if (server != null) server.stop(0);
	}

	/**
	 * Opens the "damas" list and waits until the lone "Cargando..." row has been replaced, either
	 * by rows or by the empty panel.
	 */
	private Nivel2Activity tapas() throws Exception {
		Nivel2Activity lista = Nivel2ActivityTest.lista("damas", false);
		assertTrue(Dispositivo.esperar(() -> !Nivel2ActivityTest.filas(lista).equals("Cargando...;")));
		return lista;
	}

	/**
	 * Clicks a row of ly_dinamico and checks that the started intent targets PopDamas. It then
	 * builds the popup from that same intent, so the popup gets the row's extras.
	 */
	private static PopDamas abrir(Nivel2Activity lista, int fila) {
		((ViewGroup) lista.findViewById(R.id.ly_dinamico)).getChildAt(fila).performClick();
		Intent intent = shadowOf(lista).getNextStartedActivity();
		assertEquals(PopDamas.class.getName(), intent.getComponent().getClassName());
		return Dispositivo.abrir(PopDamas.class, intent);
	}

	/**
	 * The star must be picked before the button is pressed; a vote with no star is refused with a
	 * toast.
	 */
	private static void votar(PopDamas pop, int estrella) {
		pop.findViewById(estrella).performClick();
		pop.findViewById(R.id.ly_votar_dentro).performClick();
	}

	/**
	 * Encodes the five stars: "*" when drawn from ic_star_on, "o" when visible with another
	 * drawable, "-" when not visible. So "****o" means four stars picked, and "-----" means the
	 * stars are hidden.
	 */
	private static String estrellas(PopDamas pop) {
		StringBuilder b = new StringBuilder();
		for (int id : new int[] { R.id.estrella1, R.id.estrella2, R.id.estrella3, R.id.estrella4, R.id.estrella5 }) {
			ImageView estrella = pop.findViewById(id);
			b.append(estrella.getVisibility() != View.VISIBLE ? "-" : shadowOf(estrella.getDrawable()).getCreatedFromResId() == R.drawable.ic_star_on ? "*" : "o");
		}
		return b.toString();
	}

	@Test
	public void aVisitorVotesATapaAndTheListReloads() throws Exception {
		server = Dispositivo.servidor();
		Nivel2Activity lista = tapas();
		// Rows read top|middle|bottom. Rows 0 and 2 start with a "0/5 Estrellas (0 votos)" score
		// and row 1 starts with "Tapa". Every bottom text says no vote has been cast yet.
		assertEquals("0/5 Estrellas (0 votos)|CARRILLADA AL VINO|Aún no has votado esta tapa;Tapa|TOSTA DE CHICHARRONES|Aún no has votado esta tapa;"
				+ "0/5 Estrellas (0 votos)|BERZA DEL VALLE|Aún no has votado esta tapa;", Nivel2ActivityTest.filas(lista));

		PopDamas pop = abrir(lista, 0);
		assertEquals("CARRILLADA AL VINO", ((TextView) pop.findViewById(R.id.txt_nombre_dama)).getText().toString());
		ViewPager fotos = pop.findViewById(R.id.view_pager);
		// Two photos: the pager adapter counts 2, matching the 2 dots in ly_circulos_galeria.
		assertEquals(2, fotos.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) pop.findViewById(R.id.ly_circulos_galeria)).getChildCount());
		// Tapping the first child of the first page opens this large view, and tapping img_grande
		// sets it back to GONE.
		View grande = pop.findViewById(R.id.v_imagen_grande);
		((ViewGroup) fotos.getChildAt(0)).getChildAt(0).performClick();
		assertEquals(View.VISIBLE, grande.getVisibility());
		pop.findViewById(R.id.img_grande).performClick();
		assertEquals(View.GONE, grande.getVisibility());

		assertEquals("ooooo", estrellas(pop));
		// With no star picked, the vote button only shows the puntuacion_no_marcado toast and the
		// popup stays open.
		pop.findViewById(R.id.ly_votar_dentro).performClick();
		assertEquals(pop.getString(R.string.puntuacion_no_marcado), ShadowToast.getTextOfLatestToast());
		assertFalse(pop.isFinishing());

		pop.findViewById(R.id.estrella4).performClick();
		assertEquals("****o", estrellas(pop));
		pop.findViewById(R.id.ly_votar_dentro).performClick();
		// The vote completes asynchronously, so the test waits for the popup to finish before
		// reading the toast, RESULT_OK and the "result" extra of 2.
		assertTrue(Dispositivo.esperar(pop::isFinishing));
		assertEquals(pop.getString(R.string.voto_exito), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
		assertEquals(2, shadowOf(pop).getResultIntent().getIntExtra("result", 0));

		// The popup's result is passed to the list by hand with receiveResult, paired with the
		// request the list started for a result. The list then reloads and row 0 shows "4/5
		// Estrellas (1 voto)" and "Has votado 4 Estrellas".
		shadowOf(lista).receiveResult(shadowOf(lista).getNextStartedActivityForResult().intent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
		assertTrue(Dispositivo.esperar(() -> Nivel2ActivityTest.filas(lista).startsWith("4/5 Estrellas (1 voto)|CARRILLADA AL VINO|Has votado 4 Estrellas;")));
	}

	@Test
	public void aVotedTapaShowsItsStarsAndAClosedOneNone() throws Exception {
		server = Dispositivo.servidor();
		Nivel2Activity lista = tapas();
		PopDamas primero = abrir(lista, 1);
		votar(primero, R.id.estrella2);
		assertTrue(Dispositivo.esperar(primero::isFinishing));

		// A fresh list is fetched so the popup is built from the reloaded data, which now marks
		// row 1 as voted.
		PopDamas votada = abrir(tapas(), 1);
		assertEquals("**ooo", estrellas(votada));
		assertEquals(votada.getString(R.string.dama_ya_votada), ((TextView) votada.findViewById(R.id.txt_ya_votado)).getText().toString());
		assertTrue(votada.findViewById(R.id.txt_ya_votado).isShown());
		// A voted tapa shows its two stars and the dama_ya_votada note, and its vote button is
		// INVISIBLE. Clicking star 5 then changes nothing.
		assertEquals(View.INVISIBLE, votada.findViewById(R.id.ly_votar_dentro).getVisibility());
		votada.findViewById(R.id.estrella5).performClick();
		assertEquals("**ooo", estrellas(votada));

		// Row 2 is past its voting period: its stars are hidden, the button and the gallery are
		// GONE, and the note reads fuera_plazo_votar_dama.
		PopDamas cerrada = abrir(lista, 2);
		assertEquals("-----", estrellas(cerrada));
		assertEquals(View.GONE, cerrada.findViewById(R.id.ly_votar_dentro).getVisibility());
		assertEquals(cerrada.getString(R.string.fuera_plazo_votar_dama), ((TextView) cerrada.findViewById(R.id.txt_ya_votado)).getText().toString());
		assertTrue(cerrada.findViewById(R.id.txt_ya_votado).isShown());
		assertEquals(View.GONE, cerrada.findViewById(R.id.ly_galeria).getVisibility());
	}

	@Test
	public void aRefusedVoteSaysSoAndStaysOpen() throws Exception {
		server = Dispositivo.servidor();
		Nivel2Activity lista = tapas();
		PopDamas primero = abrir(lista, 0);
		votar(primero, R.id.estrella3);
		assertTrue(Dispositivo.esperar(primero::isFinishing));

		// Reopening from the same, unreloaded list keeps row 0 looking unvoted, so the button can
		// be pressed again. The server's refusal then appears as error_votar_dama and the popup
		// stays open.
		PopDamas otraVez = abrir(lista, 0);
		votar(otraVez, R.id.estrella5);
		assertTrue(Dispositivo.esperar(() -> otraVez.getString(R.string.error_votar_dama).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(otraVez.isFinishing());
	}

	@Test
	public void aFailedStatusShowsTheEmptyPanel() throws Exception {
		// A hand-made server on TownServer.PORT answers every path with status "error". The list
		// must then show only the empty panel.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), TownServer.PORT), 0);
		server.createContext("/", ex -> {
			byte[] body = "{\"status\":\"error\",\"response\":\"Cerrado\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		assertEquals("No se encontraron resultados;", Nivel2ActivityTest.filas(tapas()));
	}
}
