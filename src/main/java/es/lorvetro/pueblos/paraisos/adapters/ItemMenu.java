/*
 * Holds one menu entry read by AdapterMenu; all fields are set once in the constructor and have
 * only getters. A nivel of 1 selects the top-level row layout, and activo is compared with destino
 * to mark the current entry.
 */
package es.lorvetro.pueblos.paraisos.adapters;

public class ItemMenu {
	private String nombre;
	private String icono;
	private String destino;
	private int nivel;
	private String activo;

	
	public ItemMenu(String nombre, String icono, String destino, int nivel, String activo) {
		super();
		this.nombre = nombre;
		this.icono = icono;
		this.destino = destino;
		this.nivel = nivel;
		this.activo = activo;
	}

	public String getNombre() {
		return nombre;
	}

	public String getIcono() {
		return icono;
	}

	public String getDestino() {
		return destino;
	}

	public int getNivel() {
		return nivel;
	}

	public String getActivo() {
		return activo;
	}
	
	
}
