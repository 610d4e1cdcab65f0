package es.lorvetro.pueblos.paraisos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PrincipalActivityTest {

	/** The launch pulse repeats without end: frames run only when a test moves the clock. */
	@Before
	public void pausarFotogramas() {
		ShadowChoreographer.setPaused(true);
	}

	/** The first run already done and the last load just now: no download starts. */
	static void cargado() {
		RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit()
				.putBoolean("primera_vez", false).putBoolean("primera_vez_v4", false)
				.putString("ultima_carga", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())).commit();
	}

	private static int puntoEncendido(LinearLayout circulos) {
		int encendido = -1;
		for (int i = 0; i < circulos.getChildCount(); i++) {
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
		cargado();
		PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.ly_launch).getVisibility());

		ViewPager pager = activity.findViewById(R.id.pager);
		LinearLayout circulos = activity.findViewById(R.id.ly_circulos_galeria);
		assertEquals(4, circulos.getChildCount());
		assertEquals(0, pager.getCurrentItem() % 4);
		assertEquals(0, puntoEncendido(circulos));

		int pagina = pager.getCurrentItem();
		Thread.sleep(3300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(pagina + 1, pager.getCurrentItem());
		assertEquals(1, puntoEncendido(circulos));

		activity.findViewById(R.id.rl_comer).performClick();
		Intent siguiente = shadowOf(activity).getNextStartedActivity();
		assertEquals(Nivel2Activity.class.getName(), siguiente.getComponent().getClassName());
		assertEquals("comer", siguiente.getStringExtra("capa"));

		assertTrue(!activity.getSlidingMenu().isMenuShowing());
		activity.findViewById(R.id.rl_menu).performClick();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		ListView menu = activity.findViewById(android.R.id.list);
		assertEquals(menu.getAdapter().getCount(), 9);
		assertEquals(activity.getString(R.string.inicio), ((android.widget.TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.txt_nombre)).getText().toString());
		activity.finish();
	}
}
