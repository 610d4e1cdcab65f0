package es.lorvetro.pueblos.paraisos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app (README: not one of the tests): the town's server stand-in, then the launcher
 * screen on a fresh install, which downloads the content on its first run. It prints what the home
 * screen shows and the rows each table got, and saves the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		HttpServer server = Dispositivo.servidor();
		try {
			Dispositivo.preparar(true);
			PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
			View launch = activity.findViewById(R.id.ly_launch);
			View mensaje = activity.findViewById(R.id.txt_launch_mensaje);
			// The wait ends once the launch screen is hidden or shows its message.
			Dispositivo.esperar(() -> launch.getVisibility() != View.VISIBLE || mensaje.getVisibility() == View.VISIBLE);
			System.out.println("== The home screen shows:");
			imprimir(activity.getWindow().getDecorView());
			System.out.println("== Rows each table got:");
			for (String tabla : new String[] { "actualidad", "comer", "dormir", "hacer", "visitar", "comprar", "servicios", "galeria", "videos", "etiquetas" }) {
				System.out.println(tabla + ": " + DescargaTest.filas("SELECT COUNT(*) FROM " + tabla).replace(";", ""));
			}
			View pantalla = activity.getWindow().getDecorView();
			// Drawing yields real pixels only under NATIVE graphics mode, which is set on the
			// class.
			Bitmap bitmap = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
			pantalla.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				// PNG is lossless, so the quality argument has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== Saved target/start.png");
		} finally {
			// The server is stopped even when a step fails.
			server.stop(0);
		}
	}

	private static void imprimir(View view) {
		// isShown also checks the ancestors, so the children of a hidden group are skipped.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) imprimir(((ViewGroup) view).getChildAt(i));
		}
	}
}
