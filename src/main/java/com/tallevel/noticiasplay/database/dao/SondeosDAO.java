/*
 * Keeps a local record of poll questions and the answer chosen for each, limited to the group id
 * read from the string resource idgrupo. getSondeos reads this group's rows into a map.
 * updateSondeos uses that map and the private contains check to reconcile the table against a
 * newly received list of ids inside one transaction. saveSondeo later writes an answer into an
 * existing row, so it only takes effect after updateSondeos has inserted that row. All methods
 * share the database handle passed to the constructor, which is never closed here.
 */
package com.tallevel.noticiasplay.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallevel.grdroid.log.Log;
import com.tallevel.noticiasplay.R;
import com.tallevel.noticiasplay.database.tables.SondeoTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SondeosDAO {

	private static final String LOG_TAG = "GR_CSODAO";

	/**
	 * Open database used directly by every method; the transactional methods check isOpen before
	 * ending their transaction.
	 */
	private SQLiteDatabase db;

	public SondeosDAO(SQLiteDatabase sqLiteDatabase) {
		db = sqLiteDatabase;
	}

	/**
	 * @return Map [sondeoID, respuesta]
	 */
	public Map<String, Integer> getSondeos(Context context) {
		Map<String, Integer> sondeosMap = new HashMap<String, Integer>();

		try {
			// Only rows whose plaza column equals the idgrupo resource are read, so other groups'
			// rows never reach the map.
			Cursor cursor = db.query(SondeoTable.TABLE_NAME,
					new String[] { SondeoTable.COL_PREGUNTAID, SondeoTable.COL_RESPUESTA },
					SondeoTable.COL_PLAZA + " = ?",
					new String[] { context.getResources().getString(R.string.idgrupo) }, null, null, null);
			if (cursor.moveToFirst()) {
				int columnIndexPreguntaID = cursor.getColumnIndex(SondeoTable.COL_PREGUNTAID);
				int columnIndexRespuesta = cursor.getColumnIndex(SondeoTable.COL_RESPUESTA);

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// If an id appears in several rows, the later row's answer overwrites the
					// earlier one in the map.
					sondeosMap.put(cursor.getString(columnIndexPreguntaID),
							cursor.getInt(columnIndexRespuesta));
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception getting registered sondeos " + e.getMessage());
		}

		return sondeosMap;
	}

	/**
	 * Elimina los anteriores sondeos registrados que ya no llegaron en la lista
	 * nueva e inserta los nuevos que aun no estaban registrados
	 * 
	 * @return int Sondeos agregados
	 */
	public int updateSondeos(Context mContext, List<String> newSondeos) {
		int addedSondeos = 0;
		List<String> deletedSondeos = new ArrayList<String>();
		String ciudadID = mContext.getResources().getString(R.string.idgrupo);

		try {
			// Old ids come from getSondeos, so only rows of the current group are compared.
			Map<String, Integer> oldSondeos = getSondeos(mContext);
			String[] oldSondeosID = oldSondeos.keySet().toArray(new String[0]);

			// Ids no longer present in the new list are collected before the transaction begins.
			for (int i = 0; i < oldSondeosID.length; i++) {
				if (!newSondeos.contains(oldSondeosID[i])) {
					deletedSondeos.add(oldSondeosID[i]);
				}
			}

			db.beginTransaction();

			for (int d = 0; d < deletedSondeos.size(); d++) {
				// This delete matches on the id column alone, without the plaza condition used
				// when reading.
				db.delete(SondeoTable.TABLE_NAME, SondeoTable.COL_PREGUNTAID + " = ?",
						new String[] { deletedSondeos.get(d) });
			}

			for (int n = 0; n < newSondeos.size(); n++) {
				// contains matches both id and plaza, so ids already stored are skipped and new
				// ones are inserted with the answer value -2.
				if (!contains(newSondeos.get(n), ciudadID)) {
					db.insert(SondeoTable.TABLE_NAME, null,
							buildSondeo(newSondeos.get(n), -2, ciudadID));
				}
			}

			db.setTransactionSuccessful();
			// Example: old {A,B,C}, new [B,C,D,E]; A is deleted, so 3-1=2 ids remain and 4-2=2 are
			// counted as added (D and E).
			addedSondeos = newSondeos.size() - (oldSondeosID.length - deletedSondeos.size());
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception deleting old sondeos " + e.getMessage());
			// Any exception reports zero added, and endTransaction below rolls everything back
			// because setTransactionSuccessful was not reached.
			addedSondeos = 0;
		} finally {
			if (db.isOpen()) {
				db.endTransaction();
			}
		}

		return addedSondeos;
	}

	/**
	 * Updates the answer for the row matching both the id and the current group; if no row
	 * matches, nothing is written, and errors are only logged.
	 */
	public void saveSondeo(Context context, String sondeoId, int respuestaId) {
		try {
			String ciudadID = context.getResources().getString(R.string.idgrupo);
			db.beginTransaction();
			db.update(SondeoTable.TABLE_NAME, buildSondeo(sondeoId, respuestaId, ciudadID),
					SondeoTable.COL_PREGUNTAID + " = ?" + " AND " + SondeoTable.COL_PLAZA
							+ " = ?", new String[] { sondeoId, ciudadID });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception saving sondeo " + sondeoId);
		} finally {
			if (db.isOpen()) {
				db.endTransaction();
			}
		}
	}

	/**
	 * Returns true when at least one row has this id and plaza, and false on an exception, in
	 * which case updateSondeos inserts the id.
	 */
	private boolean contains(String sondeoID, String ciudadID) {
		boolean result = false;

		try {
			Cursor cursor = db.query(SondeoTable.TABLE_NAME,
					new String[] { SondeoTable.COL_PREGUNTAID },
					SondeoTable.COL_PREGUNTAID + " = ?" + " AND " + SondeoTable.COL_PLAZA + " = ?",
					new String[] { sondeoID, ciudadID }, null, null, null);

			if (cursor.getCount() > 0) {
				result = true;
			}
			cursor.close();

		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception counting sondeo " + sondeoID);
		}

		return result;
	}

	/**
	 * Fills all three columns, so the update in saveSondeo also rewrites id and plaza with the
	 * same values it filtered on.
	 */
	private ContentValues buildSondeo(String sondeoID, int respuestaID, String plazaID) {
		ContentValues values = new ContentValues();
		values.put(SondeoTable.COL_PREGUNTAID, sondeoID);
		values.put(SondeoTable.COL_RESPUESTA, respuestaID);
		values.put(SondeoTable.COL_PLAZA, plazaID);
		return values;
	}

}
