/*
 * Holds one public service as built from downloaded data: identity, texts, contact details,
 * street, a list of labelled Etiqueta tags and map coordinates. Every field is set once in the
 * constructor and then only read through getters.
 */
package es.lorvetro.pueblos.paraisos.utils;

import java.util.List;

/**
 * Public service entry (health centre, town hall...). Its extra data come as labelled tags.
 */
public class Servicio {
	private String id;
	private String titulo;
	private String descripcion;
	private String categoria;
	private String telefono;
	private String email;
	private String url;
	private String calle;
	private List<Etiqueta> etiquetas;
	/**
	 * Plain doubles, so whatever the caller passes, 0.0 included, is kept as is.
	 */
	private double latitud;
	private double longitud;

	public Servicio(String id, String titulo, String descripcion, String categoria, String telefono, String email, String url,
			String calle, List<Etiqueta> etiquetas, double latitud, double longitud){
		this.id = id;
		this.titulo = titulo;
		this.descripcion = descripcion;
		this.categoria = categoria;
		this.telefono = telefono;
		this.email = email;
		this.url = url;
		this.calle = calle;
		// Only the reference is stored, so later changes the caller makes to the list show through
		// getEtiquetas.
		this.etiquetas = etiquetas;
		this.latitud = latitud;
		this.longitud = longitud;
	}

	public String getId() {
		return id;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getCategoria() {
		return categoria;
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

	public List<Etiqueta> getEtiquetas() {
		return etiquetas;
	}

	public double getLatitud() {
		return latitud;
	}

	public double getLongitud() {
		return longitud;
	}
}
