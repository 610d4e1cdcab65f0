/*
 * Holds one entry made of an int code and three strings. The constructor sets all four once, and
 * getters read them back.
 */
package es.lorvetro.pueblos.paraisos.utils;

public class Item_Galeria {
	private int codigo;
	private String capa;
	private String codigo_tabla;
	private String ruta;
	
	public Item_Galeria(int codigo, String capa, String codigo_tabla, String ruta){
		this.codigo = codigo;
		this.capa = capa;
		this.codigo_tabla = codigo_tabla;
		this.ruta = ruta;
	}

	public int getCodigo() {
		return codigo;
	}

	public String getCapa() {
		return capa;
	}

	public String getCodigo_tabla() {
		return codigo_tabla;
	}

	public String getRuta() {
		return ruta;
	}

	/**
	 * Standard collections call this for each element, so it supplies the galeria text inside the
	 * other records' toString.
	 */
	@Override
	public String toString() {
		return "Item_Galeria [codigo=" + codigo + ", capa=" + capa
				+ ", codigo_tabla=" + codigo_tabla + ", ruta=" + ruta + "]";
	}
	
	
}
