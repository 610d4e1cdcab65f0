/*
 * Holds one record of eleven values that the constructor sets once and getters read back; there
 * are no setters, so nothing changes after construction. The two lists are stored as the very
 * objects the caller passed, so later edits to them through any other reference show up here, and
 * a null list is stored and returned as null.
 */
package es.lorvetro.pueblos.paraisos.utils;

import java.util.List;

public class Actualidad {
	
	private String id;
	private String titulo;
	/**
	 * The date is kept as plain text, so no parsing or format check happens here.
	 */
	private String fecha;
	private String imagen;
	private String txt_corto;
	private String txt_largo;
	private String tipo_noticia;
	private List<Item_Galeria> galeria;
	private List<Item_Video> videos;
	private double latitud;
	private double longitud;
	
	/**
	 * Eleven arguments are assigned by position, and seven of them are strings, so swapping two
	 * string arguments still compiles and silently fills the wrong fields.
	 */
	public Actualidad(String id, String titulo, String fecha, String imagen, String txt_corto, String txt_largo, String tipo_noticia, 
			List<Item_Galeria> galeria, List<Item_Video> videos, double latitud, double longitud){
		this.id = id;
		this.titulo = titulo;
		this.fecha = fecha;
		this.imagen = imagen;
		this.txt_corto = txt_corto;
		this.txt_largo = txt_largo;
		this.tipo_noticia = tipo_noticia;
		this.galeria = galeria;
		this.videos = videos;
		this.latitud = latitud;
		this.longitud = longitud;
	}
		
	public String getId() {
		return id;
	}
	public String getTitulo() {
		return titulo;
	}
	public String getFecha() {
		return fecha;
	}
	public String getImagen() {
		return imagen;
	}
	public String getTxt_corto() {
		return txt_corto;
	}
	public String getTxt_largo() {
		return txt_largo;
	}
	public String getTipo_noticia() {
		return tipo_noticia;
	}
	public double getLatitud() {
		return latitud;
	}
	public double getLongitud() {
		return longitud;
	}
	public List<Item_Galeria> getGaleria() {
		return galeria;
	}
	public List<Item_Video> getVideos() {
		return videos;
	}
	
	
	
}
