/*
 * Shows a popup window with one contestant's name, a photo gallery and a five-star vote, and posts
 * that vote to a remote API. onCreate reads all its data from the launching Intent's string
 * extras, fills the gallery through cargarGaleria, and sets up the vote controls from esvotable
 * and tuvoto. Star clicks only record a score in puntos_now while tuvoto is empty. The vote button
 * passes that score to votar, which posts it and, on a "success" status, returns RESULT_OK with
 * extra "result" = 2 and closes the popup. cargarImagen and abrirImagen fill and show the
 * full-size image overlay, and a tap on that image hides it again.
 */
package es.lorvetro.pueblos.paraisos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import es.lorvetro.pueblos.paraisos.galeria.ImageLoaderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopDamas extends Activity {

    private ImageView img_grande;
    /**
     * Contestant id from the Intent, sent as "damaId" when voting.
     */
    private String id;
    private String visiblepuntos;
    private String nombre;
    /**
     * Previous score as a string. Empty means no vote yet, which both enables the star clicks and
     * shows the vote button. When voting is open and this is non-empty, it must parse as an
     * integer, because onCreate calls Integer.parseInt on it.
     */
    private String tuvoto;
    /**
     * Voting counts as open only when this equals the exact string "true".
     */
    private String esvotable;
    /**
     * Parsed from the "fotos" extra; each element is expected to be an object with a "foto"
     * string.
     */
    private JSONArray fotos;
    private String arriba;
    private String medio;
    private String abajo;
    /**
     * Photo strings taken from fotos in order; each becomes one adapter page and one indicator
     * dot.
     */
    private List<String> results_galeria;
    private RelativeLayout rl_galeria;
    private ViewPager viewPager;
    private LinearLayout ly_circulos_galeria;
    /**
     * Number of indicator dots; cargarGaleria sets it, and the page listener reads it on every
     * page change.
     */
    int num_circulos = 0;
    private LinearLayout ly_yavotado;
    private RelativeLayout v_imagen_grande;

    /**
     * Score from the last star click, 1 to 5. It stays 0 until a star is tapped, and votar rejects
     * 0 with a toast.
     */
    int puntos_now;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Hiden titlebar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pop_damas);

        // Recuperar el id de usuario
        final SharedPreferences pref = getSharedPreferences("MisPreferencias", MODE_PRIVATE);
        results_galeria = new ArrayList<String>();

        final TextView txtNombre = (TextView) findViewById(R.id.txt_nombre_dama);
        final TextView txtYaVotado = (TextView) findViewById(R.id.txt_ya_votado);
        final LinearLayout lyVotarDentro = (LinearLayout) findViewById(R.id.ly_votar_dentro);
        final LinearLayout lyVolverDentro = (LinearLayout) findViewById(R.id.ly_volver_dentro);
        final ImageView estrella1 = (ImageView) findViewById(R.id.estrella1);
        final ImageView estrella2 = (ImageView) findViewById(R.id.estrella2);
        final ImageView estrella3 = (ImageView) findViewById(R.id.estrella3);
        final ImageView estrella4 = (ImageView) findViewById(R.id.estrella4);
        final ImageView estrella5 = (ImageView) findViewById(R.id.estrella5);
        v_imagen_grande = (RelativeLayout) findViewById(R.id.v_imagen_grande);
        img_grande = (ImageView) findViewById(R.id.img_grande);
        rl_galeria = (RelativeLayout) findViewById(R.id.ly_galeria);
        ly_yavotado = (LinearLayout) findViewById(R.id.ly_yavotado);
        ly_circulos_galeria = (LinearLayout) findViewById(R.id.ly_circulos_galeria);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Tapping the full-size image hides its overlay; abrirImagen is what shows it.
        img_grande.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v_imagen_grande.setVisibility(View.GONE);
            }
        });

        // Obtener dimensiones ventana
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Phones get a window 90% of the screen in each direction, e.g. 1080×1920 px gives
        // 972×1728. Large and bigger screens use fixed dimension resources instead.
        if (!esTablet(this)){
            getWindow().setLayout((int) (screenWidth * 0.9), (int) (screenHeight * 0.9));
        } else {
            int tabletWidth = (int) getResources().getDimension(R.dimen.pop_table_width);
            int tabletHeight = (int) getResources().getDimension(R.dimen.pop_table_height);
            getWindow().setLayout(tabletWidth, tabletHeight);
        }


        getWindow().setBackgroundDrawable(getDrawable(R.drawable.color_negro));


        // Closes the popup without calling setResult, so the caller receives the default canceled
        // result.
        lyVolverDentro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                finish();
            }
        });


        // Recuperar datos del popup
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        visiblepuntos = intent.getStringExtra("visiblepuntos");
        nombre = intent.getStringExtra("nombre");
        tuvoto = intent.getStringExtra("tuvoto");
        esvotable = intent.getStringExtra("esvotable");
        try {
            // A malformed "fotos" extra falls back to an empty array, which hides the gallery
            // further down.
            fotos = new JSONArray(intent.getStringExtra("fotos"));
        } catch (JSONException e) {
            e.printStackTrace();
            fotos = new JSONArray();
        }
        arriba = intent.getStringExtra("arriba");
        medio = intent.getStringExtra("medio");
        abajo = intent.getStringExtra("abajo");

        // Device id saved in preferences, or an empty string if none was stored; it is sent as
        // "movilId".
        final String movilId = pref.getString("movilId", "");

        txtNombre.setText(nombre.toUpperCase());

        JSONObject foto;
        // Elements that aren't objects or that lack "foto" are printed and skipped, so the gallery
        // can have fewer pages than fotos has entries.
        for (int x = 0; x < fotos.length(); x++) {
            try {
                foto = fotos.getJSONObject(x);
                results_galeria.add(foto.getString("foto"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With no usable photos, the whole gallery block is hidden and no adapter is built.
        if (results_galeria.size() == 0) {
            rl_galeria.setVisibility(View.GONE);
        } else {
            rl_galeria.setVisibility(View.VISIBLE);
            cargarGaleria();
        }

        // Three states result. Open and not yet voted shows the vote button. Open and already
        // voted shows the old score as stars with a notice. Closed hides the stars and the button
        // and shows an out-of-time notice.
        if (esvotable.equals("true")) {
            if (tuvoto.equals("")) {
                lyVotarDentro.setVisibility(View.VISIBLE);
                ly_yavotado.setVisibility(View.INVISIBLE);
            } else {
                lyVotarDentro.setVisibility(View.INVISIBLE);
                ly_yavotado.setVisibility(View.VISIBLE);
                txtYaVotado.setVisibility(View.VISIBLE);
                txtYaVotado.setText(R.string.dama_ya_votada);
                // Lights stars up to the stored score, e.g. "3" lights stars 1 to 3 and leaves 4
                // and 5 plain. Values above 5 light all five, and 0 or less light none.
                int puntos = Integer.parseInt(tuvoto);

                if (puntos >= 1) {
                    estrella1.setImageResource(R.drawable.ic_star_on);
                } else {
                    estrella1.setImageResource(R.drawable.ic_star);
                }

                if (puntos >= 2) {
                    estrella2.setImageResource(R.drawable.ic_star_on);
                } else {
                    estrella2.setImageResource(R.drawable.ic_star);
                }

                if (puntos >= 3) {
                    estrella3.setImageResource(R.drawable.ic_star_on);
                } else {
                    estrella3.setImageResource(R.drawable.ic_star);
                }

                if (puntos >= 4) {
                    estrella4.setImageResource(R.drawable.ic_star_on);
                } else {
                    estrella4.setImageResource(R.drawable.ic_star);
                }

                if (puntos >= 5) {
                    estrella5.setImageResource(R.drawable.ic_star_on);
                } else {
                    estrella5.setImageResource(R.drawable.ic_star);
                }
            }
        } else {
            txtYaVotado.setVisibility(View.VISIBLE);
            txtYaVotado.setText(R.string.fuera_plazo_votar_dama);
            lyVotarDentro.setVisibility(View.GONE);
            estrella1.setVisibility(View.GONE);
            estrella2.setVisibility(View.GONE);
            estrella3.setVisibility(View.GONE);
            estrella4.setVisibility(View.GONE);
            estrella5.setVisibility(View.GONE);
        }

        // Each star listener lights itself and every star before it, clears the rest and stores
        // its index in puntos_now. The tuvoto check makes the listeners do nothing once a vote
        // exists. When voting is closed, the stars are GONE and can't be tapped.
        estrella1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tuvoto.equals("")) {
                    estrella1.setImageResource(R.drawable.ic_star_on);
                    estrella2.setImageResource(R.drawable.ic_star);
                    estrella3.setImageResource(R.drawable.ic_star);
                    estrella4.setImageResource(R.drawable.ic_star);
                    estrella5.setImageResource(R.drawable.ic_star);
                    puntos_now = 1;
                }

            }
        });

        estrella2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tuvoto.equals("")) {
                    estrella1.setImageResource(R.drawable.ic_star_on);
                    estrella2.setImageResource(R.drawable.ic_star_on);
                    estrella3.setImageResource(R.drawable.ic_star);
                    estrella4.setImageResource(R.drawable.ic_star);
                    estrella5.setImageResource(R.drawable.ic_star);
                    puntos_now = 2;
                }
            }
        });

        estrella3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tuvoto.equals("")) {
                    estrella1.setImageResource(R.drawable.ic_star_on);
                    estrella2.setImageResource(R.drawable.ic_star_on);
                    estrella3.setImageResource(R.drawable.ic_star_on);
                    estrella4.setImageResource(R.drawable.ic_star);
                    estrella5.setImageResource(R.drawable.ic_star);
                    puntos_now = 3;
                }
            }
        });

        estrella4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tuvoto.equals("")) {
                    estrella1.setImageResource(R.drawable.ic_star_on);
                    estrella2.setImageResource(R.drawable.ic_star_on);
                    estrella3.setImageResource(R.drawable.ic_star_on);
                    estrella4.setImageResource(R.drawable.ic_star_on);
                    estrella5.setImageResource(R.drawable.ic_star);
                    puntos_now = 4;
                }
            }
        });

        estrella5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tuvoto.equals("")) {
                    estrella1.setImageResource(R.drawable.ic_star_on);
                    estrella2.setImageResource(R.drawable.ic_star_on);
                    estrella3.setImageResource(R.drawable.ic_star_on);
                    estrella4.setImageResource(R.drawable.ic_star_on);
                    estrella5.setImageResource(R.drawable.ic_star_on);
                    puntos_now = 5;
                }
            }
        });

        // Sends whatever score is current. With no star tapped this is 0, and votar shows the
        // not-marked toast instead of posting.
        lyVotarDentro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                votar(puntos_now, movilId, id);

            }
        });

    }

    /**
     * Puts the bitmap into the full-size image view without changing the overlay's visibility;
     * abrirImagen is needed to display it.
     */
    public void cargarImagen(Bitmap bitmap){
        Log.e("Aki", "Aki cargar imagen");
        img_grande.setImageBitmap(bitmap);
    }

    public void abrirImagen(){
        Log.e("Aki", "Aki abrir imagen");
        v_imagen_grande.setVisibility(View.VISIBLE);
    }


    private void votar(int puntos, String movil_id, String id_dama){
        // Only scores above zero reach the server; the star listeners can only set 1 to 5.
        if (puntos > 0) {
            final AsyncHttpClient client = new AsyncHttpClient();
            Log.e("damaId VOTAR", id_dama);
            RequestParams params = new RequestParams();
            params.put("movilId", movil_id);
            params.put("puntuacion", puntos);
            params.put("damaId", id_dama);

            // Sets both the connect and response timeouts to 25000 ms, i.e. 25 seconds.
            client.setTimeout(25000);
            // The two string resources are joined with no separator, and "votar-dama" is appended
            // directly, so the resources must supply any slashes.
            String apiPath = getString(R.string.base_url) + getString(R.string.api_base_url);
            client.post(apiPath + "votar-dama", params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    Log.e("Pueblos", "Obtener situación api start");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        // Decodes the body with the platform default charset.
                        String json = new String(response);

                        JSONObject JSONres = new JSONObject(json);
                        boolean error = false;
                        String str = "";

                        Log.e("str", json);

                       // The checks run in order: an "exception" key wins, then a missing
                       // "status", then any status other than "success". Only "success" sets the
                       // result and closes the popup. Only the non-success status shows the error
                       // toast; the other two cases are just logged.
                       if (JSONres.has("exception")) {
                            error = true;
                            str = "API Exception: " + JSONres.getString("exception");
                        } else {
                            if (!JSONres.has("status")) {
                                error = true;
                                str = "No devuelve bien la API. No contiene Status";
                            } else {
                                // La consulta contiene información
                                if (!JSONres.getString("status").equals("success")) {
                                    error = true;
                                    str = "API Status Failed: " + JSONres.optString("response");
                                    Toast.makeText(getApplicationContext(), getString(R.string.error_votar_dama), Toast.LENGTH_LONG).show();
                                } else {
                                    Intent data = new Intent();
                                    // The caller receives RESULT_OK with "result" = 2 in the
                                    // returned Intent.
                                    data.putExtra("result", 2);
                                    setResult(RESULT_OK, data);
                                    Toast.makeText(getApplicationContext(), getString(R.string.voto_exito), Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            }
                        }
                        if (error) {
                            Log.e("Pueblos-damas", "Error: " + str);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Network and HTTP failures are only logged. The user sees no toast and can tap
                // vote again.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    Log.e("Pueblos-damas", "Aki api onFailure, status: " + statusCode + " - e: " + e);
                }

                @Override
                public void onRetry(int retryNum) {
                    Log.e("Pueblos-damas", "Aki api onRetry");
                }

            });
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.puntuacion_no_marcado), Toast.LENGTH_LONG).show();
        }
    }

    private void cargarGaleria(){
        // Provisional count, replaced by adapter.getCount() below before any dots are built.
        num_circulos = results_galeria.size();

        ImageLoaderAdapter adapter = new ImageLoaderAdapter(this, results_galeria, false, true);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Turns the dot at the selected position white and all others black. For example,
                // with 3 photos and page 1 selected, dots 0 and 2 go black and dot 1 white. Each
                // dot is a LinearLayout inflated from R.layout.circulo, and its first child
                // carries the colour.
                for (int x = 0; x < num_circulos; x++){
                    if (position == x){
                        LinearLayout ll = (LinearLayout) ly_circulos_galeria.getChildAt(x);
                        View circulo = ll.getChildAt(0);
                        circulo.setBackgroundResource(R.drawable.circulo_blanco);
                    } else {
                        LinearLayout ll = (LinearLayout) ly_circulos_galeria.getChildAt(x);
                        View circulo = ll.getChildAt(0);
                        circulo.setBackgroundResource(R.drawable.circulo_negro);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });

        // The adapter's count sizes the dots, so the loop below and the listener's loop match the
        // pages actually shown.
        num_circulos = adapter.getCount();

        // Only the first dot starts white, matching the ViewPager's initial page 0. The others
        // keep the background R.layout.circulo gives them until the first page change.
        for (int x = 0; x < num_circulos; x++){
            View view = getLayoutInflater().inflate(R.layout.circulo, null);
            if (x == 0){
                LinearLayout ll = (LinearLayout) view;
                View circulo = ll.getChildAt(0);
                circulo.setBackgroundResource(R.drawable.circulo_blanco);
            }
            ly_circulos_galeria.addView(view);
        }

        // A single photo needs no position indicator, so the dot row is hidden.
        if (num_circulos > 1){
            ly_circulos_galeria.setVisibility(View.VISIBLE);
        } else {
            ly_circulos_galeria.setVisibility(View.GONE);
        }
    }

    // Pantalla grande o mayor se trata como tablet
    public static boolean esTablet(Context context) {
        // Masks out the size bits of screenLayout. Large and xlarge both compare >=
        // SCREENLAYOUT_SIZE_LARGE, while small and normal don't.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
