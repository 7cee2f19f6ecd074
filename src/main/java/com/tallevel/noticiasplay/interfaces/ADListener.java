package com.tallevel.noticiasplay.interfaces;

/**
 * Callbacks that each receive the advertisement that triggered them.
 */
public interface ADListener {

	/**
	 * Se llama cuando una publicidad terminó de descargarse.
	 * 
	 * @param ad publicidad que descargó exitosamente.
	 */
	public void onADSuccess(BaseAdvertisement ad);
	
	/**
	 * 
	 * @param ad publicidad cuyos valores están actualizados para poblar la vista.
	 */
	public void refreshView(BaseAdvertisement ad);
}
