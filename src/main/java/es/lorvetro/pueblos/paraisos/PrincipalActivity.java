/*
 * Runs the app's home screen: it sets up the side menu, the section shortcuts, a looping loading
 * animation and a photo gallery that advances on its own, and it keeps a local SQLite copy of the
 * town's content. On the first run, or when the stored last-load time is more than three minutes
 * old and a connection exists, onCreate starts TareaActualizacion. That task calls actualizar on a
 * background thread, which POSTs to a server, parses seven JSON sections into model objects and
 * replaces the matching tables in one transaction. onPostExecute then updates the primera_vez
 * flags and the ultima_carga timestamp that onCreate reads on the next start. The gallery is
 * driven by a Timer task that ticks once a second through tiempo_decrement; touches, onResume,
 * onPause and onDestroy pause, restart or end it.
 */
package es.lorvetro.pueblos.paraisos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import es.lorvetro.pueblos.paraisos.database.ParaisosSQLiteHelper;
import es.lorvetro.pueblos.paraisos.galeria.ImageAdapter;
import es.lorvetro.pueblos.paraisos.galeria.InfinitePagerAdapter;
import es.lorvetro.pueblos.paraisos.galeria.InfiniteViewPager;
import es.lorvetro.pueblos.paraisos.utils.Actualidad;
import es.lorvetro.pueblos.paraisos.utils.Comer;
import es.lorvetro.pueblos.paraisos.utils.Comprar;
import es.lorvetro.pueblos.paraisos.utils.Dormir;
import es.lorvetro.pueblos.paraisos.utils.Etiqueta;
import es.lorvetro.pueblos.paraisos.utils.Hacer;
import es.lorvetro.pueblos.paraisos.utils.Item_Galeria;
import es.lorvetro.pueblos.paraisos.utils.Item_Video;
import es.lorvetro.pueblos.paraisos.utils.Servicio;
import es.lorvetro.pueblos.paraisos.utils.Visitar;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseActivity, from which getSlidingMenu and toggle are inherited; the string resource id
 * passed in the constructor goes to that superclass.
 */
public class PrincipalActivity extends BaseActivity {
	/**
	 * Side menu: its swipe is disabled with TOUCHMODE_NONE while the first download runs and set
	 * to TOUCHMODE_MARGIN once data exists; onKeyDown checks whether it is open.
	 */
	private SlidingMenu sm;
	private RelativeLayout rl_menu, rl_comprar, rl_comer, rl_visitar, rl_hacer, rl_dormir;
	private LinearLayout ly_launch, ly_leermas_dentro, ly_damas, ly_damas_dentro, ly_facebook_dentro, ly_twitter, ly_twitter_dentro, ly_instagram, ly_instagram_dentro, ly_actualidad_dentro, ly_quecomer_dentro, ly_dondedormir_dentro, ly_quehacer_dentro, ly_quevisitar_dentro,
			ly_dondecomprar_dentro, ly_servicios_dentro, ly_circulos_galeria, ly_animacion_capa;
	private TextView txt_launch_mensaje;
	private ImageView img_plus_dormir, img_plus_visitar, img_plus_comprar, img_plus_servicios;
	/**
	 * Preferences file "MisPreferencias", holding primera_vez, primera_vez_v4 and ultima_carga;
	 * onCreate reads them and TareaActualizacion's onPostExecute writes them.
	 */
	private SharedPreferences prefs;
	/**
	 * Background download started from onCreate, either on the first run or when the last load is
	 * older than three minutes.
	 */
	private TareaActualizacion tareaAct;
	private InfiniteViewPager viewPager;
	/**
	 * Current gallery tick task; it is null until the first iniciarTemporizador call and is
	 * replaced on every later one.
	 */
	private TimerTask mTimerTask;
	/**
	 * Number of dot indicators under the gallery; it stays 0 until the end of onCreate, so a page
	 * change before then touches no dot.
	 */
	private int num_circulos;
	/**
	 * Read by actualizar on the background thread to choose between the Imagen and Imagen_big
	 * fields of each item.
	 */
	private boolean es_tablet = false;
	private ScrollView scrollview;
	/**
	 * Created with the activity on the main thread, so runnables posted to it from the Timer
	 * thread run on the main thread, where the ViewPager may be changed.
	 */
	private final Handler handler = new Handler();
	/**
	 * One Timer thread for the whole activity; tasks are scheduled on it repeatedly, and it is
	 * cancelled only in onDestroy.
	 */
	private Timer timer = new Timer();
	/**
	 * tiempo_decrement counts the ticks left before the next automatic page change; tiempo_maximo
	 * is the number of ticks per page, 3 at first and 6 once the gallery has been touched.
	 */
	private int tiempo_decrement = 0, tiempo_maximo = 3;
	/**
	 * anim_image plays once on the loading layer, then anim_image2 repeats until the animation is
	 * cleared.
	 */
	private Animation anim_image, anim_image2;

	public PrincipalActivity() {
		super(R.string.app_name);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_principal);

        // Suffix for the drawable names looked up below: "_grande" on large and xlarge screens,
        // "_normal" on every other size.
        String str_largo = "";

        Configuration config = getBaseContext().getResources().getConfiguration();
        if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE || (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            str_largo = "_grande";
        } else {
            str_largo = "_normal";
        }

        img_plus_dormir = (ImageView)findViewById(R.id.img_plus_dormir);
        // getIdentifier returns 0 when no drawable has that name, and the image is then hidden
        // rather than left empty; on a normal phone this looks for foto_dondedormir_normal, on a
        // tablet for foto_dondedormir_grande. The next three blocks apply the same rule to the
        // other images.
        int resID = getResources().getIdentifier("foto_dondedormir" + str_largo, "drawable", getPackageName());
        if(resID == 0)
        {
            img_plus_dormir.setVisibility(View.GONE);
        } else {
            img_plus_dormir.setImageResource(resID);
        }

        img_plus_visitar = (ImageView)findViewById(R.id.img_plus_visitar);
        resID = getResources().getIdentifier("foto_quevisitar" + str_largo, "drawable", getPackageName());
        if(resID == 0)
        {
            img_plus_visitar.setVisibility(View.GONE);
        } else {
            img_plus_visitar.setImageResource(resID);
        }

        img_plus_comprar = (ImageView)findViewById(R.id.img_plus_comprar);
        resID = getResources().getIdentifier("foto_dondecomprar" + str_largo, "drawable", getPackageName());
        if(resID == 0)
        {
            img_plus_comprar.setVisibility(View.GONE);
        } else {
            img_plus_comprar.setImageResource(resID);
        }

        img_plus_servicios = (ImageView)findViewById(R.id.img_plus_servicios);
        resID = getResources().getIdentifier("foto_servicios" + str_largo, "drawable", getPackageName());
        if(resID == 0)
        {
            img_plus_servicios.setVisibility(View.GONE);
        } else {
            img_plus_servicios.setImageResource(resID);
        }

		ly_animacion_capa = (LinearLayout) findViewById(R.id.ly_animacion_capa);
		anim_image = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_load_image);
		anim_image2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_load_image2);
		// Chains the two animations: anim_image's end listener starts anim_image2, and
		// anim_image2's own end listener restarts it, so the second animation loops until
		// clearAnimation is called.
		ly_animacion_capa.startAnimation(anim_image);
		anim_image.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation anim) {
				ly_animacion_capa.startAnimation(anim_image2);
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationStart(Animation anim) {

			}
		});
		anim_image2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation anim) {
				// Restarting the same animation from its own end callback is what keeps the
				// loading effect running indefinitely.
				ly_animacion_capa.startAnimation(anim_image2);
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationStart(Animation anim) {

			}
		});

		sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);

		prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

		ly_launch = (LinearLayout) findViewById(R.id.ly_launch);
		txt_launch_mensaje = (TextView) findViewById(R.id.txt_launch_mensaje);
		// The three colour channels are string resources parsed with Integer.parseInt, so they
		// must hold decimal integers, and Color.argb expects each one in 0–255; the launch layer
		// uses full opacity while the animation layer takes its alpha from color_alpha.
		ly_launch.setBackgroundColor(Color.argb(255, Integer.parseInt(getString(R.string.color_red)), Integer.parseInt(getString(R.string.color_green)), Integer.parseInt(getString(R.string.color_blue))));

		int color_red_div = Integer.parseInt(getString(R.string.color_red));
		int color_green_div = Integer.parseInt(getString(R.string.color_green));
		int color_blue_div = Integer.parseInt(getString(R.string.color_blue));
		ly_animacion_capa.setBackgroundColor(Color.argb(Integer.parseInt(getString(R.string.color_alpha)), color_red_div, color_green_div, color_blue_div));

        // primera_vez_v4 forces one more full first-run download for installs that had already
        // completed the old first run; a first run of this version clears both flags, so it is
        // not repeated. It is consumed immediately so the forced download happens
        // only once. The local primera_vez read above is not refreshed, so this launch still takes
        // the non-first-run branch; the reset applies from the next start.
        Boolean primera_vez = prefs.getBoolean("primera_vez", true);
		Boolean primera_vez_v4 = prefs.getBoolean("primera_vez_v4", true);
		if(!primera_vez && primera_vez_v4) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("primera_vez", true);
			editor.putBoolean("primera_vez_v4", false);
			editor.commit();
		}
		// First run: there is no local data yet, so the menu swipe is locked, the launch overlay
		// covers the screen and its error message stays hidden unless the download fails.
		if(primera_vez) {
            sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

            ly_launch.setVisibility(View.VISIBLE);
            txt_launch_mensaje.setVisibility(View.INVISIBLE);
            // With no connection, no download starts here; the overlay stays up with its message
            // shown and the animation stopped, and it only changes on a later start.
            if(hay_internet(this)) {
                tareaAct = new TareaActualizacion();
                tareaAct.execute();
            } else {
                txt_launch_mensaje.setVisibility(View.VISIBLE);
				ly_animacion_capa.clearAnimation();
            }
		} else {
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			ly_launch.setVisibility(View.GONE);
			// An empty default makes sdf1.parse throw; the ParseException is caught and cal1 keeps
			// the current time, so cal2, three minutes earlier, is not after it and no refresh
			// starts.
			String ult_carga = prefs.getString("ultima_carga", "");
			Calendar cal1 = Calendar.getInstance();
			SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			try {
				cal1.setTime(sdf1.parse(ult_carga));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar cal2 = Calendar.getInstance();
			cal2.add(Calendar.MINUTE, -3);
			// Refreshes only when more than three minutes have passed: a last load at 10:00:00
			// read at 10:05:00 gives cal2 = 10:02:00, which is after it, so the task runs; a last
			// load at 10:04:00 gives cal2 10:02:00, which is not after it.
			if(cal2.after(cal1)) {
				// When offline the cached tables are kept and nothing is retried during this
				// launch.
				if(hay_internet(this)) {
					tareaAct = new TareaActualizacion();
					tareaAct.execute();
				}
			}
		}

		rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
		rl_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggle();
			}
		});

		rl_comer = (RelativeLayout) findViewById(R.id.rl_comer);
		// Tab numbers are shared with irA: 1 comer, 2 dormir, 3 hacer, 4 visitar, 5 comprar; the
		// menu rows pass desdeMenu true, while the panels further down pass false for the same
		// tabs.
		rl_comer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				irA(1, true);
			}
		});
		rl_dormir = (RelativeLayout) findViewById(R.id.rl_dormir);
		rl_dormir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				irA(2, true);
			}
		});
		rl_hacer = (RelativeLayout) findViewById(R.id.rl_hacer);
		rl_hacer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				irA(3, true);
			}
		});
		rl_visitar = (RelativeLayout) findViewById(R.id.rl_visitar);
		rl_visitar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				irA(4, true);
			}
		});
		rl_comprar = (RelativeLayout) findViewById(R.id.rl_comprar);
		rl_comprar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				irA(5, true);
			}
		});
		ly_leermas_dentro = (LinearLayout) findViewById(R.id.ly_leermas_dentro);
		ly_leermas_dentro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens Nivel3Activity on the "leermas" layer with id and codigo both "0", since
				// this entry is not tied to any downloaded row.
				Intent i = new Intent();
				i.setClass(getApplicationContext(), Nivel3Activity.class);
				i.putExtra("id", "0");
				i.putExtra("codigo", "0");
				i.putExtra("capa", "leermas");
				startActivity(i);
				overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
			}
		});

		ly_damas = (LinearLayout) findViewById(R.id.ly_damas);
		ly_damas_dentro = (LinearLayout) findViewById(R.id.ly_damas_dentro);
		ly_damas_dentro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				// The damas panel goes straight to Nivel2Activity with only a capa extra and no
				// desdeMenu value, unlike the calls made through irA.
				i.setClass(getApplicationContext(), Nivel2Activity.class);
				i.putExtra("capa", "damas");
				startActivity(i);
				overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
			}
		});

		ly_facebook_dentro = (LinearLayout) findViewById(R.id.ly_facebook_dentro);
		ly_facebook_dentro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					String url = "fb://page/" + getString(R.string.url_facebook_id);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
				} catch (Exception e) {
					String url = "http://www.facebook.com/" + getString(R.string.url_facebook);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
				}
			}
		});

		ly_twitter = (LinearLayout) findViewById(R.id.ly_twitter);
		ly_twitter_dentro = (LinearLayout) findViewById(R.id.ly_twitter_dentro);
		ly_twitter_dentro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Twitter is always opened as a web address built from the url_twitter resource.
				String url = "https://www.twitter.com/" + getString(R.string.url_twitter);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
			}
		});

		ly_instagram = (LinearLayout) findViewById(R.id.ly_instagram);
		ly_instagram_dentro = (LinearLayout) findViewById(R.id.ly_instagram_dentro);
		ly_instagram_dentro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The Instagram resource already holds a full address and is used unchanged.
				String url = getString(R.string.url_instagram);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
			}
		});

		ly_actualidad_dentro = (LinearLayout) findViewById(R.id.ly_actualidad_dentro);
		ly_actualidad_dentro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				irA(7, false);
			}
		});

		ly_quecomer_dentro = (LinearLayout) findViewById(R.id.ly_quecomer_dentro);
		ly_quecomer_dentro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				irA(1, false);
			}
		});

		ly_dondedormir_dentro = (LinearLayout) findViewById(R.id.ly_dondedormir_dentro);
		ly_dondedormir_dentro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				irA(2, false);
			}
		});

		ly_quehacer_dentro = (LinearLayout) findViewById(R.id.ly_quehacer_dentro);
		ly_quehacer_dentro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				irA(3, false);
			}
		});

		ly_quevisitar_dentro = (LinearLayout) findViewById(R.id.ly_quevisitar_dentro);
		ly_quevisitar_dentro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				irA(4, false);
			}
		});

		ly_dondecomprar_dentro = (LinearLayout) findViewById(R.id.ly_dondecomprar_dentro);
		ly_dondecomprar_dentro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				irA(5, false);
			}
		});

		ly_servicios_dentro = (LinearLayout) findViewById(R.id.ly_servicios_dentro);
		ly_servicios_dentro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				irA(6, false);
			}
		});

		ly_circulos_galeria = (LinearLayout) findViewById(R.id.ly_circulos_galeria);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		// Pauses the gallery while a finger is down on the page and restarts it on release without
		// resetting tiempo_decrement, so the countdown resumes where it stopped; returning false
		// leaves scrolling to the ScrollView.
		scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					pararTemporizador();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					iniciarTemporizador();
				}
				return false;
			}
		});
		viewPager = (InfiniteViewPager) findViewById(R.id.pager);
		// The pages come from ImageAdapter, wrapped in two InfinitePagerAdapter layers before
		// being set on the pager.
		InfinitePagerAdapter infiniteAdapter = new InfinitePagerAdapter(new ImageAdapter(this));
		InfinitePagerAdapter pagerAdapter = new InfinitePagerAdapter(infiniteAdapter);
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the gallery sets tiempo_maximo to 6 for the rest of the activity's
				// life. On release the countdown restarts at 6, and with ticks at 0.5 s, 1.5 s, …
				// the sixth tick, at about 5.5 s, moves the page.
				tiempo_maximo = 6;
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					pararTemporizador();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					tiempo_decrement = tiempo_maximo;
					iniciarTemporizador();
				}
				return false;
			}
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// Reduces the pager position to a dot index with modulo 4, which matches
				// num_circulos; position 9, for example, lights dot 1 and darkens dots 0, 2 and 3.
				final int currentPage = position % 4;
				for(int i = 0; i < num_circulos; i++) {
					if(currentPage == i) {
						((LinearLayout) ly_circulos_galeria.getChildAt(i)).getChildAt(0).setBackgroundResource(R.drawable.circulo_blanco);
					} else {
						((LinearLayout) ly_circulos_galeria.getChildAt(i)).getChildAt(0).setBackgroundResource(R.drawable.circulo_negro);
					}
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// While the user drags the gallery horizontally, the outer ScrollView must not take over
			// the gesture as a vertical scroll.
			public void onPageScrollStateChanged(int state) {
				if(state == ViewPager.SCROLL_STATE_DRAGGING) {
					scrollview.requestDisallowInterceptTouchEvent(true);
				} else {
					scrollview.requestDisallowInterceptTouchEvent(false);
				}
			}
		});

		// Inflates four dots and makes only the first one white; the page-change listener above
		// relies on this child order.
		num_circulos = 4;
		for (int i = 0; i < num_circulos; i++) {
			View view = getLayoutInflater().inflate(R.layout.circulo, null);
			if(i == 0) {
				((LinearLayout) view).getChildAt(0).setBackgroundResource(R.drawable.circulo_blanco);
			}
			ly_circulos_galeria.addView(view);
		}

		// Sets es_tablet with the same large/xlarge test used for the drawable suffix; actualizar
		// reads it when picking image sizes.
		Configuration configuration = getBaseContext().getResources().getConfiguration();
		if((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE || (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			es_tablet = true;
		} else {
			es_tablet = false;
		}

		// Extra social panels depend on text in the package name: the damas panel appears for one
		// package, and for another Instagram replaces Twitter; every other package shows Twitter
		// and hides Instagram.
		if(this.getApplicationContext().getPackageName().contains("chipiona")) {
			ly_damas.setVisibility(View.VISIBLE);
		} else {
			ly_damas.setVisibility(View.GONE);
		}

		if(this.getApplicationContext().getPackageName().contains("castellardelafrontera")) {
			ly_twitter.setVisibility(View.GONE);
			ly_instagram.setVisibility(View.VISIBLE);
		} else {
			ly_instagram.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the countdown at full length, so after returning to the screen the first
		// automatic page change takes tiempo_maximo ticks.
		tiempo_decrement = tiempo_maximo;
		iniciarTemporizador();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the TimerTask is cancelled here; the Timer thread stays available for onResume.
		pararTemporizador();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer ends its thread, and any later schedule call on it would throw
		// IllegalStateException, so iniciarTemporizador must not run after this point.
		timer.cancel();
	}

	/**
	 * Opens Nivel2Activity on the section that matches tab, 1 to 7 as in the if chain; any other
	 * number starts it with no capa extra. desdeMenu tells the next screen whether the call came
	 * from the menu rows.
	 */
	private void irA(int tab, boolean desdeMenu) {
		Intent i = new Intent();
		i.setClass(getApplicationContext(), Nivel2Activity.class);
		i.putExtra("desdeMenu", desdeMenu);
		if(tab == 1) {
			i.putExtra("capa", "comer");
		} else if(tab == 2) {
			i.putExtra("capa", "dormir");
		} else if(tab == 3) {
			i.putExtra("capa", "hacer");
		} else if(tab == 4) {
			i.putExtra("capa", "visitar");
		} else if(tab == 5) {
			i.putExtra("capa", "comprar");
		} else if(tab == 6) {
			i.putExtra("capa", "servicios");
		} else if(tab == 7) {
			i.putExtra("capa", "actualidad");
		}
		startActivity(i);
		overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
	}

	/**
	 * Walks every network returned by getAllNetworkInfo and reports true if any "wifi" or "mobile"
	 * network, matched by name ignoring case, is connected; other network types never count. The
	 * Activity is used only to reach the connectivity service.
	 */
	public static boolean hay_internet(Activity c) {
		ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
		boolean wifi = false;
		boolean movil = false;

		for (NetworkInfo ni : netInfo) {
			if(ni.getTypeName().equalsIgnoreCase("wifi")) {
				if(ni.isConnected()) {
					wifi = true;
				}
			}
			if(ni.getTypeName().equalsIgnoreCase("mobile")) {
				if(ni.isConnected()) {
					movil = true;
				}
			}
		}
		if(wifi || movil) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs on the AsyncTask's background thread and returns 1 when the download, the parsing and
	 * the database replacement all finish, and 0 on any failure. A malformed single item is logged
	 * and skipped without failing the whole update, but a network error, a missing section or a
	 * database error returns 0 before any change is committed.
	 */
	private int actualizar() {
		HttpClient httpClient;
		ResponseHandler<String> responseHandler;
		HttpPost httpPost;
		JSONObject objRaiz;
		Log.e("ACTUALIDAD", "Aqui para actualizar: ");
		try {
			HttpParams httpParams = new BasicHttpParams();
			// Both the connection and the socket read wait at most 10,000 ms; going over either
			// limit raises an IOException, and the method returns 0.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			httpClient = new DefaultHttpClient(httpParams);

			// The address is the plain concatenation of three string resources, with no separators
			// added, so any slashes must already be in the resources.
			String url_acceso = getString(R.string.url_dominio) + getString(R.string.url_ciudad) + getString(R.string.url_acceso);
			httpPost = new HttpPost(url_acceso);

			responseHandler = new BasicResponseHandler();

			// The POST has no body; BasicResponseHandler returns the response body as a string for
			// success codes and throws HttpResponseException, a ClientProtocolException, for
			// status 300 or higher.
			String strRespuesta = httpClient.execute(httpPost, responseHandler);
			objRaiz = new JSONObject(strRespuesta);

			// Each section is read as text and parsed again as an array. A missing section key
			// makes getString throw JSONException, which reaches the final Throwable catch, so the
			// method returns 0 before the database is opened.
			String act = objRaiz.getString("silactualidad");
			Log.e("ACTUALIDAD", "Aqui actualidad: " + act);
			JSONArray actsJsonArray = new JSONArray(act);

			List<Actualidad> actsList = new ArrayList<Actualidad>();
			String act_id, act_tit, act_fec, act_img, act_cor, act_lar, act_tip;
			List<Item_Galeria> act_gal = null;
			List<Item_Video> videos = null;
			JSONObject objActividad;
			JSONObject objGaleria;
			JSONObject objVideo;
			String strGaleria, strImagenes, act_vid, vidTipo;

			for (int i = 0; i < actsJsonArray.length(); i++) {
				// The per-item try means one bad entry is logged with its position and dropped
				// while the rest of the section is still parsed.
				try {
					objActividad = actsJsonArray.getJSONObject(i);
					act_gal = new ArrayList<Item_Galeria>();
					strGaleria = objActividad.getString("Galeria");
					// An empty Galeria string means the item has no images; otherwise it is an
					// object whose Imagenes array holds the image paths, and the index t is stored
					// as each image's code.
					if(!strGaleria.equals("")) {
						objGaleria = new JSONObject(strGaleria);
						strImagenes = objGaleria.getString("Imagenes");
						JSONArray galArray = new JSONArray(strImagenes);
						for (int t = 0; t < galArray.length(); t++) {
							act_gal.add(new Item_Galeria(t, "actualidad", objActividad.getString("_ID"), galArray.getString(t)));
						}
					}
					videos = new ArrayList<Item_Video>();
					act_vid = objActividad.getString("Video");
					if(!act_vid.equals("")) {
						JSONArray vidArray = new JSONArray(act_vid);
						String vidRuta = "";
						for (int t = 0; t < vidArray.length(); t++) {
							objVideo = vidArray.getJSONObject(t);
							vidRuta = "";
							vidTipo = "";
							// When an entry has both ids, YouTube wins; an entry with neither is
							// dropped, because both vidTipo and vidRuta must be non-empty.
							if(!objVideo.getString("Idyoutube").equals("")) {
								vidTipo = "youtube";
								vidRuta = objVideo.getString("Idyoutube");
							} else if(!objVideo.getString("Idvimeo").equals("")) {
								vidTipo = "vimeo";
								vidRuta = objVideo.getString("Idvimeo");
							}
							if(!vidTipo.equals("") && !vidRuta.equals("")) {
								videos.add(new Item_Video("actualidad", vidTipo, vidRuta));
							}
						}
					}

					// Fecha arrives in an English pattern such as "Day Mon dd HH:mm:ss CET yyyy";
					// the zone text is removed so it fits sdf1, which needs Locale.US to read day
					// and month names, and the result is stored as dd/MM/yyyy. Any zone other than
					// CET or CEST makes parse throw, and the item is skipped.
					SimpleDateFormat sdf1 = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);
					SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
					Date date1 = sdf1.parse(objActividad.getString("Fecha").replace(" CET", "").replace(" CEST", ""));
					act_fec = sdf2.format(date1);

					double latitud = 0;
					double longitud = 0;
					// Coordinates stay 0,0 when Gmap_lat is empty, and Gmap_lon is only read when
					// Gmap_lat has a value; non-numeric text throws NumberFormatException and
					// drops the item.
					if(!objActividad.getString("Gmap_lat").equals("")) {
						latitud = Double.parseDouble(objActividad.getString("Gmap_lat"));
						longitud = Double.parseDouble(objActividad.getString("Gmap_lon"));
					}

					act_id = objActividad.getString("_ID");
					act_tit = objActividad.getString("Titulo");
					act_img = objActividad.getString("Imagen");
					act_cor = objActividad.getString("Texto_corto_app");
					act_lar = objActividad.getString("Texto_largo_web");
					act_tip = objActividad.getString("Tipo_noticia");
					actsList.add(new Actualidad(act_id, act_tit, act_fec, act_img, act_cor, act_lar, act_tip, act_gal, videos, latitud, longitud));
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("SilActualidad", "Silactualidad fallo en el item con pos: " + i + ", error: " + e.toString());
				}
			}

			String com = objRaiz.getString("silcomer");
			JSONArray comsJsonArray = new JSONArray(com);

			List<Comer> comsList = new ArrayList<Comer>();
			String com_id, com_tit, com_img, com_cor, com_lar, com_tcr, com_tca, com_cap, com_pre, com_tel, com_ema, com_url, com_cal;
			JSONObject objComida;
			List<Item_Galeria> com_gal = null;
			for (int i = 0; i < comsJsonArray.length(); i++) {
				try {
					objComida = comsJsonArray.getJSONObject(i);
					// Contact fields are reset for every item, so an item whose Contacto is empty
					// gets blanks instead of the previous item's values.
					com_tel = "";
					com_ema = "";
					com_url = "";
					com_cal = "";
					String contacto = objComida.getString("Contacto");
					if(!contacto.equals("")) {
						JSONObject objContacto = new JSONObject(contacto);
						com_tel = objContacto.getString("Telefonos");
						com_ema = objContacto.getString("Email");
						com_url = objContacto.getString("url");
						com_cal = objContacto.getString("Calle");
					}
					com_gal = new ArrayList<Item_Galeria>();
					String galeria = objComida.getString("Galeria");
					if(!galeria.equals("")) {
						objGaleria = new JSONObject(galeria);
						strImagenes = objGaleria.getString("Imagenes");
						JSONArray galArray = new JSONArray(strImagenes);
						for (int t = 0; t < galArray.length(); t++) {
							com_gal.add(new Item_Galeria(t, "comer", objComida.getString("_ID"), galArray.getString(t)));
						}
					}
					com_id = objComida.getString("_ID");
					com_tit = objComida.getString("Titulo");
					com_img = "";
					// Tablets prefer Imagen_big and phones prefer Imagen, each falling back to the
					// other when it is empty; if a phone item has Imagen "" and Imagen_big
					// "x.jpg", com_img becomes "x.jpg".
					if(es_tablet == true) {
						if(!objComida.getString("Imagen_big").equals("")) {
							com_img = objComida.getString("Imagen_big");
						} else {
							com_img = objComida.getString("Imagen");
						}
					} else {
						if(!objComida.getString("Imagen").equals("")) {
							com_img = objComida.getString("Imagen");
						} else {
							com_img = objComida.getString("Imagen_big");
						}
					}
					com_cor = objComida.getString("Texto_corto_app");
					com_lar = objComida.getString("Texto_largo_web");
					com_tcr = objComida.getString("Tipo_comer");
					com_tca = objComida.getString("Tipo_comida");
					com_cap = objComida.getString("Capacidad");
					com_pre = objComida.getString("Precio_medio");

					double latitud = 0;
					double longitud = 0;

					// Here the coordinates are parsed without an empty check, so an item whose
					// Gmap_lat is empty throws NumberFormatException and is skipped, while the
					// actualidad section keeps such items at 0,0.
					latitud = Double.parseDouble(objComida.getString("Gmap_lat"));
					longitud = Double.parseDouble(objComida.getString("Gmap_lon"));

					comsList.add(new Comer(com_id, com_tit, com_img, com_cor, com_lar, com_tcr, com_tca, com_cap, com_pre, com_tel, com_ema, com_url, com_cal, com_gal, latitud, longitud));
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Silcomer", "Silcomer fallo en el item con pos: " + i + ", error: " + e.toString());
				}
			}

			// Accommodation follows the same steps as the food section: optional contact, optional
			// gallery tagged "dormir", image choice by es_tablet, then required coordinates.
			String dor = objRaiz.getString("sildormir");
			JSONArray dorsJsonArray = new JSONArray(dor);

			List<Dormir> dorsList = new ArrayList<Dormir>();
			String dor_id, dor_tit, dor_img, dor_cor, dor_lar, dor_tdo, dor_hab, dor_pre, dor_tel, dor_ema, dor_url, dor_cal;
			List<Item_Galeria> dor_gal = null;
			JSONObject objAlojamiento;
			for (int i = 0; i < dorsJsonArray.length(); i++) {
				try {
					objAlojamiento = dorsJsonArray.getJSONObject(i);
					dor_tel = "";
					dor_ema = "";
					dor_url = "";
					dor_cal = "";
					String contacto = objAlojamiento.getString("Contacto");
					if(!contacto.equals("")) {
						JSONObject objContacto = new JSONObject(contacto);
						dor_tel = objContacto.getString("Telefonos");
						dor_ema = objContacto.getString("Email");
						dor_url = objContacto.getString("url");
						dor_cal = objContacto.getString("Calle");
					}

					dor_gal = new ArrayList<Item_Galeria>();
					String galeria = objAlojamiento.getString("Galeria");
					if(!galeria.equals("")) {
						objGaleria = new JSONObject(galeria);
						strImagenes = objGaleria.getString("Imagenes");
						JSONArray galArray = new JSONArray(strImagenes);
						for (int t = 0; t < galArray.length(); t++) {
							dor_gal.add(new Item_Galeria(t, "dormir", objAlojamiento.getString("_ID"), galArray.getString(t)));
						}
					}

					dor_img = "";
					if(es_tablet == true) {
						if(!objAlojamiento.getString("Imagen_big").equals("")) {
							dor_img = objAlojamiento.getString("Imagen_big");
						} else {
							dor_img = objAlojamiento.getString("Imagen");
						}
					} else {
						if(!objAlojamiento.getString("Imagen").equals("")) {
							dor_img = objAlojamiento.getString("Imagen");
						} else {
							dor_img = objAlojamiento.getString("Imagen_big");
						}
					}

					dor_id = objAlojamiento.getString("_ID");
					dor_tit = objAlojamiento.getString("Titulo");
					dor_cor = objAlojamiento.getString("Texto_corto_app");
					dor_lar = objAlojamiento.getString("Texto_largo_web");
					dor_tdo = objAlojamiento.getString("Tipo_dormir");
					dor_hab = objAlojamiento.getString("Numero_habitaciones");
					dor_pre = objAlojamiento.getString("Precio_medio");

					double latitud = 0;
					double longitud = 0;

					latitud = Double.parseDouble(objAlojamiento.getString("Gmap_lat"));
					longitud = Double.parseDouble(objAlojamiento.getString("Gmap_lon"));

					dorsList.add(new Dormir(dor_id, dor_tit, dor_img, dor_cor, dor_lar, dor_tdo, dor_hab, dor_pre, dor_tel, dor_ema, dor_url, dor_cal, dor_gal, latitud, longitud));
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("SilDormir", "Sildormir fallo en el item con pos: " + i + ", error: " + e.toString());
				}
			}

			// Activities follow the same pattern, but the Hacer constructor takes the gallery and
			// the coordinates before the four contact fields.
			String hac = objRaiz.getString("silhacer");
			JSONArray hacsJsonArray = new JSONArray(hac);

			List<Hacer> hacsList = new ArrayList<Hacer>();
			String hac_id, hac_tit, hac_img, hac_cor, hac_lar, hac_tha, hac_tel, hac_ema, hac_url, hac_cal;
			List<Item_Galeria> hac_gal = null;
			JSONObject objActividadDetalle;
			for (int i = 0; i < hacsJsonArray.length(); i++) {
				try {
					objActividadDetalle = hacsJsonArray.getJSONObject(i);

					String contacto = objActividadDetalle.getString("Contacto");
					hac_tel = "";
					hac_ema = "";
					hac_url = "";
					hac_cal = "";
					if(!contacto.equals("")) {
						JSONObject objContacto = new JSONObject(contacto);
						hac_tel = objContacto.getString("Telefonos");
						hac_ema = objContacto.getString("Email");
						hac_url = objContacto.getString("url");
						hac_cal = objContacto.getString("Calle");
					}
					hac_gal = new ArrayList<Item_Galeria>();
					String galeria = objActividadDetalle.getString("Galeria");
					if(!galeria.equals("")) {
						objGaleria = new JSONObject(galeria);
						strImagenes = objGaleria.getString("Imagenes");
						JSONArray galArray = new JSONArray(strImagenes);
						for (int t = 0; t < galArray.length(); t++) {
							hac_gal.add(new Item_Galeria(t, "hacer", objActividadDetalle.getString("_ID"), galArray.getString(t)));
						}
					}

					hac_img = "";
					if(es_tablet == true) {
						if(!objActividadDetalle.getString("Imagen_big").equals("")) {
							hac_img = objActividadDetalle.getString("Imagen_big");
						} else {
							hac_img = objActividadDetalle.getString("Imagen");
						}
					} else {
						if(!objActividadDetalle.getString("Imagen").equals("")) {
							hac_img = objActividadDetalle.getString("Imagen");
						} else {
							hac_img = objActividadDetalle.getString("Imagen_big");
						}
					}

					hac_id = objActividadDetalle.getString("_ID");
					hac_tit = objActividadDetalle.getString("Titulo");
					hac_cor = objActividadDetalle.getString("Texto_corto_app");
					hac_lar = objActividadDetalle.getString("Texto_largo_web");
					hac_tha = objActividadDetalle.getString("Tipo_hacer");

					double latitud = 0;
					double longitud = 0;

					latitud = Double.parseDouble(objActividadDetalle.getString("Gmap_lat"));
					longitud = Double.parseDouble(objActividadDetalle.getString("Gmap_lon"));

					hacsList.add(new Hacer(hac_id, hac_tit, hac_img, hac_cor, hac_lar, hac_tha, hac_gal, latitud, longitud, hac_tel, hac_ema, hac_url, hac_cal));
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("SilHacer", "Silhacer fallo en el item con pos: " + i + ", error: " + e.toString());
				}
			}

			// Places also read Horario, and Tipo_visitar is only read after the coordinates, so an
			// item with bad coordinates is skipped before that field is looked at.
			String vis = objRaiz.getString("silvisitar");
			JSONArray vissJsonArray = new JSONArray(vis);

			List<Visitar> vissList = new ArrayList<Visitar>();
			String vis_id, vis_tit, vis_img, vis_cor, vis_lar, vis_hor, vis_tel, vis_ema, vis_url, vis_cal, vis_tip;
			List<Item_Galeria> vis_gal = null;
			JSONObject objLugar;
			for (int i = 0; i < vissJsonArray.length(); i++) {
				try {
					objLugar = vissJsonArray.getJSONObject(i);
					vis_tel = "";
					vis_ema = "";
					vis_url = "";
					vis_cal = "";
					String contacto = objLugar.getString("Contacto");
					if(!contacto.equals("")) {
						JSONObject objContacto = new JSONObject(contacto);
						vis_tel = objContacto.getString("Telefonos");
						vis_ema = objContacto.getString("Email");
						vis_url = objContacto.getString("url");
						vis_cal = objContacto.getString("Calle");
					}
					vis_gal = new ArrayList<Item_Galeria>();
					String galeria = objLugar.getString("Galeria");
					if(!galeria.equals("")) {
						objGaleria = new JSONObject(galeria);
						strImagenes = objGaleria.getString("Imagenes");
						JSONArray galArray = new JSONArray(strImagenes);
						for (int t = 0; t < galArray.length(); t++) {
							vis_gal.add(new Item_Galeria(t, "visitar", objLugar.getString("_ID"), galArray.getString(t)));
						}
					}

					vis_img = "";
					if(es_tablet == true) {
						if(!objLugar.getString("Imagen_big").equals("")) {
							vis_img = objLugar.getString("Imagen_big");
						} else {
							vis_img = objLugar.getString("Imagen");
						}
					} else {
						if(!objLugar.getString("Imagen").equals("")) {
							vis_img = objLugar.getString("Imagen");
						} else {
							vis_img = objLugar.getString("Imagen_big");
						}
					}
					vis_id = objLugar.getString("_ID");
					vis_tit = objLugar.getString("Titulo");
					vis_cor = objLugar.getString("Texto_corto_app");
					vis_lar = objLugar.getString("Texto_largo_web");
					vis_hor = objLugar.getString("Horario");

					double latitud = 0;
					double longitud = 0;

					latitud = Double.parseDouble(objLugar.getString("Gmap_lat"));
					longitud = Double.parseDouble(objLugar.getString("Gmap_lon"));

					vis_tip = objLugar.getString("Tipo_visitar");

					vissList.add(new Visitar(vis_id, vis_tit, vis_img, vis_cor, vis_lar, vis_hor, vis_tel, vis_ema, vis_url, vis_cal, vis_gal, latitud, longitud, vis_tip));
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("SilVisitar", "Silvisitar fallo en el item con pos: " + i + ", error: " + e.toString());
				}
			}

			// Shops use the same steps as the sections above and add Producto_destacado, Horario
			// and Tipo_comprar; gallery entries are tagged "comprar".
			String com2 = objRaiz.getString("silcomprar");
			JSONArray coms2JsonArray = new JSONArray(com2);

			List<Comprar> coms2List = new ArrayList<Comprar>();
			String com2_id, com2_tit, com2_img, com2_cor, com2_lar, com2_pro, com2_hor, com2_tel, com2_ema, com2_url, com2_cal, com2_tip;
			List<Item_Galeria> com2_gal = null;
			JSONObject objTienda;
			for (int i = 0; i < coms2JsonArray.length(); i++) {
				try {
					objTienda = coms2JsonArray.getJSONObject(i);
					com2_tel = "";
					com2_ema = "";
					com2_url = "";
					com2_cal = "";
					String contacto = objTienda.getString("Contacto");
					if(!contacto.equals("")) {
						JSONObject objContacto = new JSONObject(contacto);
						com2_tel = objContacto.getString("Telefonos");
						com2_ema = objContacto.getString("Email");
						com2_url = objContacto.getString("url");
						com2_cal = objContacto.getString("Calle");
					}
					com2_gal = new ArrayList<Item_Galeria>();
					String galeria = objTienda.getString("Galeria");
					if(!galeria.equals("")) {
						objGaleria = new JSONObject(galeria);

						strImagenes = objGaleria.getString("Imagenes");
						JSONArray galArray = new JSONArray(strImagenes);
						for (int t = 0; t < galArray.length(); t++) {
							com2_gal.add(new Item_Galeria(t, "comprar", objTienda.getString("_ID"), galArray.getString(t)));
						}
					}

					com2_img = "";
					if(es_tablet == true) {
						if(!objTienda.getString("Imagen_big").equals("")) {
							com2_img = objTienda.getString("Imagen_big");
						} else {
							com2_img = objTienda.getString("Imagen");
						}
					} else {
						if(!objTienda.getString("Imagen").equals("")) {
							com2_img = objTienda.getString("Imagen");
						} else {
							com2_img = objTienda.getString("Imagen_big");
						}
					}
					com2_id = objTienda.getString("_ID");
					com2_tit = objTienda.getString("Titulo");
					com2_cor = objTienda.getString("Texto_corto_app");
					com2_lar = objTienda.getString("Texto_largo_web");
					com2_pro = objTienda.getString("Producto_destacado");
					com2_hor = objTienda.getString("Horario");

					double latitud = 0;
					double longitud = 0;

					latitud = Double.parseDouble(objTienda.getString("Gmap_lat"));
					longitud = Double.parseDouble(objTienda.getString("Gmap_lon"));

					com2_tip = objTienda.getString("Tipo_comprar");

					coms2List.add(new Comprar(com2_id, com2_tit, com2_img, com2_cor, com2_lar, com2_pro, com2_hor, com2_tel, com2_ema, com2_url, com2_cal, com2_gal, latitud, longitud, com2_tip));
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("SilComprar", "Silcomprar fallo en el item con pos: " + i + ", error: " + e.toString());
				}
			}

			// Services carry their contact fields at the top level and have no gallery or image.
			// Otros_datos must parse as a JSON array of Etiqueta/Valor objects; an empty string
			// makes new JSONArray throw, and the service is skipped.
			String ser = objRaiz.getString("silservicio");
			JSONArray sersJsonArray = new JSONArray(ser);

			List<Servicio> sersList = new ArrayList<Servicio>();
			String dat_tel, dat_ema, dat_url, dat_cal, dat_eti;
			JSONArray objDatos;
			String ser_id, ser_tit, ser_des, ser_cat;
			List<Etiqueta> ser_eti = null;
			JSONObject objServicioDetalle;
			for (int i = 0; i < sersJsonArray.length(); i++) {
				try {
					objServicioDetalle = sersJsonArray.getJSONObject(i);

					dat_tel = objServicioDetalle.getString("Telefonos");
					dat_ema = objServicioDetalle.getString("Email");
					dat_url = objServicioDetalle.getString("url");
					dat_cal = objServicioDetalle.getString("Calle");
					dat_eti = objServicioDetalle.getString("Otros_datos");

					objDatos = new JSONArray(dat_eti);
					ser_eti = new ArrayList<Etiqueta>();
					String etiqueta;
					String valor;
					for (int t = 0; t < objDatos.length(); t++) {
						JSONObject objSub = objDatos.getJSONObject(t);
						etiqueta = objSub.getString("Etiqueta");
						valor = objSub.getString("Valor");
						ser_eti.add(new Etiqueta(etiqueta, valor));
					}

					ser_id = objServicioDetalle.getString("_ID");
					ser_tit = objServicioDetalle.getString("Titulo");
					ser_des = objServicioDetalle.getString("Descripcion");
					ser_cat = objServicioDetalle.getString("Categoria");

					double latitud = 0;
					double longitud = 0;

					latitud = Double.parseDouble(objServicioDetalle.getString("Gmap_lat"));
					longitud = Double.parseDouble(objServicioDetalle.getString("Gmap_lon"));

					sersList.add(new Servicio(ser_id, ser_tit, ser_des, ser_cat, dat_tel, dat_ema, dat_url, dat_cal, ser_eti, latitud, longitud));
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("SilServicio", "Silservicio fallo en el item con pos: " + i + ", error: " + e.toString());
				}
			}

			// Apertura de base de datos
            SQLiteDatabase db;
            // The database is opened only after every section has been parsed, so a network or
            // section-level failure never reaches the tables.
            ParaisosSQLiteHelper dbHelper = new ParaisosSQLiteHelper(this);
            db = dbHelper.getWritableDatabase();
            // Insercion de los bloques en la tabla
            if(db != null) {
                int idLocal = 1, i;

                // Every delete and insert below is part of one transaction; any exception skips
                // setTransactionSuccessful, endTransaction rolls everything back, and the previous
                // content stays. The return 0 in the catch still runs the finally block first.
                db.beginTransaction();
                try {
                    // The galeria, videos and etiquetas child tables are shared by all sections,
                    // so they are emptied once before any section is rewritten; each section's own
                    // table is emptied just before it is refilled.
                    db.delete("videos", null, null);
                    db.delete("etiquetas", null, null);
                    db.delete("galeria", null, null);
                    db.delete("actualidad", null, null);
                    // Rows are numbered from 1 in list order, restarting for every section, and
                    // child rows point back to them through idLocal. The third comer entry, for
                    // example, gets com_ide 3, and its images get gal_cap "comer", gal_idc 3 and
                    // gal_ord 1…n. Because ids repeat across sections, the capa column is what
                    // tells them apart.
                    idLocal = 1;
                    for (Actualidad act_ : actsList) {
                        ContentValues actividad = new ContentValues();
                        actividad.put("act_ide", idLocal);
                        // The server's _ID is kept in the _cod column, separate from the local
                        // _ide number.
                        actividad.put("act_cod", act_.getId());
                        actividad.put("act_tit", act_.getTitulo());
                        actividad.put("act_img", act_.getImagen());
                        actividad.put("act_cor", act_.getTxt_corto());
                        actividad.put("act_lar", act_.getTxt_largo());
                        actividad.put("act_fch", act_.getFecha());
                        actividad.put("act_tno", act_.getTipo_noticia());
                        actividad.put("act_lat", act_.getLatitud());
                        actividad.put("act_lon", act_.getLongitud());
                        db.insert("actualidad", null, actividad);

                        // i is the loop variable declared with idLocal and reused by every child
                        // loop in this block.
                        for (i = 0; i < act_.getGaleria().size(); i++) {
                            Item_Galeria item = act_.getGaleria().get(i);
                            ContentValues elemento = new ContentValues();
                            elemento.put("gal_cap", item.getCapa());
                            elemento.put("gal_idc", idLocal);
                            // gal_ord is 1-based, while the parsed order (the item's codigo) was
                            // 0-based and is not used here.
                            elemento.put("gal_ord", i + 1);
                            elemento.put("gal_rut", item.getRuta());
                            db.insert("galeria", null, elemento);
                        }

                        // Video rows have no order column; they take their section from the item's
                        // capa, which is "actualidad", and link to the same idLocal.
                        for (i = 0; i < act_.getVideos().size(); i++) {
                            Item_Video item = act_.getVideos().get(i);
                            ContentValues elemento = new ContentValues();
                            elemento.put("vid_cap", item.getCapa());
                            elemento.put("vid_tip", item.getTipo());
                            elemento.put("vid_idc", idLocal);
                            elemento.put("vid_rut", item.getRuta());
                            db.insert("videos", null, elemento);
                        }

                        idLocal++;
                    }

                    // From here on each section repeats the same shape: empty its table, insert
                    // the rows with fresh local ids, then write their gallery rows.
                    db.delete("comer", null, null);
                    idLocal = 1;
                    for (Comer com_ : comsList) {
                        ContentValues comida = new ContentValues();
                        comida.put("com_ide", idLocal);
                        comida.put("com_cod", com_.getId());
                        comida.put("com_tit", com_.getTitulo());
                        comida.put("com_img", com_.getImagen());
                        comida.put("com_cor", com_.getTxt_corto());
                        comida.put("com_lar", com_.getTxt_largo());
                        comida.put("com_tcr", com_.getTipo_comer());
                        comida.put("com_tca", com_.getTipo_comida());
                        comida.put("com_cap", com_.getCapacidad());
                        comida.put("com_pre", com_.getPrecio());
                        comida.put("com_tel", com_.getTelefono());
                        comida.put("com_ema", com_.getEmail());
                        comida.put("com_url", com_.getUrl());
                        comida.put("com_cal", com_.getCalle());
                        comida.put("com_lat", com_.getLatitud());
                        comida.put("com_lon", com_.getLongitud());
                        db.insert("comer", null, comida);

                        for (i = 0; i < com_.getGaleria().size(); i++) {
                            Item_Galeria item = com_.getGaleria().get(i);
                            ContentValues elemento = new ContentValues();
                            elemento.put("gal_cap", item.getCapa());
                            elemento.put("gal_idc", idLocal);
                            elemento.put("gal_ord", i + 1);
                            elemento.put("gal_rut", item.getRuta());
                            db.insert("galeria", null, elemento);
                        }

                        idLocal++;
                    }

                    db.delete("dormir", null, null);
                    idLocal = 1;
                    for (Dormir dor_ : dorsList) {
                        ContentValues alojamiento = new ContentValues();
                        alojamiento.put("dor_ide", idLocal);
                        alojamiento.put("dor_cod", dor_.getId());
                        alojamiento.put("dor_tit", dor_.getTitulo());
                        alojamiento.put("dor_img", dor_.getImagen());
                        alojamiento.put("dor_cor", dor_.getTxt_corto());
                        alojamiento.put("dor_lar", dor_.getTxt_largo());
                        alojamiento.put("dor_tdo", dor_.getTipo_Dormir());
                        alojamiento.put("dor_hab", dor_.getHabitaciones());
                        alojamiento.put("dor_pre", dor_.getPrecio());
                        alojamiento.put("dor_tel", dor_.getTelefono());
                        alojamiento.put("dor_ema", dor_.getEmail());
                        alojamiento.put("dor_url", dor_.getUrl());
                        alojamiento.put("dor_cal", dor_.getCalle());
                        alojamiento.put("dor_lat", dor_.getLatitud());
                        alojamiento.put("dor_lon", dor_.getLongitud());
                        db.insert("dormir", null, alojamiento);

                        for (i = 0; i < dor_.getGaleria().size(); i++) {
                            Item_Galeria item = dor_.getGaleria().get(i);
                            ContentValues elemento = new ContentValues();
                            elemento.put("gal_cap", item.getCapa());
                            elemento.put("gal_idc", idLocal);
                            elemento.put("gal_ord", i + 1);
                            elemento.put("gal_rut", item.getRuta());
                            db.insert("galeria", null, elemento);
                        }

                        idLocal++;
                    }

                    db.delete("hacer", null, null);
                    idLocal = 1;
                    for (Hacer hac_ : hacsList) {
                        ContentValues actividad = new ContentValues();
                        actividad.put("hac_ide", idLocal);
                        actividad.put("hac_cod", hac_.getId());
                        actividad.put("hac_tit", hac_.getTitulo());
                        actividad.put("hac_img", hac_.getImagen());
                        actividad.put("hac_cor", hac_.getTxt_corto());
                        actividad.put("hac_lar", hac_.getTxt_largo());
                        actividad.put("hac_tha", hac_.getTipo_Hacer());
                        actividad.put("hac_lat", hac_.getLatitud());
                        actividad.put("hac_lon", hac_.getLongitud());
                        actividad.put("hac_tel", hac_.getTelefono());
                        actividad.put("hac_ema", hac_.getEmail());
                        actividad.put("hac_url", hac_.getUrl());
                        actividad.put("hac_cal", hac_.getCalle());
                        db.insert("hacer", null, actividad);

                        for (i = 0; i < hac_.getGaleria().size(); i++) {
                            Item_Galeria item = hac_.getGaleria().get(i);
                            ContentValues elemento = new ContentValues();
                            elemento.put("gal_cap", item.getCapa());
                            elemento.put("gal_idc", idLocal);
                            elemento.put("gal_ord", i + 1);
                            elemento.put("gal_rut", item.getRuta());
                            db.insert("galeria", null, elemento);
                        }

                        idLocal++;
                    }

                    db.delete("visitar", null, null);
                    idLocal = 1;
                    for (Visitar vis_ : vissList) {
                        ContentValues lugar = new ContentValues();
                        lugar.put("vis_ide", idLocal);
                        lugar.put("vis_cod", vis_.getId());
                        lugar.put("vis_tit", vis_.getTitulo());
                        lugar.put("vis_img", vis_.getImagen());
                        lugar.put("vis_cor", vis_.getTxt_corto());
                        lugar.put("vis_lar", vis_.getTxt_largo());
                        lugar.put("vis_hor", vis_.getHorario());
                        lugar.put("vis_tel", vis_.getTelefono());
                        lugar.put("vis_ema", vis_.getEmail());
                        lugar.put("vis_url", vis_.getUrl());
                        lugar.put("vis_cal", vis_.getCalle());
                        lugar.put("vis_lat", vis_.getLatitud());
                        lugar.put("vis_lon", vis_.getLongitud());
                        lugar.put("vis_tip", vis_.getTipoVisitar());
                        db.insert("visitar", null, lugar);

                        for (i = 0; i < vis_.getGaleria().size(); i++) {
                            Item_Galeria item = vis_.getGaleria().get(i);
                            ContentValues elemento = new ContentValues();
                            elemento.put("gal_cap", item.getCapa());
                            elemento.put("gal_idc", idLocal);
                            elemento.put("gal_ord", i + 1);
                            elemento.put("gal_rut", item.getRuta());
                            db.insert("galeria", null, elemento);
                        }

                        idLocal++;
                    }

                    db.delete("comprar", null, null);
                    idLocal = 1;
                    for (Comprar com2_ : coms2List) {
                        ContentValues tienda = new ContentValues();
                        tienda.put("cop_ide", idLocal);
                        tienda.put("cop_cod", com2_.getId());
                        tienda.put("cop_tit", com2_.getTitulo());
                        tienda.put("cop_img", com2_.getImagen());
                        tienda.put("cop_cor", com2_.getTxt_corto());
                        tienda.put("cop_lar", com2_.getTxt_largo());
                        tienda.put("cop_pro", com2_.getProducto());
                        tienda.put("cop_hor", com2_.getHorario());
                        tienda.put("cop_tel", com2_.getTelefono());
                        tienda.put("cop_ema", com2_.getEmail());
                        tienda.put("cop_url", com2_.getUrl());
                        tienda.put("cop_cal", com2_.getCalle());
                        tienda.put("cop_lat", com2_.getLatitud());
                        tienda.put("cop_lon", com2_.getLongitud());
                        tienda.put("cop_tip", com2_.getTipo());
                        db.insert("comprar", null, tienda);

                        for (i = 0; i < com2_.getGaleria().size(); i++) {
                            Item_Galeria item = com2_.getGaleria().get(i);
                            ContentValues elemento = new ContentValues();
                            elemento.put("gal_cap", item.getCapa());
                            elemento.put("gal_idc", idLocal);
                            elemento.put("gal_ord", i + 1);
                            elemento.put("gal_rut", item.getRuta());
                            db.insert("galeria", null, elemento);
                        }

                        idLocal++;
                    }

                    db.delete("servicios", null, null);
                    idLocal = 1;
                    for (Servicio ser_ : sersList) {
                        ContentValues servicio = new ContentValues();
                        servicio.put("ser_ide", idLocal);
                        servicio.put("ser_cod", ser_.getId());
                        servicio.put("ser_tit", ser_.getTitulo());
                        servicio.put("ser_des", ser_.getDescripcion());
                        servicio.put("ser_cat", ser_.getCategoria());
                        servicio.put("ser_tel", ser_.getTelefono());
                        servicio.put("ser_ema", ser_.getEmail());
                        servicio.put("ser_url", ser_.getUrl());
                        servicio.put("ser_cal", ser_.getCalle());
                        servicio.put("ser_lat", ser_.getLatitud());
                        servicio.put("ser_lon", ser_.getLongitud());
                        db.insert("servicios", null, servicio);

						// Service labels go to the etiquetas table with a fixed capa of
						// "servicios" and the service's local id.
						for (i = 0; i < ser_.getEtiquetas().size(); i++) {
							Etiqueta item = ser_.getEtiquetas().get(i);
							ContentValues elemento = new ContentValues();
							elemento.put("eti_cap", "servicios");
							elemento.put("eti_idc", idLocal);
							elemento.put("eti_nom", item.getNombre());
							elemento.put("eti_val", item.getValor());
							db.insert("etiquetas", null, elemento);
						}

                        idLocal++;
                    }

                    // Marked successful only after every section has been written, so the commit
                    // covers all seven tables together or none of them.
                    db.setTransactionSuccessful();
                } catch (Exception error) {
                    return 0;
                } finally {
                    // endTransaction must run before close, so the commit or the rollback is
                    // applied before the connection is released.
                    db.endTransaction();
                    db.close();
                }
            } else {
                return 0;
            }
		} catch (ClientProtocolException e) {
			return 0;
		} catch (IOException e) {
			return 0;
		} catch (Throwable t) {
			return 0;
		}
		// Reached only after the transaction has committed.
		return 1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the menu closed finishes this screen with RESULT_OK; super.onKeyDown still
		// runs in both cases, and this method adds nothing else when the menu is open.
		if((keyCode == KeyEvent.KEYCODE_BACK) && !sm.isMenuShowing()) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void iniciarTemporizador() {
		// Stopping the current task first means only one TimerTask ticks at a time, however often
		// this is called from touch or lifecycle handlers.
		pararTemporizador();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// TimerTask.run executes on the Timer's own thread; posting to handler moves the
				// countdown and setCurrentItem onto the main thread, where view changes must
				// happen.
				handler.post(new Runnable() {
					public void run() {
						tiempo_decrement--;
						// With tiempo_maximo 3 after onResume, the ticks at 0.5, 1.5 and 2.5 s
						// bring the count from 3 to 0, so the page moves at 2.5 s and then every 3
						// s after that.
						if(tiempo_decrement <= 0) {
							tiempo_decrement = tiempo_maximo;
							viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
						}
					}
				});
			}
		};

		// A Timer cannot be restarted once cancelled, so stopping cancels only the TimerTask and
		// starting always creates a new one, after stopping the one before it.
		timer.schedule(mTimerTask, 500, 1000);
	}

	/**
	 * Does nothing when no task has been created yet; otherwise it cancels the current task and
	 * keeps the Timer running.
	 */
	public void pararTemporizador() {
		if(mTimerTask != null) {
			mTimerTask.cancel();
		}
	}

	/**
	 * Carries the real outcome in resultado: doInBackground always returns true, so onPostExecute
	 * decides on the 1 or 0 from actualizar.
	 */
	private class TareaActualizacion extends AsyncTask<Void, Integer, Boolean> {
		private int resultado = 0;

		@Override
		protected Boolean doInBackground(Void... params) {
			resultado = actualizar();

			return true;
		}

		/**
		 * Runs on the main thread once actualizar has returned, so it may update the overlay and
		 * the side menu directly.
		 */
		protected void onPostExecute(Boolean result) {
			if(result) {
				if(resultado == 1) {
					SharedPreferences.Editor editor = prefs.edit();
					// Reads the stored flag again instead of onCreate's local value, so any reset
					// onCreate made to the preference is seen here.
					Boolean primera_vez = prefs.getBoolean("primera_vez", true);
					if(primera_vez) {
						editor.putBoolean("primera_vez", false);
						editor.putBoolean("primera_vez_v4", false);
						ly_launch.setVisibility(View.GONE);
						sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
					}
					// Uses the same "dd/MM/yyyy HH:mm:ss" pattern that onCreate parses, which is
					// what lets the three-minute check compare this timestamp on the next start.
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					editor.putString("ultima_carga", sdf.format(new Date()));
					editor.commit();
				} else {
					// A failed update only shows the launch message on the first run; on later
					// runs it is silent, and the last committed tables stay in use.
					Boolean primera_vez = prefs.getBoolean("primera_vez", true);
					if(primera_vez) {
						txt_launch_mensaje.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		/**
		 * If the task is cancelled, the user sees a short notice and the screen closes.
		 */
		protected void onCancelled() {
			Toast.makeText(PrincipalActivity.this, getString(R.string.actualizacion_cancelada), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
