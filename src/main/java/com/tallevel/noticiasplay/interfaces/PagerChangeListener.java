/*
 * Callback that receives the article and index of the newly selected pager page.
 */
package com.tallevel.noticiasplay.interfaces;

import com.tallevel.noticiasplay.objects.ArticuloBase;

public interface PagerChangeListener {

	public void onPageChanged(ArticuloBase articulo, int pageSelected);

}
