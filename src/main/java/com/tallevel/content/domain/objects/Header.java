/*
 * Holds seven String properties of a cover header as a mutable Serializable bean. Each getter
 * returns whatever its setter last stored, with no checks or conversion, and every field stays
 * null until it is set.
 */
package com.tallevel.content.domain.objects;

import java.io.Serializable;

/**
 * The "headers" block of a cover feed: name, description, background and logo images, canonical
 * url, style and the id of its section (idPrograma).
 */
public class Header implements Serializable {

    /**
     * All fields are Strings, so the class serializes as is; adding a field of a non-serializable
     * type would make serializing a Header throw NotSerializableException.
     */
    private String name;
    private String description;
    private String bkgUrl;
    private String logoUrl;
    private String urlCanonica;
    private String style;
    private String sectionId;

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

    public String getBkgUrl() {
        return bkgUrl;
    }

    public void setBkgUrl(String bkgUrl) {
        this.bkgUrl = bkgUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getUrlCanonica() {
        return urlCanonica;
    }

    public void setUrlCanonica(String urlCanonica) {
        this.urlCanonica = urlCanonica;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * Kept as a String, unlike the int id of SeccionLite, so matching the two needs a conversion.
     */
    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }
}
