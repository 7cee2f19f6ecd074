/*
 * Holds an article taken from a Cxense recommendation, filled either from another CxWidget or from
 * the first item of a widget result list, and always with type 101. It keeps the Cxense article id
 * (is3idfp), the URL, click URL, category and publication date. The article id also decides the
 * media icon and how the article URL is built from a template.
 */
package com.tallevel.noticiasplay.objects;

import com.cxense.cxensesdk.model.WidgetItem;
import com.tallevel.grdroid.cxense.CxWidget;
import com.tallevel.grdroid.cxense.CxWidgetContainer;
import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.utilerias.Utilities;
import com.tallevel.noticiasplay.R;

import java.io.Serializable;
import java.util.List;

public class ArticuloCxense extends ArticuloParcial implements CxWidgetContainer, CxWidget, Serializable {

	private String widgetId;
	private String is3idfp;
	private String url;
	private String clickUrl;
	private String category;
	private String cannonicalUrl;
	private String fechaPub;

	public ArticuloCxense() {
		setTipo(101);
	}

	public ArticuloCxense(CxWidget widget) {
		setTipo(101);
		is3idfp = widget.is3idfp();
		url = widget.getUrl();
		category = widget.getCategoria();
		fechaPub = widget.getFechaPub();
		setTitulo(widget.getTitulo());
		setResumen(widget.getResumen());
		setImagenUrl(widget.getImagenUrl());
		// setCategoria is overridden here, so this overwrites the raw category set above with its
		// upper-case form.
		setCategoria(widget.getCategoria() != null ? widget.getCategoria().toUpperCase() : null);
		// Cuts the ISO UTC timestamp down to hours and minutes; the overridden setFechaPub then
		// replaces the raw fechaPub stored above.
		String formatCX = Utilities.dateFormatter("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "HH:mm", widget.getFechaPub(), false);
		Log.e("ArticuloCxense","fechaCX: " + formatCX);
		setFechaPub(formatCX);
	}


	/**
	 * Fills [idApp] with appId and [idfp] with the raw article id when it contains one of the
	 * listed CMS_ markers, or else with the UTF-8 encoded url. A null or empty base leaves the URL
	 * unchanged, and a non-empty base needs is3idfp to be non-null.
	 */
	public void setUrlArticulo(String baseURL, String appId) {
		if (baseURL != null && !baseURL.equals("")) {
			boolean usarIdfp = is3idfp.contains("CMS_9")
					|| is3idfp.contains("CMS_144")
					|| is3idfp.contains("CMS_100")
					|| is3idfp.contains("CMS_203")
					|| is3idfp.contains("CMS_203")
					|| is3idfp.contains("CMS_12");
			baseURL = baseURL.replace("[idApp]", appId).replace("[idfp]", usarIdfp ? is3idfp : Utilities.encodeUTF8(url));
			setUrlArticulo(baseURL);
		}
	}


	@Override
	public String getCannonicalUrl() {
		return cannonicalUrl;
	}


	@Override
	public void setCannonicalUrl(String cannonicalURL) {
		this.cannonicalUrl = cannonicalURL;
	}

	@Override
	public String getWidgetId() {
		return widgetId;
	}

	@Override
	public void setWidgetId(String widgetId) {
		this.widgetId = widgetId;
	}

	@Override
	public String is3idfp() {
		return is3idfp;
	}

	@Override
	public void set3idfp(String is3idfp) {
		this.is3idfp = is3idfp;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String getClickUrl() {
		return clickUrl;
	}

	@Override
	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	@Override
	public String getCategoria() {
		return category;
	}

	@Override
	public void setCategoria(String category) {
		this.category = category;

	}

	@Override
	public String getFechaPub() {
		return fechaPub;
	}

	@Override
	public void setFechaPub(String fechaPub) {
		this.fechaPub = fechaPub;

	}

	/**
	 * Delegates to the wrapped article when there is one. Otherwise CMS_100 gives the video icon
	 * and CMS_9 the photo icon, checked in that order, and 0 means no icon.
	 */
	@Override
	public int getMediaIcon() {
		ArticuloBase articulo = getArticulo();
		if(articulo != null)
			return getArticulo().getMediaIcon();
		else {
			if (is3idfp != null) {
				if (is3idfp.contains("CMS_100"))
					return R.drawable.ic_play_video;
				else if (is3idfp.contains("CMS_9"))
					return R.drawable.ic_photo;
			}
			return 0;
		}
	}

	/**
	 * Requests at most one widget item, which matches setLstCxWidget reading only the first entry.
	 */
	@Override
	public int getMaxCxWidgets() {
		return 1;
	}

	/**
	 * Only the first item is used, and its fields are read from the properties map by key; a null
	 * or empty list leaves every field unchanged.
	 */
	@Override
	public void setLstCxWidget(List<? extends WidgetItem> lstWidgetItems) {
		//---> En el caso de NoticiasPlay se obtiene maximo 1 ArticuloCxense
		if (!Utilities.isNullorEmptyList(lstWidgetItems)) {
			WidgetItem widgetItem = lstWidgetItems.get(0);
			setTitulo(widgetItem.title);
			setResumen((String) widgetItem.getProperties().get("description"));
			setImagenUrl((String) widgetItem.getProperties().get("dominantimage"));
			is3idfp = (String) widgetItem.getProperties().get("articleid");
			category = (String) widgetItem.getProperties().get("category0");
			fechaPub = (String) widgetItem.getProperties().get("publishtime");
			url = widgetItem.url;
			clickUrl = widgetItem.clickUrl;
		}
	}

}
