package com.tallevel.elnorte;

/**
 * Datos globales de la aplicacion: tamaño de pantalla (lo llenan las pantallas al cambiar de
 * orientacion) y el id del dispositivo que se envia a InfoStats.
 */
public class GlobalInfo {
	
	/** Ancho de la pantalla en pixeles, 0 mientras no se conoce. */
	public static int screenWidth = 0;
	/** Alto de la pantalla en pixeles, 0 mientras no se conoce. */
	public static int screenHeight = 0;
	/** Id del dispositivo (IMEI o ANDROID_ID), lo llenan Splash y Noticias. */
	public static String AndroidDeviceId = "";
}
