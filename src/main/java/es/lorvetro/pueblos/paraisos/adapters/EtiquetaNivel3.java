package es.lorvetro.pueblos.paraisos.adapters;

/**
 * One tag row of the detail screen: a label ("Horario:") and its value.
 */
public class EtiquetaNivel3 {
	private String nombre;
	private String valor;

	public EtiquetaNivel3(String nombre, String valor) {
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
