/*
 * Robolectric tests of the side menu shared by the home, list and legal screens, and of the legal
 * page. Each test starts with WiFi on and the first run marked done. Screens are built through
 * Dispositivo.abrir, and menu rows are read back from the adapter, with the current entry
 * recognised by its dark background. A pressed row is checked through the next started intent,
 * which is null when the row belongs to the current screen.
 */
package es.lorvetro.pueblos.paraisos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuYLegalTest {

	@Before
	public void preparar() {
		Dispositivo.preparar(true);
		Dispositivo.cargado();
	}

	/** The menu's entries, the current one between brackets. */
	private static String entradas(ListView menu) {
		// Rows are built from the adapter, not taken from the ListView's children, so rows off
		// screen count too. A row with a ColorDrawable background of rgb(32, 32, 32) is written as
		// current, e.g. "[Comer];".
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View fila = menu.getAdapter().getView(i, null, menu);
			String nombre = ((TextView) fila.findViewById(R.id.txt_nombre)).getText().toString();
			boolean actual = fila.getBackground() instanceof ColorDrawable && ((ColorDrawable) fila.getBackground()).getColor() == Color.rgb(32, 32, 32);
			b.append(actual ? "[" + nombre + "]" : nombre).append(";");
		}
		return b.toString();
	}

	/**
	 * Clicks the row built from the adapter at that position and returns the intent it started, or
	 * null if none.
	 */
	private static Intent pulsar(Activity activity, int posicion) {
		ListView menu = activity.findViewById(android.R.id.list);
		menu.performItemClick(menu.getAdapter().getView(posicion, null, menu), posicion, posicion);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A finger's tap on the middle of the view, where it is drawn in the window. */
	private static void tocar(Activity activity, View vista) {
		// Aims at the view's centre in window coordinates and sends a down event, then an up event
		// 50 ms later at the same point, so the pair counts as a tap.
		int[] xy = new int[2];
		vista.getLocationInWindow(xy);
		float x = xy[0] + vista.getWidth() / 2f, y = xy[1] + vista.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The click runs, then the frame that lays out what it changed.
		Dispositivo.avanzar();
		Dispositivo.avanzar();
	}

	@Test
	public void theSideMenuMarksTheCurrentScreenAndOpensTheOthers() {
		PrincipalActivity principal = Dispositivo.abrir(PrincipalActivity.class, null);
		// The rl_menu button toggles the sliding menu: the first tap opens it and the second
		// closes it.
		tocar(principal, principal.findViewById(R.id.rl_menu));
		assertTrue(principal.getSlidingMenu().isMenuShowing());
		tocar(principal, principal.findViewById(R.id.rl_menu));
		assertFalse(principal.getSlidingMenu().isMenuShowing());
		assertEquals("[Inicio];Actualidad;Comer;Dormir;Hacer;Visitar;Comprar;Servicios;Aviso legal;", entradas(principal.findViewById(android.R.id.list)));
		// Pressing Inicio, the current entry at 0, starts nothing. Servicios at 7 opens the
		// servicios list marked desdeMenu, and the home screen stays open.
		assertNull(pulsar(principal, 0));
		Intent servicios = pulsar(principal, 7);
		assertEquals("servicios", servicios.getStringExtra("capa"));
		assertTrue(servicios.getBooleanExtra("desdeMenu", false));
		assertFalse(principal.isFinishing());

		Nivel2Activity comer = Nivel2ActivityTest.lista("comer", false);
		assertEquals("Inicio;Actualidad;[Comer];Dormir;Hacer;Visitar;Comprar;Servicios;Aviso legal;", entradas(comer.findViewById(android.R.id.list)));
		// From the comer list, its own entry at 2 starts nothing and keeps the list open. Aviso
		// legal at 8 opens LegalActivity and finishes the list.
		assertNull(pulsar(comer, 2));
		assertFalse(comer.isFinishing());
		assertEquals(LegalActivity.class.getName(), pulsar(comer, 8).getComponent().getClassName());
		assertTrue(comer.isFinishing());

		LegalActivity legal = Dispositivo.abrir(LegalActivity.class, new Intent(RuntimeEnvironment.getApplication(), LegalActivity.class));
		assertEquals("Inicio;Actualidad;Comer;Dormir;Hacer;Visitar;Comprar;Servicios;[Aviso legal];", entradas(legal.findViewById(android.R.id.list)));
		// From the legal page, Inicio opens PrincipalActivity, and Dormir at 3 opens the dormir
		// list.
		assertEquals(PrincipalActivity.class.getName(), pulsar(legal, 0).getComponent().getClassName());
		assertEquals("dormir", pulsar(legal, 3).getStringExtra("capa"));
	}

	@Test
	public void theLegalPageNamesTheTownAndLeadsToTheSectionsAndHome() {
		LegalActivity legal = Dispositivo.abrir(LegalActivity.class, new Intent(RuntimeEnvironment.getApplication(), LegalActivity.class));
		// The town name sits between the two legal text parts with one space on each side.
		assertEquals(legal.getString(R.string.legal3) + " San José del Valle " + legal.getString(R.string.legal3_1),
				((TextView) legal.findViewById(R.id.txt_legal3)).getText().toString());
		assertEquals(legal.getString(R.string.legal4) + " San José del Valle", ((TextView) legal.findViewById(R.id.txt_legal4)).getText().toString());

		// rl_visitar opens the visitar list. Both the back arrow and the back key lead to
		// PrincipalActivity.
		legal.findViewById(R.id.rl_visitar).performClick();
		assertEquals("visitar", shadowOf(legal).getNextStartedActivity().getStringExtra("capa"));
		legal.findViewById(R.id.ly_volver_dentro).performClick();
		assertEquals(PrincipalActivity.class.getName(), shadowOf(legal).getNextStartedActivity().getComponent().getClassName());
		legal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(PrincipalActivity.class.getName(), shadowOf(legal).getNextStartedActivity().getComponent().getClassName());
	}
}
