package es.lorvetro.pueblos.paraisos.adapters;

import es.lorvetro.pueblos.paraisos.utils.Etiqueta;

/**
 * One tag row of the detail screen: a label ("Horario:") and its value.
 */
public class EtiquetaNivel3 extends Etiqueta {

	/**
	 * Adds nothing to Etiqueta; the subtype keeps AdapterNivel3 to detail-screen tags.
	 */
	public EtiquetaNivel3(String nombre, String valor) {
		super(nombre, valor);
	}
}
