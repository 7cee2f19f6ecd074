/*
 * Shows one poll question and lets the user answer it or see its results. When the view is
 * created, stored answers are read from the Sondeos table into the responses map. If this question
 * already has a stored answer of zero or more, result bars are drawn; otherwise one button is
 * built per answer option. A button click sends the answer on a SendSondeo thread, which saves it
 * locally, reloads the map and posts showResults to the main thread. The responses map is written
 * by that worker thread and read on the main thread when the bars are drawn.
 */
package com.tallevel.noticiasplay.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.utilerias.Utilities;
import com.tallevel.grshare.Util;
import com.tallevel.noticiasplay.R;
import com.tallevel.noticiasplay.database.DataBaseManager;
import com.tallevel.noticiasplay.database.SQLiteDatabaseHelper;
import com.tallevel.noticiasplay.database.dao.SondeosDAO;
import com.tallevel.noticiasplay.objects.SondeoPregunta;
import com.tallevel.noticiasplay.objects.SondeoRespuesta;
import com.tallevel.noticiasplay.utilities.ResizeWidthAnimation;
import com.tallevel.noticiasplay.utilities.Utils;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.util.Map;

public class PreguntaSondeoFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = PreguntaSondeoFragment.class.getSimpleName();
	public static final String KEY_PREGUNTA = "pregunta";
	
	private SondeoPregunta pregunta;
	private Drawable red;
	private Drawable grey;
	/**
	 * Maps a question id to the stored answer id read from SondeosDAO; showResultadosBarras uses
	 * it to pick which bar is highlighted.
	 */
	Map<String, Integer> responses;
	
	/**
	 * The question travels as a Serializable argument so it survives fragment recreation; onCreate
	 * reads it back.
	 */
	public static PreguntaSondeoFragment newInstance(SondeoPregunta pregunta) {
		PreguntaSondeoFragment fragment = new PreguntaSondeoFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY_PREGUNTA, pregunta);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			pregunta = (SondeoPregunta) getArguments().getSerializable(KEY_PREGUNTA);
		}
		// Loaded once; red marks the bar of the answer the user chose, grey every other bar.
		red = ContextCompat.getDrawable(getActivity(), R.drawable.barra_abajo);
		grey = ContextCompat.getDrawable(getActivity(), R.drawable.barra_gris);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_pregunta_sondeo, container, false);
		
		TextView tvPregunta = (TextView) rootView.findViewById(R.id.tvPregunta);
		tvPregunta.setText(pregunta.getTitulo());
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		responses = sondeosDAO(view.getContext()).getSondeos(getActivity());
		
		// A stored value below zero counts as unanswered, so the buttons are shown instead of the
		// results.
		if(responses.containsKey(pregunta.getId()) && responses.get(pregunta.getId()).intValue() >= 0){
			showResults(getView());
		}else{
			LinearLayout llRespuestas = (LinearLayout) getView().findViewById(R.id.llRespuestas);
			for(int i = 0; i < pregunta.getPregunta().size(); i++){
				Button btn = new Button(getActivity());
				btn.setText(pregunta.getPregunta().get(i).getTituloR());
				btn.setPadding(30, 10, 30, 10);
				btn.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.button_sondeos_style));
				btn.setTextColor(Color.WHITE);
				llRespuestas.addView(btn);
				// The tag is the answer's index in pregunta.getPregunta(); onClick hands it to
				// responderPregunta.
				btn.setTag(i);
				btn.setOnClickListener(this);
				// The LinearLayout assigns layout params during addView, so the margins can only
				// be set after the button is added.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btn.getLayoutParams();
				params.setMargins(10, 20, 10, 20);
				btn.requestLayout();
			}
		}
	}

	@Override
	public void onClick(View v) {
		responderPregunta(v.getContext(), ((Integer)v.getTag()).intValue());
	}
	
	/**
	 * Builds the answer URL from the configured base, e.g.
	 * base?idDispositivo=0&idPregunta=7&idRespuesta=3 when no device id is stored, and sends it
	 * off the main thread.
	 */
	private void responderPregunta(Context ctx, int idxRespuesta) {
		
		DataBaseManager dbm = Utils.getDataManager(ctx);
		String idDispositivo = dbm.getConfig("pn_id_disp");

		if (Utilities.isNullorEmpty(idDispositivo))
			idDispositivo = "0";

		StringBuffer urlCall = new StringBuffer();
		urlCall.append(dbm.getConfig("url_sondeosrespuesta"));
		urlCall.append("?idDispositivo=" + idDispositivo + "&idPregunta=");
		urlCall.append(pregunta.getId());
		urlCall.append("&idRespuesta=");
		urlCall.append(pregunta.getPregunta().get(idxRespuesta).getIdR());

		Log.e(TAG, urlCall.toString());
		// The answer's idR must parse as an int here, because that value is what gets stored
		// locally.
		new SendSondeo(ctx, urlCall.toString(), Integer.parseInt((pregunta.getPregunta().get(idxRespuesta).getIdR()))).start();
		
	}
	
	/**
	 * Does the network call on a background thread and saves the answer locally only after the
	 * request completes without an exception.
	 */
	private final class SendSondeo extends Thread {

		private Context context;
		private String url;
		private int idRespuesta;

		private SendSondeo(Context context, String url, int idRespuesta) {
			this.context = context;
			this.url = url;
			this.idRespuesta = idRespuesta;
		}

		public void run() {
			boolean didItWork = false;
			URLConnection request = null;
			try {
				try {
					request = Util.INSTANCE.getConnection(url, null, null, null);
					// Opening the input stream makes the request go out; the body itself is never
					// read. The finally block disconnects whether or not this throws.
					request.getInputStream();
				} finally {
					Util.INSTANCE.disconnect(request);
				}
				SondeosDAO dao = sondeosDAO(context);
				dao.saveSondeo(getActivity(), pregunta.getId(), idRespuesta);
				responses = dao.getSondeos(getActivity());
				didItWork = true;
			}catch (AssertionError ae) {
				Log.e(TAG, "AssertionError: " + ae);
			}catch (EOFException eofe) {
				Log.e(TAG, "EOFException: " + eofe);
			}catch (SocketTimeoutException ste) {
				Log.e(TAG, "SocketTimeoutException: " + ste);
			}catch (IOException ioe) {
				Log.e(TAG, "IOException: " + ioe);
			}
	        
	        if (didItWork) {
	        	// View changes must run on the main thread; getView is checked because the view
	        	// may have been destroyed while the request was running.
	        	new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						if(getView() != null) showResults(getView());
					}
				});
	        }
		}
	}
	
	/** The poll answers live in the Sondeos table of the app's database (SondeosDAO). */
	private static SondeosDAO sondeosDAO(Context ctx) {
		// A new helper is opened on each call, using the application context rather than the
		// Activity.
		return new SondeosDAO(new SQLiteDatabaseHelper(ctx.getApplicationContext()).getWritableDatabase());
	}

	/**
	 * Bar widths are a share of the container width, so when the container is not yet measured
	 * (width 0) drawing waits for the first global layout; the listener removes itself so the bars
	 * are drawn only once.
	 */
	public void showResults(View view){
		if (view == null)
			return;
		final LinearLayout llRespuestas = (LinearLayout) view.findViewById(R.id.llRespuestas);
		
		if(llRespuestas.getWidth() > 0){
			showResultadosBarras(llRespuestas);
		}else{
			llRespuestas.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					llRespuestas.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					showResultadosBarras(llRespuestas);
				}
			});
		}
	}
	
	/**
	 * Replaces the buttons with one bar per answer showing hits*100/total, e.g. 3 of 12 hits gives
	 * 25.00%; when there are no hits at all, every bar shows 100%.
	 */
	private void showResultadosBarras(ViewGroup llRespuestas) {
		LayoutInflater inflate;
		int widthTotal = llRespuestas.getWidth();
		llRespuestas.removeAllViews();
		int totalHits = getTotalHits();
		
		// Requires a stored entry for this question; it is compared with each idR to choose the
		// red or grey bar.
		int idx = responses.get(pregunta.getId()).intValue();
		
		for (int a = 0; a < pregunta.getPregunta().size(); a++) {
			
			double porcentaje;
			
			if(totalHits > 0)
				porcentaje = (((double) 100 * Integer.parseInt(pregunta.getPregunta().get(a).getHits())) / totalHits);
			else
				porcentaje = 100;
			
			
			inflate = LayoutInflater.from(getActivity());

			View vista = inflate.inflate(R.layout.sondeo_barras, llRespuestas, false);
			
			TextView respuesta = (TextView) vista.findViewById(R.id.Sondeos_txt_resultado0);
			String str = String.format("%.2f", porcentaje) + "%";
			respuesta.setText(str);
			TextView sondeo = (TextView) vista.findViewById(R.id.Sondeos_respuesta);
			sondeo.setText(pregunta.getPregunta().get(a).getTituloR());
			View img = vista.findViewById(R.id.Sondeos_img_resultado0);
			
			img.setBackgroundDrawable(idx == Integer.parseInt(pregunta.getPregunta().get(a).getIdR()) ? red : grey);
			
			// E.g. a container 800 px wide and 25% give a bar that animates to 200 px over 600 ms.
			double porcReal = (porcentaje * widthTotal) / 100;
			
			llRespuestas.addView(vista);
			
			ResizeWidthAnimation animation = new ResizeWidthAnimation(vista.findViewById(R.id.Sondeos_img_resultado0), (int) porcReal);
			animation.setDuration(600);
			vista.findViewById(R.id.Sondeos_img_resultado0).startAnimation(animation);
			
		}
		
		TextView txtTotal = new TextView(getActivity());
		
		txtTotal.setTextColor(0xffffff00);
		txtTotal.setText("Número de opiniones: " + totalHits);
		txtTotal.setTextSize(18f);
		// The 10 dp left padding is converted to pixels for the current screen density.
		txtTotal.setPadding(Utils.dpToPx(10, getActivity()), 0, 0, 0);
		
		llRespuestas.addView(txtTotal);
	}

	
	/**
	 * Sums the hits of every answer; each hits string must parse as an int.
	 */
	private int getTotalHits(){
		int totalHits = 0;
		for (int c = 0; c < pregunta.getPregunta().size(); c++)
			totalHits += Integer.parseInt(pregunta.getPregunta().get(c).getHits());
		
		return totalHits;
	}
}
