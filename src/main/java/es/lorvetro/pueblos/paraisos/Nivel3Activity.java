/*
 * Shows the detail screen for one entry, chosen by the intent extras capa and codigo. Depending on
 * capa, it reads the entry either from the SQLite database or from the bundled ficha_municipio XML
 * resource, then fills the title, description, label rows, contact buttons, gallery, video preview
 * and map. The loaders run during onCreate and store shared fields (telefono, mail, url_web,
 * calle, latitud, longitud, imagen_principal, video, results_galeria) that the click listeners,
 * the two AsyncTasks and onMapReady read later. Remote pictures are fetched over HTTP on
 * background threads and applied in onPostExecute on the UI thread. The map arrives through
 * getMapAsync, and the expand and collapse handlers need onMapReady to have stored it in mapa
 * first.
 */
package es.lorvetro.pueblos.paraisos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import es.lorvetro.pueblos.paraisos.adapters.AdapterNivel3;
import es.lorvetro.pueblos.paraisos.adapters.EtiquetaNivel3;
import es.lorvetro.pueblos.paraisos.database.ParaisosSQLiteHelper;
import es.lorvetro.pueblos.paraisos.galeria.ImageLoaderAdapter;
import es.lorvetro.pueblos.paraisos.utils.Item_Video;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// ACTIVITY NIVEL 3

public class Nivel3Activity extends BaseActivity implements OnMapReadyCallback{
	
	/**
	 * Sliding menu obtained from the base activity; onKeyDown checks whether it is showing before
	 * handling the back key itself.
	 */
	private SlidingMenu sm;
	private ScrollView scrollview;
    private LinearLayout ly_cabecera, ly_menu, ly_etiquetas, ly_circulos_galeria, ly_mapa_ampliado, ly_cerrar_abs, ly_animacion_capa,
                         ly_cab_leermas, ly_telefonos_dinamico;
    private LinearLayout ly_pulsar_navegar_abs, ly_pulsar_navegar, ly_volver, ly_volver_dentro, ly_telefono, ly_web, ly_mail, ly_tel1,
            			 ly_tel2, ly_tel3, ly_tel4, ly_tel_cancelar;
	private RelativeLayout rl_menu, rl_comer, rl_dormir, rl_hacer, rl_visitar, rl_comprar, rl_foto, rl_calle, rl_mapa, rl_video, rl_animacion;
	private RelativeLayout rl_galeria, rl_mapa_contenido, rl_cerrar_mapa, rl_telefonos;
	private ImageView img_logocapa, img_foto_ajustable, img_foto, img_video, img_fotoleermas;
	private TextView txt_categoria, txt_nombre, txt_descripcion, txt_tel1, txt_tel2, txt_tel3, txt_tel4;
	private Bundle extras;
	private int id;
	private ViewPager viewPager;
	private GoogleMap mapa;
	/**
	 * Relative paths of the gallery pictures, rebuilt by cargarValores and handed to
	 * ImageLoaderAdapter in cargarGaleria; the main picture path is excluded by the query.
	 */
	private List<String> results_galeria;
	private TareaImagen tareaimagen;
	private TareaImagenVideo tareaimagenvideo;
	/**
	 * Only cargarValores sets this, for capa "actualidad" when a videos row exists; otherwise it
	 * stays null and rl_video is hidden, which is what keeps its click handler and
	 * TareaImagenVideo from being reached.
	 */
	private Item_Video video;
	/**
	 * An empty string means "no value" for the contact fields: the loaders hide the phone, web and
	 * mail buttons whose field is still "". telefono may hold several numbers joined by '#'.
	 */
	private String capa, codigo, imagen_principal, telefono = "", url_web = "", mail = "", calle = "";
	/**
	 * Zero is the "no location" marker: every loader hides the map when either coordinate is still
	 * 0.
	 */
	private double latitud = 0, longitud = 0;
	/**
	 * Count of indicator dots under the gallery, one per page; onPageSelected loops over this many
	 * children of ly_circulos_galeria.
	 */
	private int num_circulos = 0;
	/**
	 * anim_image plays once as an intro, then anim_image2 restarts itself on each end, so the
	 * placeholder keeps animating until a layout holding it is hidden.
	 */
	private Animation anim_image, anim_image2;

	/**
	 * Passes the app name string resource to the BaseActivity constructor.
	 */
	public Nivel3Activity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
        // The layout must be inflated before any findViewById call below, or every lookup would
        // return null.
        setContentView(R.layout.activity_nivel3);

        // capa selects which loader fills the screen and which icon the header shows; codigo is
        // the key of the record to load, used both as the SQL parameter and to match a monumento
        // in the XML.
        extras = getIntent().getExtras();
        id = extras.getInt("id");
        codigo = extras.getString("codigo");
        capa = extras.getString("capa");
		
		sm = getSlidingMenu();

		// Opens the sliding menu from the left edge.
		sm.setMode(SlidingMenu.LEFT);
		
		// REFERENCIAMOS LAYOUT
		ly_mapa_ampliado = (LinearLayout)findViewById(R.id.ly_mapa_ampliado);
		rl_mapa_contenido = (RelativeLayout)findViewById(R.id.rl_mapa_contenido);
		img_logocapa = (ImageView)findViewById(R.id.img_logocapa);
		img_fotoleermas = (ImageView)findViewById(R.id.img_fotoleermas);
		rl_animacion = (RelativeLayout)findViewById(R.id.rl_animacion);
		ly_animacion_capa = (LinearLayout)findViewById(R.id.ly_animacion_capa);
		anim_image = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_load_image);
		anim_image2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_load_image2);

		// Starts the loading placeholder; the two listeners below chain into an endless loop that
		// TareaImagen or the monument loader stops by hiding the container.
		ly_animacion_capa.startAnimation(anim_image);

		anim_image.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the intro animation ends, hand over to the looping one.
				ly_animacion_capa.startAnimation(anim_image2);
			}

		});
		anim_image2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Restarting the same animation from its own end callback makes it loop with no
				// repeat count.
				ly_animacion_capa.startAnimation(anim_image2);
			}

		});
		ly_cab_leermas = (LinearLayout)findViewById(R.id.ly_cab_leermas);

		rl_menu = (RelativeLayout)findViewById(R.id.rl_menu);
		rl_comer = (RelativeLayout)findViewById(R.id.rl_comer);
		rl_dormir = (RelativeLayout)findViewById(R.id.rl_dormir);
		rl_hacer = (RelativeLayout)findViewById(R.id.rl_hacer);
		rl_visitar = (RelativeLayout)findViewById(R.id.rl_visitar);
		rl_comprar = (RelativeLayout)findViewById(R.id.rl_comprar);
		ly_volver = (LinearLayout)findViewById(R.id.ly_volver);
		ly_volver_dentro = (LinearLayout)findViewById(R.id.ly_volver_dentro);
		scrollview = (ScrollView)findViewById(R.id.scrollview);
		rl_mapa = (RelativeLayout)findViewById(R.id.rl_mapa);
		ly_menu = (LinearLayout)findViewById(R.id.ly_menu_arriba);
		ly_pulsar_navegar_abs = (LinearLayout)findViewById(R.id.ly_pulsar_navegar_abs);
		ly_cerrar_abs = (LinearLayout)findViewById(R.id.ly_cerrar_abs);
		ly_pulsar_navegar = (LinearLayout)findViewById(R.id.ly_pulsar_navegar);
		rl_cerrar_mapa = (RelativeLayout)findViewById(R.id.rl_cerrar_mapa);
		rl_calle = (RelativeLayout)findViewById(R.id.rl_calle);
		ly_cabecera = (LinearLayout)findViewById(R.id.ly_cabecera);
		img_foto_ajustable = (ImageView)findViewById(R.id.img_foto_ajustable);
		rl_foto = (RelativeLayout)findViewById(R.id.rl_foto);
		img_foto = (ImageView)findViewById(R.id.img_foto);
		ly_etiquetas = (LinearLayout)findViewById(R.id.ly_etiquetas);
		txt_categoria = (TextView)findViewById(R.id.txt_categoria);
		txt_nombre = (TextView)findViewById(R.id.txt_nombre);
		txt_descripcion = (TextView)findViewById(R.id.txt_descripcion);
		ly_telefono = (LinearLayout)findViewById(R.id.ly_telefono);
		ly_web = (LinearLayout)findViewById(R.id.ly_web);
		ly_mail = (LinearLayout)findViewById(R.id.ly_mail);
        rl_telefonos = (RelativeLayout)findViewById(R.id.rl_telefonos);
        // The phone chooser starts hidden; the phone button shows it only when the number string
        // splits into more than one entry.
        rl_telefonos.setVisibility(View.GONE);
        ly_telefonos_dinamico = (LinearLayout)findViewById(R.id.ly_telefonos_dinamico);
        txt_tel1 = (TextView)findViewById(R.id.txt_tel1);
        ly_tel1 = (LinearLayout)findViewById(R.id.ly_tel1);
        txt_tel2 = (TextView)findViewById(R.id.txt_tel2);
        ly_tel2 = (LinearLayout)findViewById(R.id.ly_tel2);
        txt_tel3 = (TextView)findViewById(R.id.txt_tel3);
        ly_tel3 = (LinearLayout)findViewById(R.id.ly_tel3);
        txt_tel4 = (TextView)findViewById(R.id.txt_tel4);
        ly_tel4 = (LinearLayout)findViewById(R.id.ly_tel4);
        ly_tel_cancelar = (LinearLayout)findViewById(R.id.ly_tel_cancelar);
		img_video = (ImageView)findViewById(R.id.img_video);
		rl_video = (RelativeLayout)findViewById(R.id.rl_video);
		
		rl_galeria = (RelativeLayout)findViewById(R.id.ly_galeria);
		ly_circulos_galeria = (LinearLayout)findViewById(R.id.ly_circulos_galeria);
		viewPager = (ViewPager)findViewById(R.id.view_pager);

		// EVENTOS DE CLICK

		// al pulsar la rueda del menu superior
		rl_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens or closes the sliding menu through the inherited toggle().
				toggle();
			}
		});

		// al pulsar comer, del menu desplegable
		rl_comer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// irA translates 1..5 into the capa names comer, dormir, hacer, visitar and
				// comprar for the level-2 screen.
				irA(1);
			}
		});

		// al pulsar dormir, del menu desplegable
		rl_dormir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				irA(2);
			}
		});

		// al pulsar hacer, del menu desplegable
		rl_hacer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				irA(3);
			}
		});

		// al pulsar visitar, del menu desplegable
		rl_visitar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				irA(4);
			}
		});

		// al pulsar comprar, del menu desplegable
		rl_comprar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				irA(5);
			}
		});

		// al pulsar el boton diminuto
		ly_volver_dentro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen with the backward transition pair, the same pair the back key
				// uses in onKeyDown.
				finish();
				overridePendingTransition(R.anim.animation_enter_atras, R.anim.animation_leave_atras);
			}
		});

		// al pulsar la barra para navegar que muestra el mapa
		ly_pulsar_navegar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ocultamos esto
				ly_cabecera.setVisibility(View.GONE);
				ly_volver.setVisibility(View.GONE);
				ly_pulsar_navegar_abs.setVisibility(View.GONE);
				// mostrar esto
				ly_cerrar_abs.setVisibility(View.VISIBLE);
				// The embedded preview was made non-interactive in onMapReady; the enlarged map
				// turns zoom controls and gestures back on.
				mapa.getUiSettings().setZoomControlsEnabled(true);
				mapa.getUiSettings().setAllGesturesEnabled(true);

		    	// A view can have only one parent, so the map container is detached from rl_mapa
		    	// (as its first child) before being added to the full-screen layout; the close
		    	// handler does the reverse.
		    	rl_mapa.removeViewAt(0);
		    	ly_mapa_ampliado.addView(rl_mapa_contenido);		    	
				ly_mapa_ampliado.setVisibility(View.VISIBLE);
				// The marker icon is built from an inflated layout, rendered to a bitmap by
				// createDrawableFromView.
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View marker = inflater.inflate(R.layout.marker, null);
				ImageView img_cat = (ImageView)marker.findViewById(R.id.img_cat);
				
				// leermas and monumentos use fixed drawables; every other capa reuses the header
				// icon that establecerCabecera put into img_logocapa.
				if (capa.equals("leermas")) {
					img_cat.setImageResource(R.drawable.ic_inicio_grande);
				} else if (capa.equals("monumentos")) {
					img_cat.setImageResource(R.drawable.ic_monumentos_xl_grande);
				} else {
					// A new marker is added on each expand; the close handler calls mapa.clear(),
					// so repeated open and close cycles do not stack markers.
					img_cat.setImageDrawable(img_logocapa.getDrawable());
				}
				// crear Marker Options
				mapa.addMarker(new MarkerOptions()
					.position(new LatLng(latitud, longitud))
					.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(Nivel3Activity.this, marker)))); 
			}
		});

        rl_cerrar_mapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// mostrar esto
                ly_cabecera.setVisibility(View.VISIBLE);
                ly_volver.setVisibility(View.VISIBLE);
				ly_pulsar_navegar_abs.setVisibility(View.VISIBLE);
				// ocultamos esto
				ly_cerrar_abs.setVisibility(View.GONE);
				mapa.getUiSettings().setZoomControlsEnabled(false);
				mapa.getUiSettings().setAllGesturesEnabled(false);
				// Posting the scroll defers it until after the pending layout pass, so fullScroll
				// measures the content with the map already back in place and lands at the bottom
				// where the map sits.
				scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(View.FOCUS_DOWN);
                    }
                });

		    	// Moves the map container back into rl_mapa; addView appends it after rl_mapa's
		    	// remaining children.
		    	ly_mapa_ampliado.removeViewAt(0);
		    	rl_mapa.addView(rl_mapa_contenido);
		    	ly_mapa_ampliado.setVisibility(View.GONE);

				// Removes the marker added when the map was expanded.
				mapa.clear();
            }
        });

		// al pulsar sobre la barra situada bajo el mapa
		rl_calle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Builds a directions request whose destination is "lat,lon", e.g. 40.4,-3.7 gives
			    // daddr=40.4,-3.7, and setClassName sends it straight to the Maps app's activity
			    // instead of offering a chooser.
			    String uri = "http://maps.google.com/maps?daddr=" + latitud + "," + longitud;
			    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
			    intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
			    startActivity(intent);
			}
		});
		
		// al pulsar telefono
		ly_telefono.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Devices without telephony get a toast instead of a dial intent.
				PackageManager pm = getBaseContext().getPackageManager();
				if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    // Spaces are stripped and the string is split on '#': "91 123#92 456" becomes
                    // ["91123", "92456"], two entries, so the chooser opens; a single entry goes
                    // straight to the dialer. telefono itself keeps the stripped form.
                    telefono = telefono.replace(" ", "");
                    String tlfs[] = telefono.split("#");
                    if (tlfs.length > 1) {
                        rl_telefonos.setVisibility(View.VISIBLE);
                    } else {
                        String numero_org = tlfs[0];
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL only opens the dialer with the number filled in; it does not
                        // place the call.
                        intent.setData(Uri.parse("tel:" + numero_org));
                        startActivity(intent);
                    }
				} else {
				    Toast.makeText(getApplicationContext(), getString(R.string.no_telefono), Toast.LENGTH_SHORT).show();
				}
			}
		});

        // al pulsar sobre un telefono en el dialogo
        ly_tel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row dials the entry at its position in the '#'-split list; cargarValores
                // shows only as many rows as there are numbers, up to four.
                llamarATelefono(0);
            }
        });
        ly_tel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llamarATelefono(1);
            }
        });
        ly_tel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llamarATelefono(2);
            }
        });
        ly_tel4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llamarATelefono(3);
            }
        });
        ly_tel_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only hides the chooser; the back key in onKeyDown does the same while it
                // is visible.
                rl_telefonos.setVisibility(View.GONE);
            }
        });

		// al pulsar web
		ly_web.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!url_web.startsWith("http://") && !url_web.startsWith("https://")) {
					url_web = "http://" + url_web;
				} 
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_web));
				startActivity(intent);
			}
		});

		// al pulsar mail
		ly_mail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type limits the chooser to apps that handle mail; EXTRA_EMAIL
				// expects an array of recipients, here just one.
				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mail });
				startActivity(intent);
			}
		});
		
		// al pulsar sobre el video
		rl_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only "youtube" and "vimeo" build a URL from the stored path; any other type does
				// nothing on click.
				String tipo = video.getTipo();
				String ruta = video.getRuta();
				
				if (tipo.equals("youtube")) {
					String url = "http://www.youtube.com/watch?v=" + ruta;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} else if (tipo.equals("vimeo")) {
					String url = "http://vimeo.com/" + ruta;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}
			}
		});

		// Picks the loader by capa: leermas and monumentos read the XML resource, everything else
		// queries the database. leermas and servicios hide the photo area up front because they
		// have no remote picture, and leermas swaps in its own header.
		if (capa.equals("leermas")) {
			cargarValoresLeerMas();
			rl_animacion.setVisibility(View.GONE);
			rl_foto.setVisibility(View.GONE);
			ly_cab_leermas.setVisibility(View.VISIBLE);
		} else if (capa.equals("servicios")) {
			rl_foto.setVisibility(View.GONE);
			cargarValores();
		} else if (capa.equals("monumentos")) {
			rl_foto.setVisibility(View.GONE);
			cargarValoresMonumento();
		} else {
			cargarValores();
		}

		// Runs after the loader, so for "actualidad" it hides the map even if cargarValores had
		// just requested it.
		establecerCabecera();
    
	}
	
	/**
	 * Repeats the split done by the phone button so pos indexes the same list: with "91123#92456",
	 * pos 1 dials 92456.
	 */
	public void llamarATelefono(int pos) {
		telefono = telefono.replace(" ", "");
        String tlfs[] = telefono.split("#");
        String numero_org = tlfs[pos];
        
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + numero_org));
		startActivity(intent);
	}

    /**
     * Play services must be available for the map fragment; getMapAsync returns at once and
     * onMapReady receives the map later on the UI thread.
     */
    public void cargarGooglePlayServices() {

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if (status != ConnectionResult.SUCCESS) {
            rl_mapa.setVisibility(View.GONE);
        } else {
            ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }
    }

	/**
	 * Loads one record from the table for capa, matching codigo. Each SELECT puts the title at
	 * column 1, the image at 2 and the long text at 3, so those are read in common code. The
	 * remaining columns differ per table, so each branch maps its own indices. After the cursor
	 * work, it builds phone, address and label rows, starts the picture tasks and decides which
	 * sections to show.
	 */
	private void cargarValores() {

		List<EtiquetaNivel3> etiquetas = new ArrayList<EtiquetaNivel3>();
		String script = "";
        // A fresh list on each load, so gallery paths from an earlier call are not kept.
        results_galeria = new ArrayList<String>();

		// construir script
		if (capa.equals("comer")) {
			script = "SELECT com_cod, com_tit, com_img, com_lar, com_lat, com_lon, com_tcr, com_tca, com_cap, com_pre, " +
					"com_tel, com_ema, com_url, com_cal, com_ide FROM comer WHERE com_cod=?";
		} else if (capa.equals("dormir")) {
			script = "SELECT dor_cod, dor_tit, dor_img, dor_lar, dor_lat, dor_lon, dor_tdo, dor_hab, dor_pre, dor_tel, " +
					 "dor_ema, dor_url, dor_cal, dor_ide FROM dormir WHERE dor_cod=?";
		} else if (capa.equals("hacer")) {
			script = "SELECT hac_cod, hac_tit, hac_img, hac_lar, hac_lat, hac_lon, hac_tha, hac_tel, " +
					 "hac_ema, hac_url, hac_cal, hac_ide FROM hacer WHERE hac_cod=?";
		} else if (capa.equals("visitar")) {
			script = "SELECT vis_cod, vis_tit, vis_img, vis_lar, vis_lat, vis_lon, vis_hor, vis_tel, " +
		 			 "vis_ema, vis_url, vis_cal, vis_ide, vis_tip FROM visitar WHERE vis_cod=?";
		} else if (capa.equals("comprar")) {
			script = "SELECT cop_cod, cop_tit, cop_img, cop_lar, cop_lat, cop_lon, cop_pro, cop_hor, cop_tel, " +
					 "cop_ema, cop_url, cop_cal, cop_ide, cop_tip FROM comprar WHERE cop_cod=?";
		} else if (capa.equals("actualidad")) {
			script = "SELECT act_cod, act_tit, act_img, act_lar, act_fch, act_tno, act_ide, act_lat, act_lon FROM actualidad WHERE act_cod=?";
		} else if (capa.equals("servicios")) {
			script = "SELECT ser_cod, ser_tit, ser_cat, ser_des, ser_lat, ser_lon, ser_ema, ser_url, ser_cal, ser_tel, " +
		   			 "ser_ide FROM servicios WHERE ser_cod=?";
		}

		ParaisosSQLiteHelper dbHelper = new ParaisosSQLiteHelper(Nivel3Activity.this);
		Cursor c = null;
		try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

			if (db != null) {
				// codigo is passed as a bound argument for the '?' in the SELECT.
				c = db.rawQuery(script, new String[] { codigo });
				
				if (c.moveToFirst()) {
					// Uppercases the title, then lets Jsoup drop any HTML markup so only text is
					// shown.
					txt_nombre.setText(Jsoup.parse(c.getString(1).toUpperCase()).text());
					// The servicios SELECT has ser_cat at column 2 rather than an image, so its
					// main image is set to empty, which later skips the download.
					if (!capa.equals("servicios")) {
						imagen_principal = c.getString(2);
					} else {
						imagen_principal = "";
					}

					// Column 3 is the long description in every SELECT (com_lar, dor_lar, ...,
					// ser_des) and is rendered as HTML.
					String html = c.getString(3);
					txt_descripcion.setText(Html.fromHtml(html));

					// comer columns: 4 lat, 5 lon, 6 com_tcr shown as category, 7 food type, 8
					// capacity, 9 average price, 10 phone, 11 mail, 12 web, 13 street, 14 com_ide
					// used as the gallery key.
					if (capa.equals("comer")) {
	                    txt_categoria.setText(Jsoup.parse(c.getString(6)).text());
						latitud = Double.parseDouble(c.getString(4));
						longitud = Double.parseDouble(c.getString(5));
						telefono = c.getString(10);
						mail = c.getString(11);
						url_web = c.getString(12);
						calle = c.getString(13);
	                    etiquetas.add(new EtiquetaNivel3(getString(R.string.tipo_comida), Jsoup.parse(c.getString(7)).text()));
						// Food type is always added as a row, while capacity and price are added
						// only when their column is not empty.
						if(!c.getString(8).equals("")) {
	                        etiquetas.add(new EtiquetaNivel3(getString(R.string.capacidad), Jsoup.parse(c.getString(8)).text()));
	                    }
	                    if(!c.getString(9).equals("")) {
	                        etiquetas.add(new EtiquetaNivel3(getString(R.string.precio_medio), Jsoup.parse(c.getString(9)).text()));
	                    }
						
						// obtener rutas de galeria
						Cursor c_gal = null;
						// Gallery rows are matched by the record's ide and the capa name, skip the
						// path already used as the main picture, and keep gal_ord order.
						c_gal = db.rawQuery("SELECT gal_rut FROM galeria WHERE gal_idc=" + c.getInt(14) + " AND gal_cap='comer' " +
									    "AND gal_rut!='" + imagen_principal + "' ORDER BY gal_ord ASC", null);
						while (c_gal.moveToNext()) {
							results_galeria.add(c_gal.getString(0));
						}
						c_gal.close();

					} else if (capa.equals("dormir")) {
						// dormir columns: 6 category, 7 rooms, 8 price, 9 phone, 10 mail, 11 web,
						// 12 street, 13 gallery key.
						txt_categoria.setText(Jsoup.parse(c.getString(6)).text());
						latitud = Double.parseDouble(c.getString(4));
						longitud = Double.parseDouble(c.getString(5));
						telefono = c.getString(9);
						mail = c.getString(10);
						url_web = c.getString(11);
						calle = c.getString(12);
                        if (!c.getString(7).equals("")) {
	                        etiquetas.add(new EtiquetaNivel3(getString(R.string.n_habitaciones), Jsoup.parse(c.getString(7)).text()));
	                    }
                        if (!c.getString(8).equals("")) {
	                        etiquetas.add(new EtiquetaNivel3(getString(R.string.precio_medio), Jsoup.parse(c.getString(8)).text()));
	                    }
						
						// obtener rutas de galeria
						Cursor c_gal = null;
						c_gal = db.rawQuery("SELECT gal_rut FROM galeria WHERE gal_idc=" + c.getInt(13) + " AND gal_cap='dormir' " +
									    "AND gal_rut!='" + imagen_principal + "' ORDER BY gal_ord ASC", null);
						while (c_gal.moveToNext()) {
							results_galeria.add(c_gal.getString(0));
						}
						c_gal.close();
						
					} else if (capa.equals("hacer")) {
						// hacer columns: 6 category, 7 phone, 8 mail, 9 web, 10 street, 11 gallery
						// key; this table adds no optional label rows.
						txt_categoria.setText(Jsoup.parse(c.getString(6)).text());
						latitud = Double.parseDouble(c.getString(4));
						longitud = Double.parseDouble(c.getString(5));
						telefono = c.getString(7);
						mail = c.getString(8);
						url_web = c.getString(9);
						calle = c.getString(10);
												
						// obtener rutas de galeria
						Cursor c_gal = null;
						c_gal = db.rawQuery("SELECT gal_rut FROM galeria WHERE gal_idc=" + c.getInt(11) + " AND gal_cap='hacer' " +
									    "AND gal_rut!='" + imagen_principal + "' ORDER BY gal_ord ASC", null);
						while (c_gal.moveToNext()) {
							results_galeria.add(c_gal.getString(0));
						}
						c_gal.close();
						
					} else if (capa.equals("visitar")) {
						// visitar takes its category from column 12 (vis_tip), has opening hours
						// at 6 and its gallery key at 11.
						txt_categoria.setText(Jsoup.parse(c.getString(12)).text());
						latitud = Double.parseDouble(c.getString(4));
						longitud = Double.parseDouble(c.getString(5));
						telefono = c.getString(7);
						mail = c.getString(8);
						url_web = c.getString(9);
						calle = c.getString(10);
                        if (!c.getString(6).equals("")) {
	                        etiquetas.add(new EtiquetaNivel3(getString(R.string.horario), Jsoup.parse(c.getString(6)).text()));
	                    }
						
						// obtener rutas de galeria
						Cursor c_gal = null;
						c_gal = db.rawQuery("SELECT gal_rut FROM galeria WHERE gal_idc=" + c.getInt(11) + " AND gal_cap='visitar' " +
									    "AND gal_rut!='" + imagen_principal + "' ORDER BY gal_ord ASC", null);
						while (c_gal.moveToNext()) {
							results_galeria.add(c_gal.getString(0));
						}
						c_gal.close();
						
					} else if (capa.equals("comprar")) {
						// comprar takes its category from column 13 (cop_tip); 6 featured product
						// and 7 hours become optional rows, and 12 is the gallery key.
						txt_categoria.setText(Jsoup.parse(c.getString(13)).text());
						latitud = Double.parseDouble(c.getString(4));
						longitud = Double.parseDouble(c.getString(5));
						telefono = c.getString(8);
						mail = c.getString(9);
						url_web = c.getString(10);
						calle = c.getString(11);
                        if (!c.getString(6).equals("")) {
	                        etiquetas.add(new EtiquetaNivel3(getString(R.string.producto_destacado), Jsoup.parse(c.getString(6)).text()));
	                    }
                        if (!c.getString(7).equals("")) {
	                        etiquetas.add(new EtiquetaNivel3(getString(R.string.horario), Jsoup.parse(c.getString(7)).text()));
	                    }
						
						// obtener rutas de galeria
						Cursor c_gal = null;
						c_gal = db.rawQuery("SELECT gal_rut FROM galeria WHERE gal_idc=" + c.getInt(12) + " AND gal_cap='comprar' " +
									    "AND gal_rut!='" + imagen_principal + "' ORDER BY gal_ord ASC", null);
						while (c_gal.moveToNext()) {
							results_galeria.add(c_gal.getString(0));
						}
						c_gal.close();
						
					} else if (capa.equals("actualidad")) {
						// actualidad shows column 4 (act_fch) as the category line, and its
						// coordinates sit at 7 and 8. It has no phone, mail, web or street
						// columns, so those fields keep their "" defaults and their buttons are
						// hidden later.
						txt_categoria.setText(Jsoup.parse(c.getString(4)).text());
						latitud = Double.parseDouble(c.getString(7));
						longitud = Double.parseDouble(c.getString(8));
                        if (!c.getString(5).equals("")) {
	                        etiquetas.add(new EtiquetaNivel3(getString(R.string.tipo_noticia), Jsoup.parse(c.getString(5)).text()));
	                    }
						
						// obtener rutas de galeria
						int id_noticia = c.getInt(6);
						Cursor c_gal = null;
						c_gal = db.rawQuery("SELECT gal_rut FROM galeria WHERE gal_idc=" + id_noticia + " AND gal_cap='actualidad' " +
									    "AND gal_rut!='" + imagen_principal + "' ORDER BY gal_ord ASC", null);
						while (c_gal.moveToNext()) {
							results_galeria.add(c_gal.getString(0));
						}
						c_gal.close();
						
						// obtener rutas de video
						Cursor c_vid = null;
						// Only the first matching video row is used; further rows are ignored.
						c_vid = db.rawQuery("SELECT vid_tip, vid_rut FROM videos WHERE vid_idc=" + id_noticia + " AND vid_cap='actualidad'", null);
						if (c_vid.moveToNext()) {
							video = new Item_Video("actualidad", c_vid.getString(0), c_vid.getString(1));
						}
						c_vid.close();
						
					} else if (capa.equals("servicios")) {
						// servicios columns: 2 category, 6 mail, 7 web, 8 street, 9 phone, 10 key;
						// its label rows come from the etiquetas table, each name suffixed with
						// ':'.
						txt_categoria.setText(Jsoup.parse(c.getString(2)).text());
						latitud = Double.parseDouble(c.getString(4));
						longitud = Double.parseDouble(c.getString(5));
						telefono = c.getString(9);
						mail = c.getString(6);
						url_web = c.getString(7);
						calle = c.getString(8);
						
						// obtener etiquetas
						Cursor c_eti = null;
						c_eti = db.rawQuery("SELECT eti_nom, eti_val FROM etiquetas WHERE eti_idc=" + c.getInt(10) + " " +
								    "AND eti_cap='servicios'", null);
						while (c_eti.moveToNext()) {
							etiquetas.add(new EtiquetaNivel3(c_eti.getString(0) + ":", c_eti.getString(1)));
						}
						c_eti.close();
					}
				}
				c.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (c != null) c.close();
		}
		dbHelper.close();

		// Phone rows go after the table-specific labels. A single number is labelled "Teléfono:",
		// while several are numbered, so "a#b" gives "Teléfono 1:" and "Teléfono 2:". Only the
		// first four numbers also fill the chooser texts.
		if (!telefono.equals("")) {
            telefono = telefono.replace(" ", "");
            String tlfs[] = telefono.split("#");
            for (int i = 0; i < tlfs.length; i++) {
                if (tlfs.length == 1) {
                    etiquetas.add(new EtiquetaNivel3("Teléfono:", tlfs[i]));
                } else {
                    etiquetas.add(new EtiquetaNivel3("Teléfono " + (i+1) + ":", tlfs[i]));
                }
                if (i == 0) {
                    txt_tel1.setText(tlfs[i]);
                } else if (i == 1) {
                    txt_tel2.setText(tlfs[i]);
                } else if (i == 2) {
                    txt_tel3.setText(tlfs[i]);
                } else if (i == 3) {
                    txt_tel4.setText(tlfs[i]);
                }
            }
            // Shows exactly as many chooser rows as there are numbers, for one to four numbers;
            // with five or more none of these branches runs.
            if (tlfs.length == 1) {
                ly_tel1.setVisibility(View.VISIBLE);
                ly_tel2.setVisibility(View.GONE);
                ly_tel3.setVisibility(View.GONE);
                ly_tel4.setVisibility(View.GONE);
            } else if (tlfs.length == 2) {
                ly_tel1.setVisibility(View.VISIBLE);
                ly_tel2.setVisibility(View.VISIBLE);
                ly_tel3.setVisibility(View.GONE);
                ly_tel4.setVisibility(View.GONE);
            } else if (tlfs.length == 3) {
                ly_tel1.setVisibility(View.VISIBLE);
                ly_tel2.setVisibility(View.VISIBLE);
                ly_tel3.setVisibility(View.VISIBLE);
                ly_tel4.setVisibility(View.GONE);
            } else if (tlfs.length == 4) {
                ly_tel1.setVisibility(View.VISIBLE);
                ly_tel2.setVisibility(View.VISIBLE);
                ly_tel3.setVisibility(View.VISIBLE);
                ly_tel4.setVisibility(View.VISIBLE);
            }
        }

		// rellenar video
		if (video != null) {
			rl_video.setVisibility(View.VISIBLE);
			tareaimagenvideo = new TareaImagenVideo();
			tareaimagenvideo.execute();
		} else {
			rl_video.setVisibility(View.GONE);
		}

		// rellenar galeria
		if (results_galeria.size() == 0) {
			rl_galeria.setVisibility(View.GONE);
		} else {
			if (results_galeria.size() == 1) {
				rl_galeria.setVisibility(View.GONE);
			} else {
				rl_galeria.setVisibility(View.VISIBLE);
			}
            cargarGaleria();
		}

        // The address row is appended last, after the phone rows.
        if (!calle.equals("")) {
            etiquetas.add(new EtiquetaNivel3("Dirección:", calle));
        }
		// Rows are inflated from the adapter and added directly to a LinearLayout, so they all
		// render inside the outer ScrollView rather than in a scrolling list of their own.
		ListAdapter adapter = new AdapterNivel3(Nivel3Activity.this, etiquetas);
		
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, null);
            ly_etiquetas.addView(v);
        }

		// cargar imagen
		if (!imagen_principal.equals("") && hay_internet(Nivel3Activity.this)) {
			tareaimagen = new TareaImagen();
			tareaimagen.execute();
		} else {
			rl_foto.setVisibility(View.GONE);
		}

		// Both coordinates must be non-zero, so a point with latitude exactly 0 is also treated as
		// having no location.
		if (latitud != 0 && longitud != 0 && hay_internet(this)) {
			cargarGooglePlayServices();
		} else {
			rl_mapa.setVisibility(View.GONE);
		}

		if (telefono.equals("")) ly_telefono.setVisibility(View.GONE);
		if (url_web.equals("")) ly_web.setVisibility(View.GONE);
		if (mail.equals("")) ly_mail.setVisibility(View.GONE);
	}
	
	/**
	 * Fills the screen from R.xml.ficha_municipio with a pull parser. Boolean flags mark which
	 * element is open, so each TEXT event is routed to the matching field. An etiqueta end tag
	 * appends the last nombre and valor seen: <etiqueta><nombre>Altitud</nombre><valor>800
	 * m</valor></etiqueta> yields the row "Altitud:" / "800 m". If an etiqueta lacks one of them,
	 * the previous etiqueta's value is reused.
	 */
	private void cargarValoresLeerMas() {
		List<EtiquetaNivel3> etiquetas = new ArrayList<EtiquetaNivel3>();
		boolean en_descripcion = false, en_telefono = false, en_mail = false, en_web = false, en_latitud = false,
				en_longitud = false, en_nombre = false, en_valor = false;
		String nombre = "", valor = "";
		
		txt_categoria.setVisibility(View.GONE);
        txt_nombre.setVisibility(View.GONE);
		
		try {
            XmlResourceParser parser = getResources().getXml(R.xml.ficha_municipio);
            // The parser starts at START_DOCUMENT, so this next() moves it to the first real event
            // before the loop reads the type.
            parser.next();
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_DOCUMENT) {
                } else if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name.equals("descripcion")) {
                        en_descripcion = true;
                    } else if (name.equals("telefono")) {
                        en_telefono = true;
                    } else if (name.equals("mail")) {
                        en_mail = true;
                    } else if (name.equals("web")) {
                        en_web = true;
                    } else if (name.equals("latitud")) {
                        en_latitud = true;
                    } else if (name.equals("longitud")) {
                        en_longitud = true;
                    } else if (name.equals("lista_etiquetas")) {
                    } else if (name.equals("etiqueta")) {
                    } else if (name.equals("nombre")) {
                        en_nombre = true;
                    } else if (name.equals("valor")) {
                        en_valor = true;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    if (name.equals("descripcion")) {
                        en_descripcion = false;
                    } else if (name.equals("telefono")) {
                        en_telefono = false;
                    } else if (name.equals("mail")) {
                        en_mail = false;
                    } else if (name.equals("web")) {
                        en_web = false;
                    } else if (name.equals("latitud")) {
                        en_latitud = false;
                    } else if (name.equals("longitud")) {
                        en_longitud = false;
                    } else if (name.equals("lista_etiquetas")) {
                    } else if (name.equals("etiqueta")) {
                        etiquetas.add(new EtiquetaNivel3(nombre, valor));
                    } else if (name.equals("nombre")) {
                        en_nombre = false;
                    } else if (name.equals("valor")) {
                        en_valor = false;
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    String valor_xml = parser.getText();
                    // The description is set as plain text here, unlike the database path, which
                    // renders HTML.
                    if (en_descripcion) {
                        txt_descripcion.setText(valor_xml);
                    } else if (en_telefono) {
                        telefono = valor_xml;
                    } else if (en_mail) {
                        mail = valor_xml;
                    } else if (en_web) {
                        url_web = valor_xml;
                    } else if (en_latitud) {
                        // An empty coordinate leaves the field at 0, which later hides the map.
                        if (!valor_xml.equals("")) latitud = Double.parseDouble(valor_xml);
                    } else if (en_longitud) {
                        if (!valor_xml.equals("")) longitud = Double.parseDouble(valor_xml);
                    } else if (en_nombre) {
                        nombre = valor_xml + ":";
                    } else if (en_valor) {
                        valor = valor_xml;
                    }
                }

                eventType = parser.next();
            }
            parser.close();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		
		// rellenar video
		rl_video.setVisibility(View.GONE);
		// rellenar galeria
		rl_galeria.setVisibility(View.GONE);

		ListAdapter adapter = new AdapterNivel3(Nivel3Activity.this, etiquetas);
		
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, null);
            ly_etiquetas.addView(v);
        }

		// Same rule as the database path: both coordinates non-zero and a connection present.
		if (latitud != 0 && longitud != 0 && hay_internet(this)) {
			cargarGooglePlayServices();
		} else {
			rl_mapa.setVisibility(View.GONE);
		}

		if (telefono.equals("")) ly_telefono.setVisibility(View.GONE);
		if (url_web.equals("")) ly_web.setVisibility(View.GONE);
		if (mail.equals("")) ly_mail.setVisibility(View.GONE);
	}
	
	/**
	 * Scans the same XML resource for the monumento whose codigo equals the intent's codigo.
	 * Children only buffer their text in the *_xml locals, and the match is checked at the
	 * monumento end tag, once all of its children have been read. The locals are not reset between
	 * monumentos, so a missing child keeps the previous entry's value.
	 */
	private void cargarValoresMonumento() {
		List<EtiquetaNivel3> etiquetas = new ArrayList<EtiquetaNivel3>();
		String codigo_xml = "", nombre_xml = "", lugar_xml = "", latitud_xml = "", longitud_xml = "", imagen_xml = "";
		boolean en_codigo = false, en_nombre = false, en_lugar = false, en_latitud = false, en_longitud = false, en_imagen = false;
		
		txt_categoria.setVisibility(View.GONE);
		
		try {
            XmlResourceParser parser = getResources().getXml(R.xml.ficha_municipio);
            parser.next();
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_DOCUMENT) {
                } else if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name.equals("monumentos")) {
                    } else if (name.equals("monumento")) {
                    } else if (name.equals("codigo")) {
                        en_codigo = true;
                    } else if (name.equals("nombremonu")) {
                        en_nombre = true;
                    } else if (name.equals("lugar")) {
                        en_lugar = true;
                    } else if (name.equals("latitudmonu")) {
                        en_latitud = true;
                    } else if (name.equals("longitudmonu")) {
                        en_longitud = true;
                    } else if (name.equals("imagen")) {
                        en_imagen = true;
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    if (name.equals("monumentos")) {
                    } else if (name.equals("monumento")) {
                        // Compared at the end tag rather than at <codigo>, so nombremonu, lugar
                        // and the coordinates that follow the code are already buffered.
                        if (codigo_xml.equals(codigo)) {
                            txt_nombre.setText(nombre_xml);
                            txt_descripcion.setText(lugar_xml);

                            latitud = Double.parseDouble(latitud_xml);
                            longitud = Double.parseDouble(longitud_xml);

                            // Monuments show a bundled drawable in place of the downloaded photo,
                            // so the remote photo views and the loading animation are hidden.
                            rl_foto.setVisibility(View.GONE);
                            img_foto.setVisibility(View.GONE);
                            rl_animacion.setVisibility(View.GONE);
                            Resources res = getResources();
                            // getIdentifier resolves the drawable by its name from <imagen> at run
                            // time.
                            img_foto_ajustable.setImageDrawable(res.getDrawable(res.getIdentifier(imagen_xml, "drawable", getPackageName())));
                            img_foto_ajustable.setVisibility(View.VISIBLE);
                        }
                    } else if (name.equals("codigo")) {
                        en_codigo = false;
                    } else if (name.equals("nombremonu")) {
                        en_nombre = false;
                    } else if (name.equals("lugar")) {
                        en_lugar = false;
                    } else if (name.equals("latitudmonu")) {
                        en_latitud = false;
                    } else if (name.equals("longitudmonu")) {
                        en_longitud = false;
                    } else if (name.equals("imagen")) {
                        en_imagen = false;
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    String valor = parser.getText();
                    if (en_codigo) {
                        codigo_xml = valor;
                    } else if (en_nombre) {
                        nombre_xml = valor;
                    } else if (en_lugar) {
                        lugar_xml = valor;
                    } else if (en_latitud) {
                        latitud_xml = valor;
                    } else if (en_longitud) {
                        longitud_xml = valor;
                    } else if (en_imagen) {
                        imagen_xml = valor;
                    }
                }

                eventType = parser.next();
            }
            parser.close();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		
		// rellenar video
		rl_video.setVisibility(View.GONE);
		// rellenar galeria
		rl_galeria.setVisibility(View.GONE);

		ListAdapter adapter = new AdapterNivel3(Nivel3Activity.this, etiquetas);
		
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, null);
            ly_etiquetas.addView(v);
        }

		if (latitud != 0 && longitud != 0 && hay_internet(this)) {
			cargarGooglePlayServices();
		} else {
			rl_mapa.setVisibility(View.GONE);
		}

		// No monument data sets phone, web or mail, so these fields keep their "" defaults here
		// and the buttons are hidden.
		if (telefono.equals("")) ly_telefono.setVisibility(View.GONE);
		if (url_web.equals("")) ly_web.setVisibility(View.GONE);
		if (mail.equals("")) ly_mail.setVisibility(View.GONE);
	}

	/**
	 * Opens the level-2 list for one category: 1 comer, 2 dormir, 3 hacer, 4 visitar, 5 comprar.
	 * Any other number starts it with no capa extra.
	 */
	private void irA(int seccion) {
		Intent irA = new Intent(getApplicationContext(), Nivel2Activity.class);
		// CLEAR_TOP reuses an existing Nivel2Activity in the back stack and finishes the
		// activities above it, this screen included.
		irA.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		if (seccion == 1)		// comer
			irA.putExtra("capa", "comer");
		else if (seccion == 2)	// dormir
			irA.putExtra("capa", "dormir");
		else if (seccion == 3)	// hacer
			irA.putExtra("capa", "hacer");
		else if (seccion == 4)	// visitar
			irA.putExtra("capa", "visitar");
		else if (seccion == 5)	// comprar
			irA.putExtra("capa", "comprar");

		startActivity(irA);
        overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
	}

	/**
	 * Chooses the header icon by capa plus a screen-size suffix, and highlights the current
	 * category in the sliding menu with dark grey rgb(39, 39, 39).
	 */
	private void establecerCabecera() {
		String sufijo = "";

		// Masks the screen-size bits: large and xlarge map to "_grande", normal and small to
		// "_normal", and an undefined size leaves the suffix empty.
		if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				|| ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
			sufijo = "_grande";
		} else if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				|| ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)) {
			sufijo = "_normal";
		}

		// The resource name is assembled as a string, e.g. comer on a normal screen gives
		// "ic_comer_xl_normal"; leermas uses one fixed name regardless of size.
		String icono = sufijo;
		if (capa.equals("actualidad")) {
			icono = "ic_actualidad_xl" + sufijo;
			rl_mapa.setVisibility(View.GONE);
		} else if (capa.equals("comer")) {
			rl_comer.setBackgroundColor(Color.rgb(39, 39, 39));
			icono = "ic_comer_xl" + sufijo;
		} else if (capa.equals("dormir")) {
			rl_dormir.setBackgroundColor(Color.rgb(39, 39, 39));
			icono = "ic_dormir_xl" + sufijo;
		} else if (capa.equals("hacer")) {
			rl_hacer.setBackgroundColor(Color.rgb(39, 39, 39));
			icono = "ic_hacer_xl" + sufijo;
		} else if (capa.equals("visitar")) {
			rl_visitar.setBackgroundColor(Color.rgb(39, 39, 39));
			icono = "ic_visitar_xl" + sufijo;
		} else if (capa.equals("comprar")) {
			rl_comprar.setBackgroundColor(Color.rgb(39, 39, 39));
			icono = "ic_comprar_xl" + sufijo;
		} else if (capa.equals("servicios")) {
			icono = "ic_servicios_xl" + sufijo;
		} else if (capa.equals("leermas")) {
			icono = "ic_inicio_grande";
		}

		// Looks up the assembled name among the app's drawables at run time.
		img_logocapa.setImageResource(getResources().getIdentifier(icono, "drawable", getPackageName()));
	}

	/**
	 * Keeps the map for the expand and collapse handlers, animates the camera to the stored
	 * coordinates at zoom 17, and switches off controls and gestures. With interaction off, the
	 * small preview cannot capture touches meant for the scrolling page until the map is expanded.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
        mapa = googleMap;

        LatLng latlon = new LatLng(latitud, longitud);
        CameraUpdate center = CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(latlon).zoom(17).build());
        mapa.animateCamera(center);

        mapa.getUiSettings().setZoomControlsEnabled(false);
        mapa.getUiSettings().setAllGesturesEnabled(false);
        mapa.getUiSettings().setCompassEnabled(false);
	}

    /**
     * Binds the gallery paths to the ViewPager and builds one dot per page. The page listener
     * turns the selected dot white and the rest black, and the scroll-state listener stops the
     * outer ScrollView from stealing horizontal swipes.
     */
    private void cargarGaleria() {
        num_circulos = results_galeria.size();
        final ImageLoaderAdapter adapter = new ImageLoaderAdapter(Nivel3Activity.this, results_galeria, true, false);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {

                // Relies on ly_circulos_galeria holding exactly the num_circulos dot layouts added
                // below, in page order, each with the dot as its first child.
                for (int i = 0; i < num_circulos; i++) {
                    View v = null;

                    if (pos == i) {
                        v = ly_circulos_galeria.getChildAt(i);
                        ((LinearLayout) v).getChildAt(0).setBackgroundResource(R.drawable.circulo_blanco);
                    } else {
                        v = ly_circulos_galeria.getChildAt(i);
                        ((LinearLayout) v).getChildAt(0).setBackgroundResource(R.drawable.circulo_negro);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // While a page is being dragged, the parent ScrollView is told not to intercept
                // touch events; any other state returns control to it.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    scrollview.requestDisallowInterceptTouchEvent(true);
                } else {
                    scrollview.requestDisallowInterceptTouchEvent(false);
                }
            }

        });

        // The dot count is reset from the adapter, so the dots match the pages the ViewPager
        // actually shows.
        num_circulos = adapter.getCount();
        View layout_aux = null;
        for (int i = 0; i < num_circulos; i++) {
            layout_aux = getLayoutInflater().inflate(R.layout.circulo, null);
            // Only the first dot starts white, matching the ViewPager's initial page 0.
            if (i == 0) {
                ((LinearLayout) layout_aux).getChildAt(0).setBackgroundResource(R.drawable.circulo_blanco);
            }
            ly_circulos_galeria.addView(layout_aux);
        }
    }
    
    /**
     * Scales source to cover a newWidth by newHeight bitmap and centres it, cropping the overflow
     * on one axis; the output uses the source's bitmap config.
     */
    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger 
        // of these two.
        float xScale = (float) newWidth / sourceWidth;
        float yScale = (float) newHeight / sourceHeight;
        // Example: a 200x100 source into 100x100 gives xScale 0.5 and yScale 1.0, so scale 1.0;
        // the scaled image is 200x100 with left -50 and top 0, so the middle 100 columns remain.
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }
	
	/**
	 * Renders a view that is not attached to any window into a bitmap, which the map expand
	 * handler uses as a marker icon. The context must be an Activity, because it is cast to reach
	 * the window manager for the display metrics.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		view.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// A detached view has no size until it is measured and laid out; the display dimensions
		// are the bounds here, and the bitmap below takes the measured size.
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels); 
		view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels); 
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888); 
		Canvas canvas = new Canvas(bitmap); 
		view.draw(canvas); 
		return bitmap;
	}
	
	// COMPROBAR SI TIENE INTERNET
	public static boolean hay_internet(Activity activity) {
		// Returns true when any network reported as WIFI or MOBILE is connected; other network
		// types do not count.
		boolean hayInternet = false;
		boolean wifiIsConnected = false;
		boolean dataIsConnected = false;
		ConnectivityManager conMgr =  (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = conMgr.getAllNetworkInfo();
			
		for(NetworkInfo i: networkInfo) {
			if(i.getTypeName().equalsIgnoreCase("WIFI")) {
				if(i.isConnected())
					wifiIsConnected=true;
			}
			if (i.getTypeName().equalsIgnoreCase("MOBILE")) {
		       	if (i.isConnected())
		       		dataIsConnected=true;   
			}
		}
			
		if (wifiIsConnected || dataIsConnected) {
			hayInternet = true;
		}
		return hayInternet;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// With the menu closed, back first collapses an expanded map (reusing the close handler
		// through performClick) or hides the phone chooser. Only when neither is open does it
		// finish with the backward transition. With the menu showing, the key goes to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (!sm.isMenuShowing())) {
			if (ly_cerrar_abs.getVisibility() == View.VISIBLE) {
				rl_cerrar_mapa.performClick();
				return false;
			} else if (rl_telefonos.getVisibility() == View.VISIBLE) {
                rl_telefonos.setVisibility(View.GONE);
                return false;
            }
			finish();
			overridePendingTransition(R.anim.animation_enter_atras, R.anim.animation_leave_atras);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	// CARGA IMAGENES DEL SERVIDOR
	private class TareaImagen extends AsyncTask<Void, Integer,Boolean> {
		/**
		 * Downloads the main picture on a background thread. onPostExecute, on the UI thread,
		 * either replaces the loading animation with the photo or stops the animation.
		 */
		private Bitmap bm_url;
		private boolean result = false;
		@Override
		protected Boolean doInBackground(Void... params) {
			
    		// imagen_principal is a path relative to the domain stored in R.string.url_dominio.
    		String url = getString(R.string.url_dominio) + imagen_principal;
    		
    		try {
    			HttpGet httpRequest = new HttpGet(url);
        		HttpClient httpclient = new DefaultHttpClient();
        		HttpResponse response = httpclient.execute(httpRequest);
        		HttpEntity entity = response.getEntity();
        		// BufferedHttpEntity reads the whole response into memory before BitmapFactory
        		// decodes it.
        		BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
        		InputStream input = b_entity.getContent();
        		// decodeStream returns null for data it cannot decode, which leaves result false.
        		bm_url = BitmapFactory.decodeStream(input);
        		
        		if (bm_url != null)
        			result = true;
    		} catch(Exception ex) {
    			result = false;
    		}
    		
			// onPostExecute is told whether a bitmap was decoded; bm_url stays null when the
			// download or decode does not produce one.
			return result;
		}
		
		@Override
	    protected void onPostExecute(Boolean result) {
			try {
				// On success, the whole animation block is hidden and the photo shown. On failure,
				// only the animated layer is hidden, which ends the loop while rl_foto keeps its
				// place.
				if (result) {
					img_foto.setVisibility(View.VISIBLE);
					rl_animacion.setVisibility(View.GONE);
					img_foto.setImageBitmap(bm_url);
				} else {
					ly_animacion_capa.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// CARGA IMAGENES DEL VIDEO DEL SERVIDOR
	private class TareaImagenVideo extends AsyncTask<Void, Integer,Boolean> {
		/**
		 * Finds and downloads a thumbnail for the record's video. For youtube the thumbnail URL is
		 * built from the stored id. For vimeo it is read from the first object of a JSON array
		 * returned by a POST to a URL built from three string resources. Both paths then share the
		 * same download and decode step.
		 */
		private Bitmap bm_url;
		private boolean result = false;
		@Override
		protected Boolean doInBackground(Void... params) {
			String url = "";
			
			if (video.getTipo().equals("youtube")) {
				String vid_id = video.getRuta();
				// maxresdefault.jpg is YouTube's largest still-image name for a video id.
				url = "http://img.youtube.com/vi/" + vid_id + "/maxresdefault.jpg";
				
			} else if (video.getTipo().equals("vimeo")) {
				String vid_id = video.getRuta();
				HttpClient httpclient = new DefaultHttpClient();
				String url_acceso = getString(R.string.url_dominio) + getString(R.string.url_ciudad) + getString(R.string.url_acceso);
				HttpPost httppost = new HttpPost(url_acceso);
				BasicResponseHandler responseHandler = new BasicResponseHandler();
				
				String response = "";
				try {
					response = httpclient.execute(httppost, responseHandler);
					JSONArray jsonarray = null;
					JSONObject jsonobject = null;
					
					try {
						// The response must be a JSON array whose first object has a
						// thumbnail_large field; anything else throws JSONException and leaves url
						// empty.
						jsonarray = new JSONArray(response);
						jsonobject = jsonarray.getJSONObject(0);
						url = jsonobject.getString("thumbnail_large");

					} catch (JSONException e) {
						result = false;
					} 
				} catch (ClientProtocolException e) {
					result = false;
				} catch (IOException e) {
					result = false;
				}
			}

			// url stays "" when the type is neither youtube nor vimeo or the vimeo lookup failed,
			// so no download is attempted and result stays false.
			if (!url.equals("")) {
	    		try {
					HttpGet httpRequest = new HttpGet(url);
		    		HttpClient httpclient = new DefaultHttpClient();
		    		HttpResponse response = httpclient.execute(httpRequest);
		    		HttpEntity entity = response.getEntity();
		    		BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
		    		InputStream input = b_entity.getContent();
		    		bm_url = BitmapFactory.decodeStream(input);
		    		if (bm_url != null) {
		    			result = true;
		    		} else {
						result = false;
					}
				} catch(Exception ex) {
					result = false;
				}
			}
    		
			// onPostExecute sets the thumbnail only when one was decoded; with no URL or nothing
			// decoded the preview keeps its image.
			return result;
		}
		
		@Override
	    protected void onPostExecute(Boolean result) {
			try {
				if (result) {
					img_video.setImageBitmap(bm_url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
