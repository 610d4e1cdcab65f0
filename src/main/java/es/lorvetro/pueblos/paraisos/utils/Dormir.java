/*
 * Holds one record of fifteen values that the constructor sets and getters read back, with
 * setGaleria as the only mutator. toString joins fourteen of the values into one line of text.
 */
package es.lorvetro.pueblos.paraisos.utils;

import java.util.List;

public class Dormir {
	private String id;
	private String titulo;
	private String imagen;
	private String txt_corto;
	private String txt_largo;
	private String tipo_dormir;
	/**
	 * Room count and price are stored as text, so no number parsing or range check happens here,
	 * and an empty or non-numeric value is kept exactly as given.
	 */
	private String habitaciones;
	private String precio;
	private String telefono;
	private String email;
	private String url;
	private String calle;
	private List<Item_Galeria> galeria;
	private double latitud;
	private double longitud;	
	
	/**
	 * Twelve leading string arguments are assigned by position. Because they share a type, a
	 * caller that swaps two of them still compiles and silently stores each in the other's field.
	 */
	public Dormir(String id, String titulo, String imagen, String txt_corto, String txt_largo, String tipo_dormir, String habitaciones,
			String precio, String telefono, String email, String url, String calle, List<Item_Galeria> galeria, double latitud, double longitud){
		this.id = id;
		this.titulo = titulo;
		this.imagen = imagen;
		this.txt_corto = txt_corto;
		this.txt_largo = txt_largo;
		this.tipo_dormir = tipo_dormir;
		this.habitaciones = habitaciones;
		this.precio = precio;
		this.telefono = telefono;
		this.email = email;
		this.url = url;
		this.calle = calle;
		this.galeria = galeria;
		this.latitud = latitud;
		this.longitud = longitud;
	}
	
	public String getId() {
		return id;
	}
	public String getTitulo() {
		return titulo;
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
	public String getTipo_Dormir() {
		return tipo_dormir;
	}
	public String getHabitaciones() {
		return habitaciones;
	}
	public String getPrecio() {
		return precio;
	}
	public String getTelefono() {
		return telefono;
	}
	public String getEmail() {
		return email;
	}
	public String getUrl() {
		return url;
	}
	public String getCalle() {
		return calle;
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
	
	/**
	 * Replaces the stored reference, and null is accepted. A list read earlier through getGaleria
	 * keeps pointing at the previous object.
	 */
	public void setGaleria(List<Item_Galeria> galeria) {
		this.galeria = galeria;
	}
	
	@Override
	public String toString() {
		// Concatenation turns null fields into the word null, and the list is shown through its
		// own toString.
		return "Dormir [id=" + id + ", titulo=" + titulo + ", imagen=" + imagen
				+ ", txt_corto=" + txt_corto + ", txt_largo=" + txt_largo
				+ ", tipo_dormir=" + tipo_dormir + ", habitaciones="
				+ habitaciones + ", precio=" + precio + ", telefono=" + telefono
				+ ", email=" + email + ", url=" + url + ", latitud=" + latitud
				+ ", longitud="+ longitud + ", galeria=" + galeria + "]";
	}
	
	
	
}
