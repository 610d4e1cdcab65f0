/*
 * Holds one record of fourteen values that the constructor sets and getters read back, with
 * setGaleria as the only mutator. toString joins twelve of the values into one line of text.
 */
package es.lorvetro.pueblos.paraisos.utils;

import java.util.List;

public class Visitar {
	private String id;
	private String titulo;
	private String imagen;
	private String txt_corto;
	private String txt_largo;
	private String horario;
	private String telefono;
	private String email;
	private String url;
	private String calle;
	private List<Item_Galeria> galeria;
	private double latitud;
	private double longitud;
	/**
	 * Filled from the last constructor argument and read back through getTipoVisitar.
	 */
	private String tipo_visitar;
		
	/**
	 * Ten leading strings are assigned by position, so two of them swapped still compile and
	 * silently end up in each other's fields. The list and the doubles follow, with tipo_visitar
	 * last.
	 */
	public Visitar(String id, String titulo, String imagen, String txt_corto, String txt_largo, String horario,
			String telefono, String email, String url, String calle, List<Item_Galeria> galeria, double latitud, double longitud, String tipo_visitar){
		this.id = id;
		this.titulo = titulo;
		this.imagen = imagen;
		this.txt_corto = txt_corto;
		this.txt_largo = txt_largo;
		this.horario = horario;
		this.telefono = telefono;
		this.email = email;
		this.url = url;
		this.calle = calle;
		this.galeria = galeria;
		this.latitud = latitud;
		this.longitud = longitud;
		this.tipo_visitar =tipo_visitar;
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

	public String getHorario() {
		return horario;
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
	
	public String getTipoVisitar() {
		return tipo_visitar;
	}
	public List<Item_Galeria> getGaleria() {
		return galeria;
	}
	
	/**
	 * Replaces only the stored reference, and null is accepted. A list already obtained through
	 * getGaleria keeps pointing at the old object.
	 */
	public void setGaleria(List<Item_Galeria> galeria) {
		this.galeria = galeria;
	}

	@Override
	public String toString() {
		// String concatenation renders null fields as null, and the list is shown through each
		// element's toString.
		return "Visitar [id=" + id + ", titulo=" + titulo + ", imagen=" + imagen
				+ ", txt_corto=" + txt_corto + ", txt_largo=" + txt_largo
				+ ", horario=" + horario + ", telefono=" + telefono + ", email="
				+ email + ", url=" + url + ", latitud=" + latitud
				+ ", longitud=" + longitud + ", galeria=" + galeria + "]";
	}
	
	
	
}
