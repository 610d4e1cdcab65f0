/*
 * Constants naming the local database and its schema version; cannot be instantiated.
 */
package es.lorvetro.pueblos.paraisos.database;

public class ParaisosBD {
	public static final int DB_VERSION = 4;
	public static final String DB_NAME = "paraisos";
	public static final String AUTHORITY = "es.lorvetro.pueblosdatabases";
	
	
	private ParaisosBD(){}
}
