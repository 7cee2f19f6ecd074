package com.tallevel.noticiasplay.objects;

import java.io.Serializable;

/**
 * A start message from the config (mensajes rows): shown once per version, or repeated every `dias` days.
 */
public class MensajeInicio implements Serializable {

	private String version;
	private String mensaje;
	private String url;
	private String tipo;
	private String dias;
	private String mustUpdate;
	private int os;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getDias() {
		return dias;
	}

	public void setDias(String dias) {
		this.dias = dias;
	}

	public String getMustUpdate() {
		return mustUpdate;
	}

	public void setMustUpdate(String mustUpdate) {
		this.mustUpdate = mustUpdate;
	}

	public int getOs() {
		return os;
	}

	public void setOs(int os) {
		this.os = os;
	}


}
