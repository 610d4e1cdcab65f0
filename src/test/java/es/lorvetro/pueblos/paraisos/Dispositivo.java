package es.lorvetro.pueblos.paraisos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import townserver.TownServer;

/** The device as the app finds it on a phone: its networks, its preferences and its clock. */
class Dispositivo {

	/**
	 * Frames run only when the clock moves: the app's loading pulses repeat without end, and
	 * Robolectric would otherwise run their frames forever.
	 */
	static void preparar(boolean wifi) {
		ShadowChoreographer.setPaused(true);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only Wi-Fi can ever be connected; mobile is always off, so preparar(false) means no
		// network at all.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, red(ConnectivityManager.TYPE_WIFI, "WIFI", wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, red(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
	}

	private static NetworkInfo red(int tipo, String nombre, boolean conectada) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(conectada ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				tipo, 0, true, conectada ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// newInstance takes no type name, so the name getTypeName returns is set here.
		ReflectionHelpers.setField(info, "mTypeName", nombre);
		return info;
	}

	/** The first run already done and the last load just now: no download starts. */
	static void cargado() {
		RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit()
				.putBoolean("primera_vez", false).putBoolean("primera_vez_v4", false)
				.putString("ultima_carga", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())).commit();
	}

	/** Runs the main looper, and waits for the background work it waits on, until the condition holds. */
	static boolean esperar(BooleanSupplier condicion) throws InterruptedException {
		// 300 rounds of 50 ms looper time plus 50 ms real sleep: at most about 15 s of real time
		// before false. The sleep lets background threads advance, which idling the looper alone
		// does not.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condicion.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	static HttpServer servidor() throws IOException {
		// Every server binds TownServer.PORT, so only one can run at a time.
		return TownServer.start(TownServer.PORT, TownServer.DIR.resolve("contenido.json"));
	}

	/** A fresh install's first run against the server: the content is stored. */
	static void descargado() throws InterruptedException {
		preparar(true);
		PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		// Only a GONE overlay means the download was stored; never reaching it throws instead of
		// returning false.
		if (!esperar(() -> principal.findViewById(R.id.ly_launch).getVisibility() == View.GONE)) throw new AssertionError("no download");
		principal.finish();
	}

	static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
		T activity = Robolectric.buildActivity(clase, intent).setup().get();
		// setup runs create, start and resume; avanzar then runs posted work such as the first
		// layout.
		avanzar();
		return activity;
	}

	static void avanzar() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
