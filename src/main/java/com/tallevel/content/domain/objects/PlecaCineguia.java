package com.tallevel.content.domain.objects;

import java.io.Serializable;

/**
 * A cover strip (pleca) from the config group "plecas": shown on the cover whose id matches;
 * tapping it opens the app of package pack.
 */
public class PlecaCineguia implements Serializable {

    private int id;
    private String pack;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
