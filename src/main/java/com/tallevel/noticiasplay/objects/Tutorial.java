package com.tallevel.noticiasplay.objects;

import java.io.Serializable;

/**
 * A tutorial message of the config (tutorial rows).
 */
public class Tutorial implements Serializable {

	private int id;
	private String titulo;
	private String texto;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}


}
