/*
 * Shows a scrollable list for one category, named by the "capa" string in the launching intent,
 * and offers a search box and side-menu shortcuts to the other categories. onCreate reads the
 * extras, wires the views, sets the header through establecerCabecera, then loads items with
 * obtenerResultados and draws them with establecer_lista. Items come from an XML resource, SQLite
 * tables, a fixed link list, or, for "damas", an asynchronous HTTP request in damas() that
 * replaces the list when it answers. results_items holds the full loaded list and
 * results_items_mostrados the subset on screen. buscar filters the first into the second on every
 * keystroke, and ocultarTeclado restores the full list.
 */
package es.lorvetro.pueblos.paraisos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import es.lorvetro.pueblos.paraisos.adapters.AdapterCargando;
import es.lorvetro.pueblos.paraisos.adapters.AdapterNivel2;
import es.lorvetro.pueblos.paraisos.adapters.ItemNivel2;
import es.lorvetro.pueblos.paraisos.adapters.ObservableScrollView;
import es.lorvetro.pueblos.paraisos.adapters.ScrollViewListener;
import es.lorvetro.pueblos.paraisos.database.ParaisosSQLiteHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements ScrollViewListener so the ObservableScrollView reports every scroll offset to
 * onScrollChanged, which pins and fades the search bar.
 */
public class Nivel2Activity extends BaseActivity implements ScrollViewListener {

    /* Variables globales */
    private Bundle extras;

    /**
     * Category key from the intent. The header, the data source, the list rendering and the click
     * dispatch all compare it against string literals. A value matched by none of them leaves the
     * header text unset and the SQL string empty.
     */
    private String capa;
    /**
     * True when the screen was opened from a menu shortcut through irA. It decides whether going
     * back starts PrincipalActivity with a cleared top or simply finishes this activity.
     */
    private boolean desdeMenu;

    private SlidingMenu sm;

    private RelativeLayout rl_menu;
    private RelativeLayout rl_comer;
    private RelativeLayout rl_dormir;
    private RelativeLayout rl_hacer;
    private RelativeLayout rl_visitar;
    private RelativeLayout rl_comprar;
    private LinearLayout ly_cab;
    private LinearLayout ly_dinamico;
    private RelativeLayout rl_busqueda;
    private ImageView img_logocapa;
    private TextView txt_capa;
    private TextView txt_eslogancapa;
    private RelativeLayout rl_campo;
    private LinearLayout ly_img;
    private TextView txt_buscar;
    private EditText edt_buscar;
    private RelativeLayout rl_cancelar_busqueda;
    private ObservableScrollView scrollview;
    private LinearLayout ly_volver_dentro;    

    /**
     * Full list as loaded. buscar always filters this list, never the shown one, so typing after
     * deleting characters can widen the results again.
     */
    private List<ItemNivel2> results_items = new ArrayList<ItemNivel2>();
    /**
     * List behind the views in ly_dinamico. Click listeners index it by view id or tag, so it must
     * be replaced together with the views, as establecer_lista does.
     */
    private List<ItemNivel2> results_items_mostrados = new ArrayList<ItemNivel2>();

    /**
     * Opacity fraction of the search bar background. It moves in 0.05 steps per scroll event, up
     * to roughly 0.75 and down to roughly 0.05, and is scaled to 0–255 in onScrollChanged; for
     * example, 0.5 gives alpha 127.
     */
    private float cont_alpha = 0;  

    /**
     * Passes the app name string id to BaseActivity, which this class relies on for getSlidingMenu
     * and toggle.
     */
    public Nivel2Activity() {
        super(R.string.app_name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nivel2);

        /* Obtención de parámetros pasados */
        extras = getIntent().getExtras();
        // The intent must carry extras with a "capa" string, because extras and capa are
        // dereferenced without checks here and in every later comparison.
        capa = extras.getString("capa");
        desdeMenu = extras.getBoolean("desdeMenu");

        /* Obtención de menú */
        sm = getSlidingMenu();
        // The menu slides in from the left; while the search field has focus, sliding is switched
        // off in the focus listener below.
        sm.setMode(SlidingMenu.LEFT); // SlidingMenu.LEFT para deslizar el menu

        /* Obtención de campos */
        rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
        rl_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button is ignored while typing, matching the disabled sliding, so the
                // menu cannot cover the keyboard and search field.
                if (!edt_buscar.hasFocus()) toggle();
            }
        });
        rl_comer = (RelativeLayout) findViewById(R.id.rl_comer);
        rl_comer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each shortcut does nothing when it already names the current category; irA maps
                // codes 1 to 5 to comer, dormir, hacer, visitar and comprar.
                if (!capa.equals("comer")) irA(1);
            }
        });
        rl_dormir = (RelativeLayout) findViewById(R.id.rl_dormir);
        rl_dormir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!capa.equals("dormir")) irA(2);
            }
        });
        rl_hacer = (RelativeLayout) findViewById(R.id.rl_hacer);
        rl_hacer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!capa.equals("hacer")) irA(3);
            }
        });
        rl_visitar = (RelativeLayout) findViewById(R.id.rl_visitar);
        rl_visitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!capa.equals("visitar")) irA(4);
            }
        });
        rl_comprar = (RelativeLayout) findViewById(R.id.rl_comprar);
        rl_comprar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!capa.equals("comprar")) irA(5);
            }
        });

        ly_cab = (LinearLayout) findViewById(R.id.ly_cab);

        ly_volver_dentro = (LinearLayout) findViewById(R.id.ly_volver_dentro);
        ly_volver_dentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same back behaviour as onKeyDown: from a menu shortcut it returns to
                // PrincipalActivity with clear-top and new-task flags, otherwise it finishes with
                // the backward animation.
                if (desdeMenu) {
                    Intent i = new Intent(getApplicationContext(), PrincipalActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    overridePendingTransition(R.anim.animation_enter_atras, R.anim.animation_leave_atras);
                } else {
                    finish();
                    overridePendingTransition(R.anim.animation_enter_atras, R.anim.animation_leave_atras);
                }
            }
        });

        ly_dinamico = (LinearLayout) findViewById(R.id.ly_dinamico);

        img_logocapa = (ImageView) findViewById(R.id.img_logocapa);
        txt_capa = (TextView) findViewById(R.id.txt_capa);
        txt_eslogancapa = (TextView) findViewById(R.id.txt_eslogancapa);

        // The header must follow the findViewById calls for txt_capa, txt_eslogancapa and
        // img_logocapa. Loading must precede rendering. For "damas" the first render shows only a
        // loading placeholder, and damas() draws the real list later.
        establecerCabecera();
        results_items = obtenerResultados(capa);
        establecer_lista(results_items);

        // The scroll listener is attached only after the list exists, so onScrollChanged can read
        // ly_cab and rl_busqueda heights.
        scrollview = (ObservableScrollView) findViewById(R.id.scrollview);
        scrollview.setScrollViewListener(this);

        rl_busqueda = (RelativeLayout) findViewById(R.id.rl_busqueda);
        rl_campo = (RelativeLayout) findViewById(R.id.rl_campo);
        ly_img = (LinearLayout) findViewById(R.id.ly_img);

        txt_buscar = (TextView) findViewById(R.id.txt_buscar);
        edt_buscar = (EditText) findViewById(R.id.edt_buscar);
        // Every edit reruns buscar. This includes setText("") in ocultarTeclado, which therefore
        // also redraws the full list.
        edt_buscar.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                buscar();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        edt_buscar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key hides the keyboard without forcing a reset, so a non-blank query
                // keeps its filtered list on screen.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ocultarTeclado(false);
                    return true;
                }
                return false;
            }
        });
        edt_buscar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On focus the icon container widens to full width with small margins, the label
                // hides, the cancel control appears and menu sliding is disabled. Losing focus
                // only re-enables sliding; the layout is restored in ocultarTeclado.
                if (hasFocus) {
                    rl_cancelar_busqueda.setVisibility(View.VISIBLE);
                    // Diseño del layout al pulsar editar
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(15, 0, 10, 0);
                    ly_img.setLayoutParams(layoutParams);
                    txt_buscar.setVisibility(View.GONE);
                    rl_cancelar_busqueda.setVisibility(View.VISIBLE);
                    sm.setSlidingEnabled(false);
                } else {
                    sm.setSlidingEnabled(true);
                }
            }
        });

        // Cancel forces a full reset: the text is cleared, the full list is shown and the search
        // bar returns to its resting layout.
        rl_cancelar_busqueda = (RelativeLayout) findViewById(R.id.rl_cancelar_busqueda);
        rl_cancelar_busqueda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ocultarTeclado(true);
            }
        });

    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Offset at which the search bar reaches the top: header height minus bar height. With a
        // 400 px header and a 100 px bar it is 300, so at y = 120 the top margin is 180 and the
        // bar rises with the content; from y = 300 on it stays pinned with margin 0.
        int yMaximo_svCabecera = ly_cab.getHeight() - rl_busqueda.getHeight();
        if(y >= yMaximo_svCabecera) { // Tope máximo alcanzado
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_busqueda.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            rl_busqueda.setLayoutParams(layoutParams);
            // Past the threshold each scroll event darkens the bar one step; above it, each event
            // lightens it one step. The fade therefore depends on how many events fire, not on the
            // distance scrolled.
            if (cont_alpha < 0.75) {
                cont_alpha += 0.05;
            }
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_busqueda.getLayoutParams();
            layoutParams.setMargins(0, yMaximo_svCabecera-y, 0, 0);
            rl_busqueda.setLayoutParams(layoutParams);
            if (cont_alpha > 0.05) {
                cont_alpha -= 0.05;
            }
        }
        rl_busqueda.setBackgroundColor(Color.argb((int) (cont_alpha*255), 39, 39, 39));
    }

    /**
     * Rebuilds ly_dinamico from the given list in one of three ways: a grey "no results" panel
     * when the list is empty, a single loading view when the list is just the -9997 placeholder,
     * or one adapter view per item otherwise.
     */
    private void establecer_lista(List<ItemNivel2> results_items) {
        // Recoger los resultados...
        this.results_items_mostrados = results_items;
        ly_dinamico.removeAllViews();
        if ((this.results_items_mostrados.size()) == 0) {
            LinearLayout capa = new LinearLayout(this);
            capa.setBackgroundColor(Color.rgb(150, 150, 150));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            capa.setLayoutParams(layoutParams);

            TextView contenido = new TextView(this);
            contenido.setText("No se encontraron resultados");
            contenido.setTextSize(16);
            contenido.setTextColor(Color.rgb(39, 39, 39));
            contenido.setGravity(Gravity.CENTER);
            contenido.setTypeface(Typeface.createFromAsset(getAssets(), "ProximaNova-Regular.otf"));
            // px(138) converts 138 dp to pixels, giving a fixed-height message box; at density 2.0
            // that is 276 px.
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(138));
            layoutParams2.setMargins(10, 20, 10, 20);
            contenido.setLayoutParams(layoutParams2);

            capa.addView(contenido);
            ly_dinamico.addView(capa);
        } else {
            if ((this.results_items_mostrados.size() == 1) && (this.results_items_mostrados.get(0).getId() == -9997)) {
                AdapterCargando adapter = new AdapterCargando(this, this.results_items_mostrados);
                View itemView = adapter.getView(0, null, null);
                itemView.setId(this.results_items_mostrados.get(0).getId());
                itemView.setTag(this.results_items_mostrados.get(0).getCodigo());
                ly_dinamico.addView(itemView);
            } else {
                AdapterNivel2 adapter = new AdapterNivel2(this, this.results_items_mostrados);

                for (int i = 0; i < adapter.getCount(); i++) {
                    View itemView = adapter.getView(i, null, null);
                    // By default the view id is the item id and the tag is its codigo, which the
                    // Nivel3Activity branch forwards. For "damas" every item id is 0, so the id is
                    // replaced by the position. For the link list the tag becomes the position,
                    // which the link branch casts back to int to index the shown list.
                    itemView.setId(this.results_items_mostrados.get(i).getId());
                    itemView.setTag(this.results_items_mostrados.get(i).getCodigo());
                    if (capa.equals("damas")) {
                        itemView.setId(i);
                    } else if (
                            getApplicationContext().getPackageName().contains("castellardelafrontera")
                            && capa.equals("actualidad")) {
                        itemView.setTag(i);
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Click dispatch. "damas" opens PopDamas for a result. A shown list
                            // whose first item has id -9996 is the link list, so the item's lower
                            // text is opened as a link. Anything else opens Nivel3Activity with
                            // the view id, the tag as codigo and the category.
                            if (capa.equals("damas")) {
                                Intent i = new Intent(getApplicationContext(), PopDamas.class);
                                // Every extra, including the booleans and the photos JSON array,
                                // is passed as a String through String.valueOf, so PopDamas must
                                // parse them back.
                                i.putExtra("id", String.valueOf(results_items_mostrados.get(v.getId()).getCodigo()));
                                i.putExtra("visiblepuntos", String.valueOf(results_items_mostrados.get(v.getId()).isVisiblepuntos()));
                                i.putExtra("nombre", String.valueOf(results_items_mostrados.get(v.getId()).getNombre()));
                                i.putExtra("tuvoto", String.valueOf(results_items_mostrados.get(v.getId()).getTuvoto()));
                                i.putExtra("esvotable", String.valueOf(results_items_mostrados.get(v.getId()).isVotable()));
                                i.putExtra("fotos", String.valueOf(results_items_mostrados.get(v.getId()).getFotos()));
                                i.putExtra("arriba", String.valueOf(results_items_mostrados.get(v.getId()).getTextoArriba()));
                                i.putExtra("medio", String.valueOf(results_items_mostrados.get(v.getId()).getTextoMedio()));
                                i.putExtra("abajo", String.valueOf(results_items_mostrados.get(v.getId()).getTextoAbajo()));
                                // Request code 1 is the only one onActivityResult acts on.
                                startActivityForResult(i, 1);
                                overridePendingTransition(R.anim.animation_enter_adelante,R.anim.animation_leave_adelante);
                            } else if (results_items_mostrados.get(0).getId() == -9996) { // Ver si es la direccion url web
                                // Valid only because the link-list branch above set each tag to
                                // its position as an Integer.
                                String dir = results_items_mostrados.get((int) v.getTag()).getTextoAbajo();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(dir));
                                startActivity(i);
                                overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
                            } else {
                                Intent i = new Intent(getApplicationContext(), Nivel3Activity.class);
                                i.putExtra("id", v.getId());
                                i.putExtra("codigo", v.getTag().toString());
                                i.putExtra("capa", capa);
                                startActivity(i);
                                overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
                            }
                        }
                    });

                    ly_dinamico.addView(itemView);
                }
            } // end else (this.results_items_mostrados.size() == 1) && (this.results_items_mostrados.get(0).getId() == -9997)
        } // end else (this.results_items_mostrados.size() == 0)
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // A result of 2 reloads the list from the API through damas(); any other value, or
                // a missing extra that defaults to 0, is only logged.
                int result = data.getIntExtra("result", 0);
                if (result==2) {
                    damas();
                    Log.e("onActivityResult","IF");
                } else {
                    Log.e("onActivityResult","ELSE");
                }
            }
        }
    }

    /**
     * Picks a drawable suffix from the screen size: "_normal" for small or normal screens,
     * "_grande" for large or xlarge, and an empty suffix otherwise. It then builds a name such as
     * "ic_comer_xl_normal", sets the title and slogan, and darkens the matching shortcut for the
     * five menu categories.
     */
    private void establecerCabecera() {
        String tamanio = "";
        if (    ((getResources().getConfiguration().screenLayout) & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL
                || ((getResources().getConfiguration().screenLayout) & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            tamanio = "_normal";
        } else if (((getResources().getConfiguration().screenLayout) & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                || ((getResources().getConfiguration().screenLayout) & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            tamanio = "_grande";
        }

        // Starts as the bare suffix, so an unknown category looks up a drawable named only
        // "_normal" or "_grande".
        String nombre = tamanio;
        if (capa.equals("actualidad")) {
            nombre = "ic_actualidad_xl" + tamanio;
            txt_capa.setText(R.string.actualidad);
            txt_eslogancapa.setText(R.string.actualidad_eslogan);
        } else if (capa.equals("comer")) {
            rl_comer.setBackgroundColor(Color.rgb(39, 39, 39));
            nombre = "ic_comer_xl" + tamanio;
            txt_capa.setText(R.string.que_comer);
            txt_eslogancapa.setText(R.string.que_comer_eslogan);
        } else if (capa.equals("dormir")) {
            rl_dormir.setBackgroundColor(Color.rgb(39, 39, 39));
            nombre = "ic_dormir_xl" + tamanio;
            txt_capa.setText(R.string.donde_dormir);
            txt_eslogancapa.setText(R.string.donde_dormir_eslogan);
        } else if (capa.equals("hacer")) {
            rl_hacer.setBackgroundColor(Color.rgb(39, 39, 39));
            nombre = "ic_hacer_xl" + tamanio;
            txt_capa.setText(R.string.que_hacer);
            txt_eslogancapa.setText(R.string.que_hacer_eslogan);
        } else if (capa.equals("visitar")) {
            rl_visitar.setBackgroundColor(Color.rgb(39, 39, 39));
            nombre = "ic_visitar_xl" + tamanio;
            txt_capa.setText(R.string.que_visitar);
            txt_eslogancapa.setText(R.string.que_visitar_eslogan);
        } else if (capa.equals("comprar")) {
            rl_comprar.setBackgroundColor(Color.rgb(39, 39, 39));
            nombre = "ic_comprar_xl" + tamanio;
            txt_capa.setText(R.string.donde_comprar);
            txt_eslogancapa.setText(R.string.donde_comprar_eslogan);
        } else if (capa.equals("servicios")) {
            nombre = "ic_servicios_xl" + tamanio;
            txt_capa.setText(R.string.servicios);
            txt_eslogancapa.setText(R.string.servicios_eslogan);
        } else if (capa.equals("damas")) {
            nombre = "ic_damas_xl" + tamanio;
            txt_capa.setText(R.string.damas);
            txt_eslogancapa.setText(R.string.damas_eslogan);
        } else if (capa.equals("monumentos")) {
            nombre = "ic_monumentos_xl" + tamanio;
            txt_capa.setText(R.string.monumentos);
            txt_eslogancapa.setText(R.string.de_app_name);
        }

        // The drawable is resolved by name at runtime; getIdentifier returns 0 when no resource
        // has that name.
        img_logocapa.setImageResource(getResources().getIdentifier(nombre, "drawable", getPackageName()));
    }

    /**
     * Opens a new instance of this activity for the chosen category with desdeMenu set to true. An
     * unknown code leaves "capa" out of the intent, which onCreate needs.
     */
    private void irA(int destino) {
        Intent i = new Intent(getApplicationContext(), Nivel2Activity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("desdeMenu", true);

        if (destino == 1) {
            i.putExtra("capa", "comer");
        } else if (destino == 2) {
            i.putExtra("capa", "dormir");
        } else if (destino == 3) {
            i.putExtra("capa", "hacer");
        } else if (destino == 4) {
            i.putExtra("capa", "visitar");
        } else if (destino == 5) {
            i.putExtra("capa", "comprar");
        }

        startActivity(i);
        overridePendingTransition(R.anim.animation_enter_adelante, R.anim.animation_leave_adelante);
    }

    /**
     * Builds the item list for a category from one of four sources: a loading placeholder plus an
     * async request for "damas", the bundled XML for "monumentos", a fixed link list for
     * "actualidad" in one package build, or a SQLite table for the rest.
     */
    public List<ItemNivel2> obtenerResultados(String cat) {
        List<ItemNivel2> lista = new ArrayList<ItemNivel2>();

        if (cat.equals("damas")) {
            // The -9997 id is the marker establecer_lista checks to show the loading view. damas()
            // later overwrites results_items with the real items.
            lista.add(new ItemNivel2(-9997, "", cat, "", "", "")); // Para mostrar 'Cargando...'
            damas();
        } else if (cat.equals("monumentos")) {
            String codigo = "";
            String nombre = "";
            String lugar = "";
            // The flags record which child element is open, so a TEXT event is stored only into
            // the field of that element; whitespace between other tags is ignored.
            boolean codigo_bloque = false;
            boolean nombre_bloque = false;
            boolean lugar_bloque = false;

            try {
                XmlResourceParser parser = getResources().getXml(R.xml.ficha_municipio);

                // Advances past START_DOCUMENT before the loop reads the current event type.
                parser.next();
                int eventType = parser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if (name.equals("monumentos")) {
                            } else if (name.equals("monumento")) {
                            } else if (name.equals("codigo")) {
                                codigo_bloque = true;
                            } else if (name.equals("nombremonu")) {
                                nombre_bloque = true;
                            } else if (name.equals("lugar")) {
                                lugar_bloque = true;
                            }
                            break;
                        case XmlPullParser.TEXT:
                            String temp = parser.getText();
                            if (codigo_bloque) {
                                codigo = temp;
                            } else if (nombre_bloque) {
                                nombre = temp;
                            } else if (lugar_bloque) {
                                lugar = temp;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            name = parser.getName();
                            if (name.equals("monumentos")) {
                            } else if (name.equals("monumento")) {
                                // Each closing monumento tag emits one item with id -9995, the
                                // code, the name as middle text and the place as lower text. The
                                // fields are not reset between monuments, so a missing child
                                // repeats the previous value.
                                lista.add(new ItemNivel2(-9995, codigo, cat, "", nombre, lugar));
                            } else if (name.equals("codigo")) {
                                codigo_bloque = false;
                            } else if (name.equals("nombremonu")) {
                                nombre_bloque = false;
                            } else if (name.equals("lugar")) {
                                lugar_bloque = false;
                            }
                            break;
                    }
                    eventType = parser.next();
                }
                parser.close();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (
                    getApplicationContext().getPackageName().contains("castellardelafrontera")
                    && cat.equals("actualidad")) {
                // Three fixed entries with id -9996 that carry the title in the middle text and
                // the link in the lower text, which the click handler opens.
                lista.add(new ItemNivel2(-9996, "", cat, "", "WEB MUNICIPAL", "http://municipio.example/"));
                lista.add(new ItemNivel2(-9996, "", cat, "", "FACEBOOK", "https://www.facebook.com/municipioejemplo"));
                lista.add(new ItemNivel2(-9996, "", cat, "", "PUEBLOS MÁS BONITOS", "https://www.lospueblosmasbonitosdeespana.org/"));
            } else {
                // Every query returns five columns in the same order: id, code, top text, title,
                // body. The loop below reads them by index, so a new category must keep this
                // order.
                String sql = "";
                if (cat.equals("comer")) {
                    sql = "SELECT com_ide, com_cod, com_tcr, com_tit, com_cor FROM comer ORDER BY com_ide ASC";
                } else if (cat.equals("dormir")) {
                    sql = "SELECT dor_ide, dor_cod, dor_tdo, dor_tit, dor_cor FROM dormir ORDER BY dor_ide ASC";
                } else if (cat.equals("hacer")) {
                    sql = "SELECT hac_ide, hac_cod, hac_tha, hac_tit, hac_cor FROM hacer ORDER BY hac_ide ASC";
                } else if (cat.equals("visitar")) {
                    sql = "SELECT vis_ide, vis_cod, vis_tip, vis_tit, vis_cor FROM visitar ORDER BY vis_ide ASC";
                } else if (cat.equals("comprar")) {
                    sql = "SELECT cop_ide, cop_cod, cop_tip, cop_tit, cop_cor FROM comprar ORDER BY cop_ide ASC";
                } else if (cat.equals("actualidad")) {
                    sql = "SELECT act_ide, act_cod, act_fch, act_tit, act_cor FROM actualidad ORDER BY act_ide ASC";
                } else if (cat.equals("servicios")) {
                    sql = "SELECT ser_ide, ser_cod, ser_cat, ser_tit, ser_des FROM servicios ORDER BY ser_ide ASC";
                }

                ParaisosSQLiteHelper controlador = new ParaisosSQLiteHelper(this); // Abrir la base de datos
                Cursor c = null;
                try {
                    SQLiteDatabase db = controlador.getReadableDatabase();

                    // The cursor is closed inside this block and the database and helper after it.
                    // On an exception, the catch closes the cursor and the helper and returns
                    // whatever rows were read.
                    if (db != null) { // Si hemos abierto correctamente la base de datos...
                        c = db.rawQuery(sql, null);
                        if (c.moveToFirst()) { // Nos aseguramos de que existe al menos un registro
                            do { // Recorremos el cursor hasta que no haya más registros
                                String textoArriba = c.getString(2);
                                // The body column is parsed as HTML with Jsoup and reduced to
                                // plain text, so both display and search see no markup.
                                String textoAbajo = Jsoup.parse(c.getString(4)).text();

                                // Titles are uppercased here, so search matching relies on the
                                // lowercasing done in buscar.
                                lista.add(new ItemNivel2(c.getInt(0), c.getString(1), cat, textoArriba, c.getString(3).toUpperCase(), textoAbajo));
                            } while (c.moveToNext());
                        }
                        c.close();
                    }
                    db.close();
                    controlador.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (c != null) c.close();
                    controlador.close();
                }
            }
        }
        return lista;
    }

    /**
     *
     * @param ocultar Pasar en 'true' si forzosamente se desea ocultar
     */
    private void ocultarTeclado(boolean ocultar) {
        // A blank or whitespace-only query forces the full reset even when called with false.
        if (edt_buscar.getText().toString().trim().equals("")) {
            ocultar = true;
        }
        if (ocultar) {
            // Restores the full list. The setText("") that follows fires the text watcher, which
            // redraws the same full list again through buscar.
            establecer_lista(results_items);
            edt_buscar.setText("");
        }
        // Focus is always cleared, which re-enables menu sliding through the focus listener, and
        // the keyboard is always hidden.
        edt_buscar.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt_buscar.getWindowToken(), 0);
        if (ocultar) {
            rl_cancelar_busqueda.setVisibility(View.GONE);
            // Diseño del layout al pulsar editar
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ly_img.setLayoutParams(layoutParams);
            txt_buscar.setVisibility(View.VISIBLE);
            rl_cancelar_busqueda.setVisibility(View.GONE);
        }
    }

    /**
     * Case-insensitive substring search over the top, middle and lower text of every loaded item.
     * For example, "plaza" matches the title "PLAZA MAYOR" because both sides are lowercased. An
     * empty query shows the full list.
     */
    private void buscar() {
        List<ItemNivel2> resultados = new ArrayList<ItemNivel2>();
        String palabra = edt_buscar.getText().toString().trim().toLowerCase();
        if (palabra.equals("")) {
            resultados = results_items;
        } else {
            for(int i = 0; i < results_items.size(); i++) {
                String textoArriba = results_items.get(i).getTextoArriba().toString().toLowerCase();
                String textoMedio = results_items.get(i).getTextoMedio().toString().toLowerCase();
                String textoAbajo = results_items.get(i).getTextoAbajo().toString().toLowerCase();
                // Coincidencias
                if (textoArriba.contains(palabra) || textoMedio.contains(palabra) || textoAbajo.contains(palabra)) {
                    resultados.add(results_items.get(i));
                }
            }
        }
        establecer_lista(resultados);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while the menu is closed; with the menu open the key goes to
        // the superclass. Both handled branches return false after navigating.
        if (keyCode == KeyEvent.KEYCODE_BACK && !sm.isMenuShowing()) {
            if (desdeMenu) {
                Intent i = new Intent(getApplicationContext(), PrincipalActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.animation_enter_atras, R.anim.animation_leave_atras);
                return false;
            } else {
                finish();
                overridePendingTransition(R.anim.animation_enter_atras, R.anim.animation_leave_atras);
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Métodos para convertir valores a diferentes medidas
     */
    private int px(float dp_value) {
        // dp to pixels: the value times the display density, rounded; 10 dp at density 1.5 gives
        // 15 px.
        return Math.round(dp_value * getResources().getDisplayMetrics().density);
    }
    private int dip(float px_value) {
        // Pixels to dp, the inverse of px: 276 px at density 2.0 gives 138.
        return Math.round(px_value / getResources().getDisplayMetrics().density);
    }

    /*
     * Tuvoto: Puntuación dada por el usuario
     * Puntuación: Media
     * Numvotos: Total de veces que ha sido votado
     */
    public void damas() {
        // Obtener el android_id.
        String movilId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Guardar el identificador en las preferencias.
        SharedPreferences sharedPref = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // Saves the device id under "movilId" in MisPreferencias with a synchronous commit before
        // the request. The same id ends the request path, so the server can return this device's
        // own votes in "tuvoto".
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("movilId", movilId);
        editor.commit();
        Log.e("movilId DAMAS", "movilId: " + movilId);

        // Realizar petición a la API
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout of 25000 ms, that is 25 seconds, for the request.
        client.setTimeout(25000);

        Log.e("Antes del client.get","He llegado");

        // The URL joins two string resources, a fixed path and the device id. The list stays on
        // the loading placeholder until onSuccess replaces it.
        client.get(getString(R.string.base_url) + getString(R.string.api_base_url) + "get-damas2/movil-id/" + movilId, null, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                Log.e("Pueblos", "Obtener situación api start");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // error stays true unless the response has no "exception" key and a "status" of
                // "success". In the other cases a message is built and logged.
                boolean error = true;
                String e = "";
                List<ItemNivel2> items = new ArrayList<ItemNivel2>();
                JSONObject json = null;

                try {
                    // The body is decoded with the platform default charset before JSON parsing.
                    String jsonResponse = new String(response);
                    json = new JSONObject(jsonResponse);
                    if (!json.has("exception")) {
                        if (json.has("status")) {
                            if (json.getString("status").equals("success")) {
                                JSONArray jArray = json.getJSONArray("damas");
                                error = false;

                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject = jArray.getJSONObject(i);

                                    String id = jObject.getString("id");
                                    String nombre = jObject.getString("nombre");
                                    String esvotable = jObject.getString("votable");
                                    String votosMedia = jObject.getString("puntuacion");
                                    String permisoverVotos = jObject.getString("visiblepuntos");
                                    String cuantoHasVotado = jObject.getString("tuvoto");
                                    String numVotos = jObject.getString("numvotos");
                                    JSONArray fotos = jObject.getJSONArray("fotos");

                                    // Missing or empty counts are shown as 0.
                                    if (numVotos == null) {
                                        numVotos = "0";
                                    }
                                    if (votosMedia.equals("")) {
                                        votosMedia = "0";
                                    }

                                    String puntuacion;
                                    if (permisoverVotos.equals("true")) {
                                        // A visible score of "4.5" with "3" votes reads "4.5/5
                                        // Estrellas (3 votos)"; a count of "1" drops the plural
                                        // "s". Hidden scores show only "Tapa".
                                        puntuacion = votosMedia + "/5 Estrellas (" + numVotos + " voto" + (numVotos.equals("1") ? "" : "s") + ")";
                                    } else {
                                        puntuacion = "Tapa";
                                    }

                                    nombre = nombre.toUpperCase();

                                    String topuntuado = "";
                                    // An empty "tuvoto" means no vote from this device. A vote of
                                    // "1" uses the singular "Estrella", and any other value the
                                    // plural.
                                    if (cuantoHasVotado.equals("")) {
                                        topuntuado = "Aún no has votado esta tapa";
                                    } else {
                                        topuntuado = "Has votado " + cuantoHasVotado + (cuantoHasVotado.equals("1") ? " Estrella" : " Estrellas");
                                    }

                                    // Every item gets id 0 and the API id as codigo, which is why
                                    // establecer_lista gives these views their position as id. The
                                    // top text holds the score line, the middle the uppercased
                                    // name and the lower the vote line. setNombre keeps the
                                    // original-case name for PopDamas.
                                    ItemNivel2 item = new ItemNivel2(0, id, capa, puntuacion, nombre, topuntuado);
                                    item.setNombre(jObject.getString("nombre"));
                                    item.setVotable(esvotable.equals("true") ? true : false);
                                    item.setPuntuacion(votosMedia);
                                    item.setVisiblepuntos(permisoverVotos.equals("true") ? true : false);
                                    item.setTuvoto(cuantoHasVotado);
                                    item.setNumvotos(numVotos);
                                    item.setFotos(fotos);

                                    items.add(item);
                                } // end for
                            } else {
                                e = "API Status Failed: " + json.getString("response");
                            }
                        } else {
                            e = "No devuelve bien la API. No contiene Status";
                        }
                    } else {
                        e = "API Exception: " + json.getString("exception");
                    }

                    if (error) {
                        Log.e("Pueblos", "Error: " + e);
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }

                // The list is replaced even on an API error or a JSON failure, with the items
                // parsed before it. An empty list is drawn as the "no results" panel, and it also
                // becomes the base for later searches.
                results_items = items;
                establecer_lista(results_items);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A failed request is only logged, so the loading placeholder stays on screen.
                Log.e("Pueblos", "Aki api onFailure, status: " + statusCode + " - e: " + e);
            }

            @Override
            public void onRetry(int retryNo) {
                // Retries are only logged; the list is updated only when onSuccess finally runs.
                Log.e("Pueblos", "Aki api onRetry");
            }
        });
    }

}
