/*
 * Holds one second-level list entry. The six constructor fields are fixed once it is built, and
 * capa with the three texts is what AdapterNivel2 displays. The name, vote and photo fields start
 * as null or false and are filled only through their setters after construction.
 */
package es.lorvetro.pueblos.paraisos.adapters;

import org.json.JSONArray;

public class ItemNivel2 {
	private int id;
	private String codigo;
	private String capa;
	private String arriba;
	private String medio;
	private String abajo;
	
	/**
	 * These four stay null until their setters are called, so any reader must allow for null.
	 */
	private String nombre, puntuacion, tuvoto, numvotos;
	private boolean votable, visiblepuntos;
	/**
	 * The photos are kept as the same JSONArray instance that was passed to the setter, not a
	 * copy.
	 */
	private JSONArray fotos;
	
	public ItemNivel2(int id, String codigo, String capa, String arriba, String medio, String abajo) {
		super();
		this.id = id;
		this.codigo = codigo;
		this.capa = capa;
		this.arriba = arriba;
		this.medio = medio;
		this.abajo = abajo;
	}
	
	
	
	public int getId() {
		return id;
	}



	public String getCodigo() {
		return codigo;
	}



	public String getCapa() {
		return capa;
	}



	public String getTextoArriba() {
		return arriba;
	}



	public String getTextoMedio() {
		return medio;
	}



	public String getTextoAbajo() {
		return abajo;
	}
	
	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	public void setPuntuacion(String puntuacion) {
		this.puntuacion = puntuacion;
	}

	public void setTuvoto(String tuvoto) {
		this.tuvoto = tuvoto;
	}

	public void setNumvotos(String numvotos) {
		this.numvotos = numvotos;
	}

	public void setVotable(boolean votable) {
		this.votable = votable;
	}

	public void setVisiblepuntos(boolean visiblepuntos) {
		this.visiblepuntos = visiblepuntos;
	}

	public void setFotos(JSONArray fotos) {
		this.fotos = fotos;
	}
	
	public String getPuntuacion() {
		return puntuacion;
	}

	public String getTuvoto() {
		return tuvoto;
	}

	public String getNumvotos() {
		return numvotos;
	}

	public boolean isVotable() {
		return votable;
	}

	public boolean isVisiblepuntos() {
		return visiblepuntos;
	}
	
	public JSONArray getFotos() {
		return fotos;
	}
}
