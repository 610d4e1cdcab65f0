/*
 * Robolectric tests for the home screen, PrincipalActivity: the auto-advancing gallery and its
 * dots, a section tile, the sliding menu, touches that stop the gallery, and the social links.
 * Each test runs after Dispositivo.preparar(true) and calls Dispositivo.cargado before building
 * the activity. Auto-advance is tested by sleeping 3.3 s of real time and then calling
 * Dispositivo.avanzar. puntoEncendido is also used by Nivel3ActivityTest to find the lit gallery
 * dot.
 */
package es.lorvetro.pueblos.paraisos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class PrincipalActivityTest {

	@Before
	public void preparar() {
		Dispositivo.preparar(true);
	}

	/** The one lit dot of a gallery. */
	static int puntoEncendido(LinearLayout circulos) {
		// Stays -1 when no dot is lit, so a caller expecting an index fails on the compare; a
		// second lit dot fails the assertion at once.
		int encendido = -1;
		for (int i = 0; i < circulos.getChildCount(); i++) {
			// Each dot is a LinearLayout wrapper, and the background of its first child tells lit
			// from unlit by its resource id.
			View punto = ((LinearLayout) circulos.getChildAt(i)).getChildAt(0);
			if (shadowOf(punto.getBackground()).getCreatedFromResId() == R.drawable.circulo_blanco) {
				assertEquals("one dot lit", -1, encendido);
				encendido = i;
			}
		}
		return encendido;
	}

	@Test
	public void homeScreenGalleryTilesAndMenu() throws Exception {
		Dispositivo.cargado();
		PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.ly_launch).getVisibility());

		ViewPager pager = activity.findViewById(R.id.pager);
		LinearLayout circulos = activity.findViewById(R.id.ly_circulos_galeria);
		assertEquals(4, circulos.getChildCount());
		// Taken modulo 4, so the pager may start at any multiple of 4 rather than at 0.
		assertEquals(0, pager.getCurrentItem() % 4);
		assertEquals(0, puntoEncendido(circulos));

		int pagina = pager.getCurrentItem();
		// After 3.3 s and avanzar, the pager must have moved exactly one page and the lit dot to
		// index 1.
		Thread.sleep(3300);
		Dispositivo.avanzar();
		assertEquals(pagina + 1, pager.getCurrentItem());
		assertEquals(1, puntoEncendido(circulos));

		activity.findViewById(R.id.ly_quecomer_dentro).performClick();
		Intent siguiente = shadowOf(activity).getNextStartedActivity();
		assertEquals(Nivel2Activity.class.getName(), siguiente.getComponent().getClassName());
		assertEquals("comer", siguiente.getStringExtra("capa"));
		// The default of true makes a missing extra fail this check.
		assertFalse(siguiente.getBooleanExtra("desdeMenu", true));

		assertFalse(activity.getSlidingMenu().isMenuShowing());
		activity.findViewById(R.id.rl_menu).performClick();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		activity.finish();
	}

	private static void tocar(View view, int accion) {
		// Calls the view's touch listener directly with a synthetic event at 0,0, so nothing else
		// in the hierarchy sees it.
		shadowOf(view).getOnTouchListener().onTouch(view, MotionEvent.obtain(0, 0, accion, 0, 0, 0));
	}

	@Test
	public void aPressStopsTheGalleryAfterAnyRelease() throws Exception {
		Dispositivo.cargado();
		PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();

		// A release that follows no press on the scroll view, then a press: the gallery stands still.
		View scrollview = activity.findViewById(R.id.scrollview);
		tocar(scrollview, MotionEvent.ACTION_UP);
		tocar(scrollview, MotionEvent.ACTION_DOWN);
		ViewPager pager = activity.findViewById(R.id.pager);
		int pagina = pager.getCurrentItem();
		Thread.sleep(3300);
		Dispositivo.avanzar();
		// The page stays put after the same wait that advanced it in
		// homeScreenGalleryTilesAndMenu.
		assertEquals(pagina, pager.getCurrentItem());
		activity.finish();
	}

	/** The page that the next started activity views. */
	private static String vista(PrincipalActivity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent.getAction() + " " + intent.getDataString();
	}

	@Test
	public void theSocialLinksOpenTheTownsPages() {
		Dispositivo.cargado();
		PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		activity.findViewById(R.id.ly_twitter_dentro).performClick();
		assertEquals(Intent.ACTION_VIEW + " https://www.twitter.com/" + activity.getString(R.string.url_twitter), vista(activity));
		activity.findViewById(R.id.ly_facebook_dentro).performClick();
		assertEquals(Intent.ACTION_VIEW + " fb://page/" + activity.getString(R.string.url_facebook_id), vista(activity));

		// Without the Facebook app nothing handles fb://, and a browser opens the page instead.
		String web = "http://www.facebook.com/" + activity.getString(R.string.url_facebook);
		ResolveInfo navegador = new ResolveInfo();
		navegador.activityInfo = new ActivityInfo();
		navegador.activityInfo.packageName = "navegador";
		navegador.activityInfo.name = "navegador.Navegador";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), navegador);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.ly_facebook_dentro).performClick();
		assertEquals(Intent.ACTION_VIEW + " " + web, vista(activity));
	}
}
