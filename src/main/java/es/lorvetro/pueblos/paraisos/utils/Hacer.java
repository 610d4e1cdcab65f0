/*
 * Holds one record of thirteen values that the constructor sets and getters read back, with
 * setGaleria as the only mutator. toString joins nine of them into one line of text.
 */
package es.lorvetro.pueblos.paraisos.utils;

import java.util.List;

public class Hacer {
	private String id;
	private String titulo;
	private String imagen;
	private String txt_corto;
	private String txt_largo;
	private String tipo_hacer;
	private List<Item_Galeria> galeria;
	private double latitud;
	private double longitud;
	private String telefono;
	private String email;
	private String url;
	private String calle;
		
	/**
	 * Here the list and the two doubles sit in the middle, followed by telefono, email, url and
	 * calle. A call that lists every string first fails to compile, because a String would reach
	 * the list slot.
	 */
	public Hacer(String id, String titulo, String imagen, String txt_corto, String txt_largo, String tipo_hacer, 
			List<Item_Galeria> galeria, double latitud, double longitud, String telefono, String email, String url, String calle){
		this.id = id;
		this.titulo = titulo;
		this.imagen = imagen;
		this.txt_corto = txt_corto;
		this.txt_largo = txt_largo;
		this.tipo_hacer = tipo_hacer;
		this.galeria = galeria;
		this.latitud = latitud;
		this.longitud = longitud;
		this.telefono = telefono;
		this.email = email;
		this.url = url;
		this.calle = calle;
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
	public String getTipo_Hacer() {
		return tipo_hacer;
	}
	public double getLatitud() {
		return latitud;
	}
	public double getLongitud() {
		return longitud;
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
	public List<Item_Galeria> getGaleria() {
		return galeria;
	}

	/**
	 * Swaps only the stored reference, and null is accepted. Lists obtained earlier through
	 * getGaleria are left as they were.
	 */
	public void setGaleria(List<Item_Galeria> galeria) {
		this.galeria = galeria;
	}
	
	@Override
	public String toString() {
		// Null fields appear as the word null, and the galeria part uses each element's toString.
		return "Hacer [id=" + id + ", titulo=" + titulo + ", imagen=" + imagen
				+ ", txt_corto=" + txt_corto + ", txt_largo=" + txt_largo
				+ ", tipo_hacer=" + tipo_hacer +", latitud=" + latitud + ", longitud="+ longitud + ", galeria=" + galeria + "]";
	}
	
}
