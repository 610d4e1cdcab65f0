/*
 * Creates and upgrades the local SQLite database named and versioned by ParaisosBD. Each schema is
 * a CREATE TABLE string held in a field. Seven content tables are keyed by an integer id, while
 * galeria, videos and etiquetas have no primary key and carry a capa text and an integer idc
 * column instead. onCreate runs all ten statements on a new database; onUpgrade drops every table
 * and runs the same statements again, so an upgrade empties the database.
 */
package es.lorvetro.pueblos.paraisos.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ParaisosSQLiteHelper extends SQLiteOpenHelper {
	//ACTUALIDAD 
	String actualidad = "CREATE TABLE actualidad (act_ide INTEGER PRIMARY KEY,"
	        + "act_cod TEXT,"
			+ "act_tit TEXT,"
			+ "act_fch TEXT,"
	        + "act_img TEXT,"
	        + "act_cor TEXT,"
	        + "act_lar TEXT,"
	        + "act_tno TEXT,"
	        + "act_lat TEXT,"
	        + "act_lon TEXT)";
	
	//COMER
	String comer = "CREATE TABLE comer (com_ide INTEGER PRIMARY KEY,"
			+ "com_cod TEXT,"
	        + "com_tit TEXT,"
	        + "com_img TEXT,"
	        + "com_cor TEXT,"
	        + "com_lar TEXT,"
	        + "com_tcr TEXT,"
	        + "com_tca TEXT,"
	        + "com_cap TEXT,"
			+ "com_pre TEXT,"
	        + "com_tel TEXT,"
	        + "com_ema TEXT,"
	        + "com_url TEXT,"
	        + "com_cal TEXT,"
	        + "com_lat TEXT,"
	        + "com_lon TEXT)";
	
	//DORMIR
	String dormir = "CREATE TABLE dormir (dor_ide INTEGER PRIMARY KEY,"
			+ "dor_cod TEXT,"
	        + "dor_tit TEXT,"
	        + "dor_img TEXT,"
	        + "dor_cor TEXT,"
	        + "dor_lar TEXT,"
	        + "dor_tdo TEXT,"
	        + "dor_hab TEXT,"
	        + "dor_pre TEXT,"
	        + "dor_tel TEXT,"
	        + "dor_ema TEXT,"
	        + "dor_url TEXT,"
	        + "dor_cal TEXT,"
	        + "dor_lat TEXT,"
	        + "dor_lon TEXT)";
	
	//HACER
	String hacer = "CREATE TABLE hacer (hac_ide INTEGER PRIMARY KEY,"
			+ "hac_cod TEXT,"
	        + "hac_tit TEXT,"
	        + "hac_img TEXT,"
	        + "hac_cor TEXT,"
	        + "hac_lar TEXT,"
	        + "hac_tha TEXT,"
	        + "hac_lat TEXT,"
	        + "hac_lon TEXT,"
	        + "hac_tel TEXT,"
	        + "hac_ema TEXT,"
	        + "hac_url TEXT,"
	        + "hac_cal TEXT)";
	
	//VISITAR
	String visitar = "CREATE TABLE visitar (vis_ide INTEGER PRIMARY KEY,"
			+ "vis_cod TEXT,"
	        + "vis_tit TEXT,"
	        + "vis_img TEXT,"
	        + "vis_cor TEXT,"
	        + "vis_lar TEXT,"
	        + "vis_hor TEXT,"
	        + "vis_tel TEXT,"
	        + "vis_ema TEXT,"
	        + "vis_url TEXT,"
	        + "vis_cal TEXT,"
	        + "vis_lat TEXT,"
	        + "vis_lon TEXT,"
	        + "vis_tip TEXT)";
	
	//COMPRAR
	String comprar = "CREATE TABLE comprar (cop_ide INTEGER PRIMARY KEY,"
			+ "cop_cod TEXT,"
	        + "cop_tit TEXT,"
	        + "cop_img TEXT,"
	        + "cop_cor TEXT,"
	        + "cop_lar TEXT,"
	        + "cop_pro TEXT,"
	        + "cop_hor TEXT,"
	        + "cop_tel TEXT,"
	        + "cop_ema TEXT,"
	        + "cop_url TEXT,"
	        + "cop_cal TEXT,"
	        + "cop_lat TEXT,"
	        + "cop_lon TEXT,"
	        + "cop_tip TEXT)";
	
	
	//GALERIA
	String galeria = "CREATE TABLE galeria (gal_cap TEXT,"
			+"gal_idc INTEGER, "
			+ "gal_ord INTEGER, "
			+ "gal_rut TEXT)";
	
	//VIDEOS
	String videos = "CREATE TABLE videos (vid_cap TEXT, "	
			+ "vid_tip TEXT, "
			+ "vid_idc INTEGER, "
			+ "vid_rut TEXT)";
	
	//SERVICIOS
	String servicios = "CREATE TABLE servicios (ser_ide INTEGER PRIMARY KEY,"
			+ "ser_cod TEXT,"
	        + "ser_tit TEXT,"
	        + "ser_des TEXT,"
	        + "ser_cat TEXT,"
	        + "ser_tel TEXT,"
	        + "ser_ema TEXT,"
	        + "ser_url TEXT,"
	        + "ser_cal TEXT,"
	        + "ser_lat TEXT,"
	        + "ser_lon TEXT)";

	//ETIQUETAS
	String etiquetas = "CREATE TABLE etiquetas (eti_cap TEXT, " //CAPA
			+ "eti_idc INTEGER, " //ID DE LA CAPA
			+ "eti_nom TEXT, " //NOMBRE DE LA ETIQUETA
	        + "eti_val TEXT)"; //VALOR DE LA ETIQUETA
	
	
    public ParaisosSQLiteHelper(Context context) {
        // Raising ParaisosBD.DB_VERSION is what makes SQLiteOpenHelper call onUpgrade on an
        // existing database the next time it is opened.
        super(context, ParaisosBD.DB_NAME, null, ParaisosBD.DB_VERSION);
    }
    
    
    /**
     * Runs only when the database does not exist yet, inside the transaction SQLiteOpenHelper
     * opens for it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	
    	if (db.isReadOnly()) {
            db = getWritableDatabase();
        }
    	
        // No table declares a foreign key, so the order of these statements has no effect;
        // latitude and longitude columns are stored as TEXT, not numbers.
        db.execSQL(actualidad);
        db.execSQL(comer);
        db.execSQL(dormir);
        db.execSQL(hacer);
        db.execSQL(visitar);
        db.execSQL(comprar);
        db.execSQL(galeria);
        db.execSQL(videos);
        db.execSQL(servicios);
        db.execSQL(etiquetas);
        
        Log.e("V2", "AKI V4 - onCreate DB");
    }

    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    	// oldVersion and newVersion are only logged: the same drop-and-recreate runs whatever
    	// version the database had, so every stored row is discarded.
    	Log.e("V2", "AKI V4 - onUpgrade DB Vanterior: "+oldVersion+" , Vnueva: "+newVersion);
    	
    	if (db.isReadOnly()) {
            db = getWritableDatabase();
        }
    	
        // Se elimina la versión anterior de la tabla
        db.execSQL("DROP TABLE IF EXISTS actualidad");
        // damas is dropped although this helper does not create it, so a database that still holds
        // that table loses it on upgrade.
        db.execSQL("DROP TABLE IF EXISTS damas");
        db.execSQL("DROP TABLE IF EXISTS comer");
        db.execSQL("DROP TABLE IF EXISTS dormir");
        db.execSQL("DROP TABLE IF EXISTS hacer");
        db.execSQL("DROP TABLE IF EXISTS visitar");
        db.execSQL("DROP TABLE IF EXISTS comprar");
        db.execSQL("DROP TABLE IF EXISTS galeria");
        db.execSQL("DROP TABLE IF EXISTS videos");
        db.execSQL("DROP TABLE IF EXISTS servicios");
        db.execSQL("DROP TABLE IF EXISTS etiquetas");


        // Se crea la nueva versión de las tablas
        db.execSQL(actualidad);
        // The recreated tables are exactly those of onCreate, so an upgraded database ends with
        // the same schema as a new one.
        db.execSQL(comer);
        db.execSQL(dormir);
        db.execSQL(hacer);
        db.execSQL(visitar);
        db.execSQL(comprar);
        db.execSQL(galeria);
        db.execSQL(videos);
        db.execSQL(servicios);
        db.execSQL(etiquetas);
    }
    

}
