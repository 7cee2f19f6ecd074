/*
 * Shows one cartoonist's cartoons in a swipeable Gallery, downloading the list from an XML feed
 * and the images into a file cache on external storage. onCreate reads its parameters from a
 * retained bundle or the launch extras, then starts a DownloadAsync task. That task parses the
 * feed off the UI thread into the parallel lists fotos, prevfotos and pies, and then calls
 * setScreen on the UI thread to wire the gallery and buttons. The ImageAdapter shows a cached JPEG
 * named by the MD5 hex of the cartoon URL when one exists. Otherwise it shows the cached
 * imagead.jpg placeholder and starts a lazy download task for that view. setScreen must run only
 * after the lists are filled, and it also creates PicsToDownload, which LoadThreadtoSaveImage
 * needs.
 */
package com.tallevel.elnorte;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.RejectedExecutionException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Carton extends Activity {
	ArrayList<String> imagen;
	/**
	 * Full-size cartoon URLs from each carton's "url" child; index i here, in prevfotos and in
	 * pies always refers to the same cartoon. Null until the feed has been parsed.
	 */
	ArrayList<String> fotos;
	/**
	 * Preview URLs from each carton's "prev" child, sent to the grid view and also indexed by
	 * position in ImageAdapter.getView, so it must be as long as fotos.
	 */
	ArrayList<String> prevfotos;
	ArrayList<String> titulo;
	/**
	 * Caption per cartoon, built from the carton's "fecha" attribute after date reformatting.
	 */
	ArrayList<String> pies;
	ArrayList<String> resumen;
	String Titulos = "";
	/**
	 * Caption toggle state, holding View.VISIBLE or View.INVISIBLE; the info button flips it and
	 * the long-press handler reads it to decide whether the caption comes back with the toolbar.
	 */
	int FootVisible = View.INVISIBLE;

	private Context mContext;
	private Bitmap myBitmap;
	private GestureDetector gestureScanner;
	/**
	 * Time in ms of the previous gallery click for double-click detection; -1 means no click is
	 * pending.
	 */
	private long lastTouchTime = -1;
	public String URLBackAd;
	private Bitmap imagead;
	private Bitmap imagearticle;
	private ProgressBar PBPhoto;

	private int CatId;
	private String PGTitle;
	/**
	 * Set from a child activity's result; makes the next getView start a download even if the
	 * previous cartoon is not cached, and is cleared there after one use.
	 */
	private boolean force2Load;
	public String PGType;

	private TextView tv;
	private float OlddistanceX;
	private float OlddistanceY;
	private int index;

	private Bundle bundle;
	private String urlCartoons;
	Gallery g;
	int PicPos;
	/**
	 * Positions, as decimal strings, that already have a download task, so each position gets at
	 * most one task per setScreen call.
	 */
	ArrayList<String> PicsToDownload;
	/**
	 * One slot per cartoon, filled with nulls while parsing; getView_OLD uses it as a per-position
	 * view cache.
	 */
	List<ImageView> Imageviews = null;
	List<String> ImageStored = null;

	/**
	 * Logs native heap figures in MB with two decimals, then the Java runtime figures, and
	 * requests two garbage collections. Native values divide as doubles, e.g. 3,145,728 bytes /
	 * 1,048,576 prints "3.00". The runtime values are divided as longs before wrapping, so they
	 * print as whole megabytes such as "12.00".
	 */
	public static void logHeap(Class clazz) {
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize())
				/ new Double((1024 * 1024));
		Double available = new Double(Debug.getNativeHeapSize() / 1048576.0);
		Double free = new Double(Debug.getNativeHeapFreeSize() / 1048576.0);
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		Log.d("**logHEAP**", "debug. =================================");
		Log.d("**logHEAP**", "debug.heap native: allocated "
				+ df.format(allocated) + "MB of " + df.format(available)
				+ "MB (" + df.format(free) + "MB free) in ["
				+ clazz.getName().replaceAll("com.myapp.android.", "") + "]");
		Log.d("**logHEAP**", "debug.memory: allocated: "
				+ df.format(new Double(Runtime.getRuntime().totalMemory()
						/ 1048576))
				+ "MB of "
				+ df.format(new Double(Runtime.getRuntime().maxMemory()
						/ 1048576)) + "MB ("
				+ df.format(new Double(Runtime.getRuntime().freeMemory()
						/ 1048576)) + "MB free)");
		System.gc();
		System.gc();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainphoto);

		Toast.makeText(this, "doble click sobre el Carton para aumentar.",
				Toast.LENGTH_SHORT).show();
		logHeap(this.getClass());
		PBPhoto = (ProgressBar) findViewById(R.id.ProgressBarPhoto);

		// Prefers a bundle retained across a configuration change and falls back to the launch
		// Intent's extras; the bundle must be non-null because getString is called on it directly.
		bundle = (Bundle) getLastNonConfigurationInstance();
		if (bundle == null) {
			bundle = getIntent().getExtras();
		}
		PGType = bundle.getString("PGType");
		PGTitle = bundle.getString("PGTitle");
		urlCartoons = bundle.getString("urlCartoons");

		setTitle(PGTitle);
		// Selects which cartonista element of the feed to show, counted from 0; Bundle.getInt
		// gives 0 when the key is absent.
		int GALLERY_ID = bundle.getInt("GALLERY_ID");

		// The feed is read in doInBackground, and setScreen runs only from onPostExecute, so no
		// view wiring happens before the lists exist.
		DownloadAsync da = new DownloadAsync(urlCartoons, GALLERY_ID);
		da.execute();
	}

	/**
	 * Wires the gallery, its listeners and the toolbar buttons to the lists filled by
	 * DownloadXMLCartoons; it must run on the UI thread after parsing.
	 */
	private void setScreen() {

		final TextView Tfoot = (TextView) findViewById(R.id.titlephoto);
		final ImageButton BtnLastPic = (ImageButton) findViewById(R.id.BtnLastPic);
		final ImageButton BtnNextPic = (ImageButton) findViewById(R.id.BtnNextPic);

		final RelativeLayout tools_gallery = (RelativeLayout) findViewById(R.id.tools_gallery);

		g = (Gallery) findViewById(R.id.gallery);
		g.setAdapter(new ImageAdapter(this));
		// A long press toggles the toolbar. The caption appears with it only when FootVisible says
		// VISIBLE and is hidden along with it. Returning false leaves the long press unconsumed.
		g.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (tools_gallery.getVisibility() == View.INVISIBLE) {
					tools_gallery.setVisibility(View.VISIBLE);
					if (FootVisible == View.VISIBLE) {
						Tfoot.setVisibility(View.VISIBLE);
					} else {
						Tfoot.setVisibility(View.INVISIBLE);
					}
				} else {
					tools_gallery.setVisibility(View.INVISIBLE);
					if (FootVisible == View.VISIBLE) {
						Tfoot.setVisibility(View.INVISIBLE);
					}
				}
				return false;
			}
		});

		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Two clicks within 300 ms open PhotoZoom on the selected cartoon's URL. For
				// example, clicks at 1000 and 1250 ms open it, while clicks at 1000 and 1400 ms
				// just make 1400 the new first click. Resetting to -1 stops a third quick click
				// from pairing with the second.
				long thisTime = System.currentTimeMillis();
				if ((thisTime - lastTouchTime) < 300) {
					Bundle bundle = new Bundle();
					bundle.putString("URLPhoto",
							fotos.get(g.getSelectedItemPosition()));
					Intent newIntent = new Intent(Carton.this, PhotoZoom.class);
					newIntent.putExtras(bundle);
					startActivityForResult(newIntent, 0);
					lastTouchTime = -1;
				} else {
					lastTouchTime = thisTime;
				}
			}

		});

		g.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View v,
					int position, long id) {
				// Button states are recomputed on every selection. With 3 cartoons, position 0
				// disables back and enables next, 1 enables both, and 2 disables next. With a
				// single cartoon both arrows are hidden.
				Tfoot.setText(pies.get(position));
				if (position + 1 == fotos.size()) {
					BtnNextPic.setEnabled(false);
				}
				if (position == 0) {
					BtnLastPic.setEnabled(false);
				}
				if (position + 1 < fotos.size()) {
					BtnNextPic.setEnabled(true);
				}
				if (position > 0) {
					BtnLastPic.setEnabled(true);
				}
				if (fotos.size() == 1) {
					BtnLastPic.setVisibility(View.INVISIBLE);
					BtnNextPic.setVisibility(View.INVISIBLE);
				} else {
					BtnLastPic.setVisibility(View.VISIBLE);
					BtnNextPic.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		ImageButton btnGridView = (ImageButton) findViewById(R.id.BtnGridView);
		// The grid button is shown only for more than one cartoon; if fotos is still null its
		// layout visibility is left unchanged.
		if (fotos != null) {
			if (fotos.size() > 1) {
				btnGridView.setVisibility(View.VISIBLE);
			} else {
				btnGridView.setVisibility(View.INVISIBLE);
			}
		}

		btnGridView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the preview URLs to the grid view with request code 0, so the chosen
				// position comes back through onActivityResult.
				if (prevfotos != null) {
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("fotos", prevfotos);
					bundle.putString("PGTitle", PGTitle);
					Intent newIntent = new Intent(Carton.this,
							PhotoGridView.class);
					newIntent.putExtras(bundle);
					startActivityForResult(newIntent, 0);
				}

			}
		});

		ImageButton btnInfo = (ImageButton) findViewById(R.id.BtnPhotoInfo);

		btnInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both animations scale about the point (25, 25) in the caption's own pixels;
				// growing takes 500 ms and shrinking 1000 ms.
				Animation grow = new ScaleAnimation(0, 1, 0, 1, 25, 25);
				grow.setDuration(500);
				Animation shrink = new ScaleAnimation(1, 0, 1, 0, 25, 25);
				shrink.setDuration(1000);

				if (FootVisible == View.VISIBLE) {
					FootVisible = View.INVISIBLE;
					Tfoot.setAnimation(shrink);
				} else if (FootVisible == View.INVISIBLE) {
					FootVisible = View.VISIBLE;
					Tfoot.setAnimation(grow);
				}

				Tfoot.setVisibility(FootVisible);

			}
		});

		BtnLastPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No lower-bound check is done here because the selection listener disables this
				// button at position 0.
				PicPos = g.getSelectedItemPosition() - 1;
				g.setSelection(PicPos);

			}
		});

		BtnNextPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PicPos = g.getSelectedItemPosition() + 1;
				// Clamps at the last index, e.g. with 4 cartoons a press at position 3 stays at 3.
				if (PicPos >= fotos.size()) {
					PicPos = g.getSelectedItemPosition();
				}
				g.setSelection(PicPos);

			}
		});

		// Created last in setScreen; LoadThreadtoSaveImage reads and appends to it, so it must
		// exist before the adapter asks for views.
		PicsToDownload = new ArrayList<String>();
	}

	/**
	 * Makes sure grTemp exists under external storage and, only if imagead.jpg is not cached yet,
	 * fetches URLBackAd into it on a new thread. A directory failure is logged and the method
	 * carries on.
	 */
	public void DonwloadAd() {

		String fs = "/grTemp/";
		try {
			Carton.createDirectory(fs);
		} catch (IOException ioe) {
			Log.v("******EXCEPTION ",
					"Failed to create directory  " + fs
							+ " for an unknown reason." + ioe.getMessage());
		}

		File imageFileAd = new File("/sdcard/grTemp/imagead.jpg");
		if (imageFileAd.exists()) {
			PBPhoto.setVisibility(View.INVISIBLE);
		} else {
			new Thread(new Runnable() {
				public void run() {
					PBPhoto.setVisibility(View.VISIBLE);
					imagead = ImageOperations(mContext, URLBackAd,
							"imagead.jpg");
				}
			}).start();
		}
	}

	/**
	 * Appends directoryPath to the external storage root, e.g. "/grTemp/" gives "<root>/grTemp/".
	 * It creates missing parents and returns the existing directory unchanged; an IOException is
	 * thrown only when mkdirs fails.
	 */
	public static File createDirectory(String directoryPath) throws IOException {
		String cacheLocation = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + directoryPath;
		File dir = new File(cacheLocation);
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				throw new IOException("Failed to create directory '"
						+ cacheLocation + "' for an unknown reason.");
			}
		}
		return dir;
	}

	/**
	 * PhotoZoom and PhotoGridView both use request code 0. On RESULT_OK with data, the gallery
	 * jumps to newPicPos and force2Load is set; absent extras read as 0 and false.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle extras;
		switch (requestCode) {
		case (0): {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					extras = data.getExtras();
					PicPos = extras.getInt("newPicPos");
					force2Load = extras.getBoolean("force2Load");
					g.setSelection(PicPos);
				}
			}
			break;
		}
		}
	}

	// here is where you load an image view.
	public void LoadThreadtoSaveImage(ImageView imageView, int position) {
		// image view was on screen, spawn new thread to load useful
		// image data.
		Boolean DownloadPic = true;
		// Positions are compared as strings, so "3" blocks a second task for position 3. Entries
		// are never removed here, so a position is queued at most once until setScreen recreates
		// the list.
		int Pics = PicsToDownload.size();
		String Sposition = String.valueOf(position);
		if (!PicsToDownload.isEmpty() || Pics > 0) {
			for (int k = 0; k < Pics; k++) {
				if (PicsToDownload.get(k).equals(Sposition)) {
					DownloadPic = false;
				}
			}
		}

		if (DownloadPic) {
			PicsToDownload.add(Sposition);
			try {
				// The view's tag is set to the cartoon's full URL before the view is passed as the
				// task's only argument.
				imageView.setTag(fotos.get(position));
				Log.v("***FOTOGALERIA LoadThreadtoSaveImage Image",
						"Creating Thread for " + position + ",  " + imageView);
				// If the executor refuses the task, the exception is swallowed and the position
				// stays recorded in PicsToDownload.
				new ImageBmpLazyDownload().execute(imageView);
			} catch (final RejectedExecutionException Rexc) {

			}
		} else {
			Log.v("***FOTOGALERIA LoadThreadtoSaveImage",
					"Currently savin Thread " + position + ",  " + imageView);
		}
	}

	/**
	 * Hashes the string's bytes in the platform default charset with MD5 and appends each byte via
	 * Integer.toHexString, which adds no leading zero. For example, byte 0x0A adds "a" and 0xFF
	 * adds "ff", so names can be shorter than 32 characters. These strings name the cache files;
	 * an empty string is returned if MD5 is unavailable.
	 */
	public String JOCmd5(String JOCtext) {
		MessageDigest mdEnc;
		try {
			mdEnc = MessageDigest.getInstance("MD5");
			mdEnc.update(JOCtext.getBytes());
			byte[] md5Bytes = mdEnc.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < md5Bytes.length; i++) {
				hexString.append(Integer.toHexString(0xFF & md5Bytes[i]));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Gallery adapter whose items are cartoon positions; views come from the file cache or the
	 * placeholder image.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		int mGalleryItemBackground;

		public ImageAdapter(Context c) {
			mContext = c;
			// Takes the resource id at index 2 of R.styleable.Theme as the item background, 0 when
			// unset; the TypedArray is recycled right after.
			TypedArray attr = obtainStyledAttributes(R.styleable.Theme);
			mGalleryItemBackground = attr.getResourceId(2, 0);
			attr.recycle();
		}

		public int getCount() {
			// Reports 0 items while fotos is still null, so an empty gallery is shown if parsing
			// produced nothing.
			return fotos != null ? fotos.size() : 0;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			try {

				ImageView i = new ImageView(mContext);
				PBPhoto.setVisibility(View.VISIBLE);

				// Cache file name is the MD5 hex of the cartoon URL plus ".jpg".
				String fotoname = JOCmd5(fotos.get(position)) + ".jpg";
				// The predecessor index is clamped, so position 0 checks its own file as the
				// "previous" one.
				int lastpostion = position - 1;
				if (lastpostion < 0) {
					lastpostion = 0;
				}
				String lastLoadedfoto = JOCmd5(fotos.get(lastpostion)) + ".jpg";
				File lastimageFile = new File("/sdcard/grTemp/"
						+ lastLoadedfoto);

				String prevfoto = JOCmd5(prevfotos.get(position)) + ".jpg";
				File prevfile = new File("/sdcard/grTemp/" + prevfoto);
				// A recycled view is reused instead of the freshly built one.
				if (convertView != null) {
					i = (ImageView) convertView;
				} else {
					i = new ImageView(mContext);
				}

				i.setKeepScreenOn(true);
				i.setScaleType(ImageView.ScaleType.FIT_CENTER);
				i.setBackgroundResource(mGalleryItemBackground);

				File imageFileAd = new File("/sdcard/grTemp/imagead.jpg");
				File imageFile = new File("/sdcard/grTemp/" + fotoname);
				// Because a missing file also has length 0, this branch covers every uncached or
				// empty cartoon. The else branch is therefore reached only for a cached, non-empty
				// file.
				if ((imageFileAd.exists() && !imageFile.exists())
						|| imageFile.length() == 0) {
					Bitmap bitmapAdv = BitmapFactory
							.decodeFile("/sdcard/grTemp/imagead.jpg");
					BitmapDrawable drawableAdv = new BitmapDrawable(bitmapAdv);
					i.setImageDrawable(drawableAdv);

					// Downloads run in order. Position 0, or a forced load, starts at once; any
					// other position starts only once its predecessor is cached. For example,
					// jumping straight to position 3 with 2 uncached shows only the placeholder.
					if (position == 0 || force2Load) {
						LoadThreadtoSaveImage(i, position);
					} else if (lastimageFile.exists() || force2Load) {
						LoadThreadtoSaveImage(i, position);
					}
					// Clearing the flag limits a forced load to the first view requested after it
					// was set.
					force2Load = false;
				} else if (imageFile.exists()) {
					PBPhoto.setVisibility(View.INVISIBLE);
					Bitmap bitmap = BitmapFactory
							.decodeFile("/sdcard/grTemp/" + fotoname);
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					i.setScaleType(ImageView.ScaleType.FIT_CENTER);
					i.setImageDrawable(drawable);
				}
				return i;
			} catch (Exception ex) {
				Log.v("***CARTOON HTTPDOWNLOAD EXCEPTION", ex.getMessage()
						+ "\n" + ex.getCause());
			}
			return null;
		}

	}

	/**
	 * Fetches the drawable directly from the URL on the calling thread the first time a position
	 * is asked for, then returns the stored view. Imageviews must already hold a slot for the
	 * position.
	 */
	public View getView_OLD(int position, View convertView, ViewGroup parent) {

		ImageView i = new ImageView(mContext);

		ImageView result = Imageviews.get(position);

		if (result == null) {

			Drawable image = ImageOperationsDraw(mContext, fotos.get(position),
					"image.jpg");
			i.setKeepScreenOn(true);
			i.setScaleType(ImageView.ScaleType.FIT_CENTER);
			i.setImageDrawable(image);
			Imageviews.set(position, i);
			result = i;
		}
		return result;
	}

	/**
	 * Issues a GET that follows redirects and returns the body stream only for HTTP 200, or null
	 * for any other status. A non-HTTP URL or any failure while connecting surfaces as
	 * IOException; a MalformedURLException from new URL is also an IOException.
	 */
	private InputStream OpenHttpConnection(String urlString)
			throws IOException {
		InputStream in = null;
		int response = -1;

		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();
		if (!(conn instanceof HttpURLConnection)) {
			throw new IOException("Not an HTTP connection");
		}
		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			}
		} catch (Exception ex) {
			Log.v("***FOTOGALERIA HTTPDOWNLOAD EXCEPTION", ex.getMessage()
					+ "\n" + ex.getCause());
			throw new IOException("Error connecting");
		}
		return in;
	}

	private void DownloadXMLCartoons(String url, int param) {
		try {
			InputStream in = OpenHttpConnection(url);
			// OpenHttpConnection gives null for an answer other than 200
			if (in == null) {
				throw new IOException("HTTP answer not 200");
			}
			Document doc = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Keep external entities out of the downloaded feed
			dbf.setExpandEntityReferences(false);
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				Log.v("***DownloadXMLPhotoGallery HTTPDOWNLOAD ParserConfigurationException",
						e.getMessage() + "\n" + e.getCause());
			}
			DocumentBuilder db;
			try {
				db = dbf.newDocumentBuilder();
				doc = db.parse(in);
			} catch (ParserConfigurationException e) {
				Log.v("***DownloadXMLPhotoGallery HTTPDOWNLOAD ParserConfigurationException",
						e.getMessage() + "\n" + e.getCause());
			} catch (SAXException e) {
				Log.v("***DownloadXMLPhotoGallery HTTPDOWNLOAD SAXException",
						e.getMessage() + "\n" + e.getCause());
			}
			if (doc == null) {
				throw new IOException("Unreadable XML");
			}
			doc.getDocumentElement().normalize();
			// Rebuilt on each parse, with one null added per carton, so it stays the same length
			// as fotos.
			Imageviews = new ArrayList<ImageView>();

			// Every cartonista element in document order; only the one at index param is read,
			// e.g. param 2 reads the third. If param is out of range the lists keep their old
			// values, which are null on first run.
			NodeList itemNodes = doc.getElementsByTagName("cartonista");
			for (int i = 0; i < itemNodes.getLength(); i++) {
				Node itemNode = itemNodes.item(i);

				if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
					if (i == param) {

						Element itemElement = (Element) itemNode;

						String mCartonistaNombre = itemElement
								.getAttribute("nombre");

						NodeList cartonesNodes = itemElement
								.getElementsByTagName("carton");
						// The three lists are replaced together and grow by one entry per carton
						// element, keeping their indexes aligned.
						prevfotos = new ArrayList<String>(
								cartonesNodes.getLength());
						fotos = new ArrayList<String>(cartonesNodes.getLength());
						pies = new ArrayList<String>(cartonesNodes.getLength());
						Log.i("*** urlNodes ", ""
								+ +cartonesNodes.getLength());
						for (int j = 0; j < cartonesNodes.getLength(); j++) {
							Node cartonNode = cartonesNodes.item(j);
							if (cartonNode.getNodeType() == Node.ELEMENT_NODE) {
								String strFotos = Utils.dameValor(cartonNode, "url");
								String strprevFotos = Utils.dameValor(cartonNode, "prev");
								String strDate = Utils.dameValorAtributo(cartonesNodes.item(j), "fecha");

								Log.i("*** strFotos ", strFotos + "");
								Log.i("*** strprevFotos ", strprevFotos + "");
								Log.i("*** strDate ", strDate + "");

								// The feed date is read as yyyy-MM-dd in UTC and rewritten as "d
								// MMMM yyyy" in UTC too, so the day stays the feed's. If parsing
								// fails, the raw text is passed on unchanged.
								DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
								inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
								DateFormat outputFormat = new SimpleDateFormat("d MMMM yyyy");
								outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
								Date date = null;
								try {
									date = inputFormat.parse(strDate);
									strDate = outputFormat.format(date);
								} catch (ParseException e) {
									e.printStackTrace();
								}

								pies.add(Utils.getSpanishMonth(strDate));
								prevfotos.add(strprevFotos);
								fotos.add(strFotos);
								Imageviews.add(null);
							}

						}

						Log.v("*** Descarga Cartones", "***");
						// Setting i to the length ends the outer loop once the chosen cartonista
						// is read.
						i = itemNodes.getLength();
					}

				}
			}

		}

		catch (IOException ex) {
			Log.v("***DownloadXMLPhotoGallery HTTPDOWNLOAD IOException",
					ex.getMessage() + "\n" + ex.getCause());
			// Any network or read failure, an answer other than 200 or unreadable XML ends the
			// activity. This runs in doInBackground, so the toast and finish go to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Quit();
				}
			});
		}

	}

	/**
	 * Shows a long toast on the application context and finishes the activity; DownloadXMLCartoons
	 * calls it through runOnUiThread.
	 */
	protected void Quit() {
		Toast.makeText(
				getApplicationContext(),
				"No se pudo contactar el servidor...\n\nRevise que su conexiÃ³n sea correcta.",
				Toast.LENGTH_LONG).show();
		super.finish();
		return;
	}

	/**
	 * Creates the cache file under grTemp and marks it for deletion when the VM exits. It reads
	 * the URL's content as a stream, decodes it, and re-encodes it as JPEG quality 60 into the
	 * file. It returns the decoded bitmap, or null on a URL or I/O error.
	 */
	private Bitmap ImageOperations(Context ctx, String url, String saveFilename) {
		Bitmap bitmap = null;
		try {
			String filepath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/grTemp/";

			File cacheFile = new File(filepath + saveFilename);
			cacheFile.deleteOnExit();
			cacheFile.createNewFile();

			FileOutputStream fos = new FileOutputStream(cacheFile);

			InputStream is = (InputStream) this.fetch(url);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8;
			bitmap = BitmapFactory.decodeStream(is);

			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);

			fos.flush();
			fos.close();

		} catch (MalformedURLException e) {
			Log.v("***EXCEPTION MalformedURLException ::", e.getMessage()
					+ "\n" + e.getCause());
			bitmap = null;
		} catch (IOException e) {
			Log.v("***EXCEPTION IOException::", e.getMessage() + "\n"
					+ e.getCause());
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Builds a Drawable straight from the URL's content stream without touching the cache; returns
	 * null when the URL is malformed or reading fails.
	 */
	private Drawable ImageOperationsDraw(Context ctx, String url,
			String saveFilename) {
		Drawable drawable = null;
		try {
			InputStream is = (InputStream) this.fetch(url);
			drawable = Drawable.createFromStream(is, "src");

		} catch (MalformedURLException e) {
			Log.v("***EXCEPTION MalformedURLException ::", e.getMessage()
					+ "\n" + e.getCause());
		} catch (IOException e) {
			Log.v("***EXCEPTION IOException::", e.getMessage() + "\n"
					+ e.getCause());
		}
		return drawable;
	}

	/**
	 * URL.getContent returns an object chosen by the URL's content handler; the callers above cast
	 * it to InputStream.
	 */
	public Object fetch(String address) throws MalformedURLException,
			IOException {
		URL url = new URL(address);
		return url.getContent();
	}

	// ###################################################
	// ##################### PubliXML ###################
	// ###################################################
	private String DownloadXMLAd(String url, String AdvTAG) {
		// Returns the text of the first AdvTAG element inside each root element, so with several
		// roots the last one wins. It returns "" when that element has no child, or on an
		// IOException.
		String strAd = "";
		try {
			InputStream in = OpenHttpConnection(url);
			Document doc = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Keep external entities out of the downloaded feed
			dbf.setExpandEntityReferences(false);
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				Log.v("***DownloadXMLAd HTTPDOWNLOAD ParserConfigurationException",
						e.getMessage() + "\n" + e.getCause());
			}
			DocumentBuilder db;
			try {
				db = dbf.newDocumentBuilder();
				doc = db.parse(in);
			} catch (ParserConfigurationException e) {
				Log.v("***DownloadXMLAd HTTPDOWNLOAD ParserConfigurationException",
						e.getMessage() + "\n" + e.getCause());
			} catch (SAXException e) {
				Log.v("***DownloadXMLAd HTTPDOWNLOAD SAXException",
						e.getMessage() + "\n" + e.getCause());
			}
			doc.getDocumentElement().normalize();
			NodeList itemNodes = doc.getElementsByTagName("root");
			for (int i = 0; i < itemNodes.getLength(); i++) {
				Node itemNode = itemNodes.item(i);

				if (itemNode.getNodeType() == Node.ELEMENT_NODE) {

					Element itemElement = (Element) itemNode;

					NodeList prevurlNodes = itemElement
							.getElementsByTagName(AdvTAG);

					Element prevurlElement = (Element) prevurlNodes.item(0);

					NodeList txtprevurlNodes = prevurlElement.getChildNodes();
					if (txtprevurlNodes.item(0) == null) {
						strAd = "";
					} else {
						strAd = txtprevurlNodes.item(0).getNodeValue();
					}

				}
			}

		} catch (IOException ex) {
			Log.v("*** DownloadXMLAd IOException HTTPDOWNLOAD IOException",
					ex.getMessage() + "\n" + ex.getCause());
		}
		return strAd;
	}

	private class DownloadAsync extends AsyncTask<String, Void, Void> {

		private String url;
		private int param;

		/**
		 * The URL and cartonista index come from the constructor; the varargs passed to execute
		 * are ignored.
		 */
		public DownloadAsync(String url, int param) {
			super();
			this.url = url;
			this.param = param;
		}

		@Override
		protected void onPostExecute(Void obj) {
			setScreen();
		}

		@Override
		protected Void doInBackground(String... arg) {
			DownloadXMLCartoons(url, param);
			return null;
		}

	}

}
