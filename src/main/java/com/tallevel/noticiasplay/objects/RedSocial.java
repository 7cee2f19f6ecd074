package com.tallevel.noticiasplay.objects;

import java.io.Serializable;

/**
 * A social network of the config (redes_soc rows): opened in its app when installed, else on the web.
 */
public class RedSocial implements Serializable {

	private String nombre;
	private int idIcon;
	private int inApp;
	private String packageApp;
	private String url;
	private String iconografia;
	private String andpkg;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public int getIdIcon() {
		return idIcon;
	}

	public void setIdIcon(int idIcon) {
		this.idIcon = idIcon;
	}

	public int getInApp() {
		return inApp;
	}

	public void setInApp(int inApp) {
		this.inApp = inApp;
	}

	public String getPackageApp() {
		return packageApp;
	}

	public void setPackageApp(String packageApp) {
		this.packageApp = packageApp;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconografia() {
		return iconografia;
	}

	public void setIconografia(String iconografia) {
		this.iconografia = iconografia;
	}

	public String getAndpkg() {
		return andpkg;
	}

	public void setAndpkg(String andpkg) {
		this.andpkg = andpkg;
	}


}
