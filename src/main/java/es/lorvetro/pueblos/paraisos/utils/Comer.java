/*
 * Holds one record of sixteen values that the constructor fixes and getters read back. Unlike
 * Comprar, Dormir, Hacer and Visitar, it has no setGaleria, so the list reference cannot be
 * replaced after construction, though the list object itself stays shared with whoever built it.
 * toString joins fifteen of the values into one line of text.
 */
package es.lorvetro.pueblos.paraisos.utils;

import java.util.List;

public class Comer {
	private String id;
	private String titulo;
	private String imagen;
	private String txt_corto;
	private String txt_largo;
	private String tipo_comer;
	private String tipo_comida;
	/**
	 * Capacity and price are kept as text, so whatever format the source gives passes through
	 * unchecked and unparsed.
	 */
	private String capacidad;
	private String precio;
	private String telefono;
	private String email;
	private String url;
	private String calle;
	private List<Item_Galeria> galeria;
	private double latitud;
	private double longitud;
		
	/**
	 * Thirteen strings come first, then the list and the two doubles. A string argument shifted by
	 * one place still compiles and lands in the wrong field, because all thirteen share a type.
	 */
	public Comer(String id, String titulo, String imagen, String txt_corto, String txt_largo, String tipo_comer, String tipo_comida,
			String capacidad, String precio, String telefono, String email, String url, String calle, List<Item_Galeria> galeria, double latitud, double longitud){
		this.id = id;
		this.titulo = titulo;
		this.imagen = imagen;
		this.txt_corto = txt_corto;
		this.txt_largo = txt_largo;
		this.tipo_comer = tipo_comer;
		this.tipo_comida = tipo_comida;
		this.capacidad = capacidad;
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

	public String getTipo_comer() {
		return tipo_comer;
	}

	public String getTipo_comida() {
		return tipo_comida;
	}

	public String getCapacidad() {
		return capacidad;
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

	@Override
	public String toString() {
		// String concatenation prints a null field as the word null instead of failing. The list
		// part comes from the list's own toString, which in the standard collections calls
		// Item_Galeria.toString for each element.
		return "Comer [id=" + id + ", titulo=" + titulo + ", imagen=" + imagen
				+ ", txt_corto=" + txt_corto + ", txt_largo=" + txt_largo
				+ ", tipo_comer=" + tipo_comer + ", tipo_comida=" + tipo_comida
				+ ", capacidad=" + capacidad + ", precio=" + precio
				+ ", telefono=" + telefono + ", email=" + email + ", url=" + url
				+ ", latitud=" + latitud + ", longitud=" + longitud +", galeria=" + galeria + "]";
	}	
	
}
