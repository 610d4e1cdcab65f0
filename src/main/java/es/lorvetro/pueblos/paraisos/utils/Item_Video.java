/*
 * Holds three strings that the constructor fixes and getters read back.
 */
package es.lorvetro.pueblos.paraisos.utils;

public class Item_Video {
	private String tipo;
	private String ruta;
	private String capa;
	
	/**
	 * Arguments come in the order capa, tipo, ruta. All three are strings, so a swap still
	 * compiles.
	 */
	public Item_Video(String capa, String tipo, String ruta){
		this.tipo = tipo;
		this.ruta = ruta;
		this.capa = capa;
	}

	public String getCapa() {
		return capa;
	}

	public String getTipo() {
		return tipo;
	}
	
	public String getRuta() {
		return ruta;
	}
	
}
