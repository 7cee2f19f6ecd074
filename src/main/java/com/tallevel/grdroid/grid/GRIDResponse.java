package com.tallevel.grdroid.grid;

/**
 * Respuesta del servicio GRID: el id asignado, el error (vacío si no hubo) y la fecha.
 */
public class GRIDResponse {
    private String grid;
    private String error;
    private String fecha;

    public String getGrid() {
        return grid;
    }

    public void setGrid(String grid) {
        this.grid = grid;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
