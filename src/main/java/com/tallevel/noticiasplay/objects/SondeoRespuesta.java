/*
 * One answer option of a poll: its id, title and hit count, all held as strings that
 * PreguntaSondeoFragment parses as integers for its results.
 */
package com.tallevel.noticiasplay.objects;

import java.io.Serializable;

public class SondeoRespuesta implements Serializable{
	
	private String hits;
	
	private String idR;
	
	private String tituloR;

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getIdR() {
		return idR;
	}

	public void setIdR(String idR) {
		this.idR = idR;
	}

	public String getTituloR() {
		return tituloR;
	}

	public void setTituloR(String tituloR) {
		this.tituloR = tituloR;
	}

}
