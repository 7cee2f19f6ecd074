package com.tallevel.grdroid.ads;

import android.view.View;
import android.view.ViewParent;

/**
 * The view and size contract shared by every advertisement (Advertisement implements it; the
 * ADListener callbacks receive it).
 */
public interface BaseAdvertisement {

	public static final int EXPIRY_DEFAULT = 5000;

	public boolean isReady();

	public int getId();

	public View getView();

	public ViewParent getViewParent();

	public int getHtmlWidth();

	public int getHtmlHeight();

	public void setDimens(int width, int height);
}
