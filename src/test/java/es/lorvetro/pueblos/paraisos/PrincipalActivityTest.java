package es.lorvetro.pueblos.paraisos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PrincipalActivityTest {

	@Before
	public void preparar() {
		Dispositivo.preparar(true);
	}

	/** The one lit dot of a gallery. */
	static int puntoEncendido(LinearLayout circulos) {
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
		Dispositivo.cargado();
		PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.ly_launch).getVisibility());

		ViewPager pager = activity.findViewById(R.id.pager);
		LinearLayout circulos = activity.findViewById(R.id.ly_circulos_galeria);
		assertEquals(4, circulos.getChildCount());
		assertEquals(0, pager.getCurrentItem() % 4);
		assertEquals(0, puntoEncendido(circulos));

		int pagina = pager.getCurrentItem();
		Thread.sleep(3300);
		Dispositivo.avanzar();
		assertEquals(pagina + 1, pager.getCurrentItem());
		assertEquals(1, puntoEncendido(circulos));

		activity.findViewById(R.id.ly_quecomer_dentro).performClick();
		Intent siguiente = shadowOf(activity).getNextStartedActivity();
		assertEquals(Nivel2Activity.class.getName(), siguiente.getComponent().getClassName());
		assertEquals("comer", siguiente.getStringExtra("capa"));
		assertFalse(siguiente.getBooleanExtra("desdeMenu", true));

		assertFalse(activity.getSlidingMenu().isMenuShowing());
		activity.findViewById(R.id.rl_menu).performClick();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		ListView menu = activity.findViewById(android.R.id.list);
		assertEquals(menu.getAdapter().getCount(), 9);
		assertEquals(activity.getString(R.string.inicio), ((android.widget.TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.txt_nombre)).getText().toString());
		activity.finish();
	}
}
