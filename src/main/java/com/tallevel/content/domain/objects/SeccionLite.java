/*
 * Holds twelve properties of a section as a mutable Serializable bean, nine of them Strings and
 * three ints. Getters return what the setters last stored, with no validation, parsing or defaults
 * beyond the Java ones.
 */
package com.tallevel.content.domain.objects;

import java.io.Serializable;

/**
 * A section as the menus and covers need it (row of table seccion): id, name, feed url, header
 * images, canonical url, cover type (tipop), colours, thumbnail, free access flag (ca) and type.
 */
public class SeccionLite implements Serializable {

    /**
     * Before setId is called, the id reads as 0, so an unset id looks the same as a stored 0.
     */
    private int id;
    private String name;
    private String description;
    private String feedUrl;
    private String headerBkgUrl;
    private String headerIconUrl;
    private String urlCanonica;
    /**
     * Like id and ca, tipop reads as 0 until it is set.
     */
    private int tipop;
    /**
     * Only stored as text and never parsed here, so any format is accepted, including null.
     */
    private String textColor;
    private String thumbnail;
    /**
     * The free access flag is kept as an int rather than a boolean, so callers must compare its
     * value; it reads 0 until set.
     */
    private int ca;
    /**
     * tipo is separate from tipop, so setting one leaves the other unchanged.
     */
    private String tipo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public String getHeaderBkgUrl() {
        return headerBkgUrl;
    }

    public void setHeaderBkgUrl(String headerBkgUrl) {
        this.headerBkgUrl = headerBkgUrl;
    }

    public String getHeaderIconUrl() {
        return headerIconUrl;
    }

    public void setHeaderIconUrl(String headerIconUrl) {
        this.headerIconUrl = headerIconUrl;
    }

    public String getUrlCanonica() {
        return urlCanonica;
    }

    public void setUrlCanonica(String urlCanonica) {
        this.urlCanonica = urlCanonica;
    }

    public int getTipop() {
        return tipop;
    }

    public void setTipop(int tipop) {
        this.tipop = tipop;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getCa() {
        return ca;
    }

    public void setCa(int ca) {
        this.ca = ca;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
