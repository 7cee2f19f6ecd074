package com.tallevel.noticiasplay.objects;

import java.io.Serializable;
import java.util.List;

/**
 * A poll question of the polls XML (Pregunta: id, img, titulo, dates, idCMS) with its answers.
 */
public class SondeoPregunta implements Serializable {

	private String id;
	private String titulo;
	private String imagen;
	private String fechainicio;
	private String horainicio;
	private String fechafin;
	private String horafin;
	private String idCMS;
	private List<SondeoRespuesta> pregunta;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public String getFechainicio() {
		return fechainicio;
	}

	public void setFechainicio(String fechainicio) {
		this.fechainicio = fechainicio;
	}

	public String getHorainicio() {
		return horainicio;
	}

	public void setHorainicio(String horainicio) {
		this.horainicio = horainicio;
	}

	public String getFechafin() {
		return fechafin;
	}

	public void setFechafin(String fechafin) {
		this.fechafin = fechafin;
	}

	public String getHorafin() {
		return horafin;
	}

	public void setHorafin(String horafin) {
		this.horafin = horafin;
	}

	public String getIdCMS() {
		return idCMS;
	}

	public void setIdCMS(String idCMS) {
		this.idCMS = idCMS;
	}

	public List<SondeoRespuesta> getPregunta() {
		return pregunta;
	}

	public void setPregunta(List<SondeoRespuesta> pregunta) {
		this.pregunta = pregunta;
	}

}
