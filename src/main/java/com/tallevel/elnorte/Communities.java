package com.tallevel.elnorte;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Comunidades: el usuario escoge donde compartir el articulo (Facebook o Twitter). Los extras que
 * recibe (ligalibre, titulo, descripcion, mainimage) pasan tal cual a la pantalla escogida.
 */
public class Communities extends ListActivity {

	private static final String[] COMMUNITIES = new String[] { "Facebook", "Twitter" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Compartir en...");
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, COMMUNITIES));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent newIntent;
		if (position == 0)
			newIntent = new Intent(Communities.this, GR_Facebook.class);
		else
			newIntent = new Intent(Communities.this, GR_Twitter.class);
		newIntent.putExtras(getIntent().getExtras());
		startActivity(newIntent);
		finish();
	}
}
