package com.tallevel.elnorte.temporary;

// TODO: remove this class
// This class should only exist while porting, it is a temporary solution for apple UIImage class
public class UIImage {

	/**
	 * Holds no image data and has no state.
	 */
	public UIImage() {
	}
}
