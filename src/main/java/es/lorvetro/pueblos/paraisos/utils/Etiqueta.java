package es.lorvetro.pueblos.paraisos.utils;

/**
 * One of a service's other data ("Otros_datos"): a label and its value.
 */
public class Etiqueta {
	/**
	 * Set only by the constructor, with no setters, so a tag keeps its label and value.
	 */
	private String nombre;
	private String valor;

	public Etiqueta(String nombre, String valor){
		this.nombre = nombre;
		this.valor = valor;
	}

	public String getNombre() {
		return nombre;
	}

	public String getValor() {
		return valor;
	}
}
