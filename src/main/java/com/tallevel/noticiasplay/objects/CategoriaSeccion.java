/*
 * Serializable holder of one section category, with plain accessors except the compound-id pair.
 * That pair packs type and id into one int and unpacks them again.
 */
package com.tallevel.noticiasplay.objects;

import com.tallevel.content.domain.objects.SeccionLite;

import java.io.Serializable;
import java.util.List;

/**
 * A category of sections (one list per type: 1 Tiempo Real, 2 video, 4 Para Ti). Stored with
 * idCompound = type * 1000 + id, from which type and id are read back.
 */
public class CategoriaSeccion implements Serializable {

	private int id;
	private int type;
	private String nombre;
	private String feedUrl;
	private int tipoPortada;
	private int orden;
	/**
	 * The three list fields stay null until their setters run.
	 */
	private List<Seccion> lstSecciones;
	private List<SeccionLite> lstSeccionesLite;
	private List<OpcionMenu> seccionesEdicionImpresa;

	/**
	 * Type 2 and id 15 give 2015.
	 */
	public int getIdComp() {
		return type * 1000 + id;
	}

	/**
	 * 2015 gives type 2 and id 15. The round trip holds only for ids 0 to 999: type 1 with id 1234
	 * packs to 2234, which reads back as type 2, id 234.
	 */
	public void setIdComp(int idComp) {
		this.type = idComp / 1000;
		this.id = idComp % 1000;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getFeedUrl() {
		return feedUrl;
	}

	public void setFeedUrl(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	public int getTipoPortada() {
		return tipoPortada;
	}

	public void setTipoPortada(int tipoPortada) {
		this.tipoPortada = tipoPortada;
	}

	public int getOrden() {
		return orden;
	}

	public void setOrden(int orden) {
		this.orden = orden;
	}

	public List<Seccion> getLstSecciones() {
		return lstSecciones;
	}

	public void setLstSecciones(List<Seccion> lstSecciones) {
		this.lstSecciones = lstSecciones;
	}

	public List<SeccionLite> getLstSeccionesLite() {
		return lstSeccionesLite;
	}

	public void setLstSeccionesLite(List<SeccionLite> lstSeccionesLite) {
		this.lstSeccionesLite = lstSeccionesLite;
	}

	public List<OpcionMenu> getSeccionesEdicionImpresa() {
		return seccionesEdicionImpresa;
	}

	public void setSeccionesEdicionImpresa(List<OpcionMenu> seccionesEdicionImpresa) {
		this.seccionesEdicionImpresa = seccionesEdicionImpresa;
	}
}
