package com.tallevel.grdroid.objects;

import java.io.Serializable;

/**
 * Elemento que se intercala en el texto de una nota en la posición de texto index; position
 * ordena los que comparten index.
 */
public abstract class Indexable implements Serializable {
    private int index;
    private int position;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
