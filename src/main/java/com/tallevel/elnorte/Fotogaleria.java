/*
 * Shows a swipeable photo gallery with a caption for each photo. It keeps three parallel lists:
 * full-size photo URLs, thumbnail URLs and captions. For articles these lists come straight from
 * the launching bundle. For the two gallery types an AsyncTask downloads and parses an XML feed
 * first, and setScreen runs only after the lists exist. setScreen attaches ImageAdapter and wires
 * the buttons. The adapter looks for each photo on external storage under grTemp, named by the MD5
 * of its URL, and shows the cached ad image while a missing photo is fetched. Zoom and grid
 * screens are opened for a result, and the position they return reselects a photo.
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Fotogaleria extends Activity {
	// Declare variables
	public String PGType;
	private String PGTitle;
	/**
	 * Full-size photo URLs. The same index in prevfotos and pies gives that photo's thumbnail URL
	 * and caption. The gallery, its buttons and the adapter all index the three lists by one
	 * shared position.
	 */
	ArrayList<String> fotos;
	ArrayList<String> pies;
	ArrayList<String> prevfotos;
	ArrayList<String> titulo;
	String Titulos = "";
	/**
	 * Target position for the gallery, set by the previous/next buttons and by the value returned
	 * from PhotoZoom or PhotoGridView.
	 */
	int PicPos;
	/**
	 * Set from an activity result; the next getView that finds its photo uncached starts a
	 * download without waiting for the previous photo, then clears this flag.
	 */
	private boolean force2Load;
	private Bundle bundle;
	private int index;
	Gallery g;
	/**
	 * Caption visibility chosen with the info button; the long-press handler reads it to decide
	 * whether the caption returns when the toolbar is shown again.
	 */
	int FootVisible = View.INVISIBLE;
	/**
	 * Address that DonwloadAd fetches and caches as grTemp/imagead.jpg; getView uses that file as
	 * the placeholder.
	 */
	public String URLBackAd;
	private Context mContext;

	private Bitmap myBitmap;
	private Bitmap imagead;
	private Bitmap imagearticle;
	private ProgressBar PBPhoto;
	private float OlddistanceX;
	private float OlddistanceY;
	private GestureDetector gestureScanner;

	private int CatId;

	/**
	 * Logs native heap usage and Java runtime memory in megabytes (bytes divided by 1048576),
	 * tagged with the given class name, then asks for garbage collection.
	 */
	public static void logHeap(Class clazz) {
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize())
				/ new Double((1048576));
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
		Log.d("**logHEAP**",
				"debug.memory: allocated: "
						+ df.format(new Double(Runtime.getRuntime()
								.totalMemory() / 1048576))
						+ "MB of "
						+ df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576))
						+ "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576)) + "MB free)");
		
		System.gc();
		System.gc();
	}
	
	/**
	 * Time in milliseconds of the last gallery tap; -1 means no pending first tap, so the next tap
	 * cannot count as a double tap.
	 */
	private long lastTouchTime = -1;
	private TextView tv;

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {		

		// Shows a hint about double tapping and logs memory before reading the bundle.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainphoto);
		
		Toast.makeText(
				this,
				"doble click sobre la foto para aumentar.", 
				Toast.LENGTH_LONG
			).show();		
		
  		logHeap(this.getClass());

		PBPhoto = (ProgressBar) findViewById(R.id.ProgressBarPhoto);
		// Retrieve data retained across a configuration change, or from the launching intent
		bundle = (Bundle) getLastNonConfigurationInstance();		
		// A bundle kept across a configuration change wins; otherwise the launch intent's extras
		// are used, so either source must hold PGType and PGTitle.
		if (bundle == null) {		 
			Intent i = getIntent();
			bundle = i.getExtras();			 
		}
		// Get data from bundle
		PGType = bundle.getString("PGType");
		PGTitle = bundle.getString("PGTitle");
		setTitle(PGTitle);

		// Type is matched by substring and in this order. A PGType containing both "article" and
		// "photogallery" takes the article branch.
		if (PGType.indexOf("article") >= 0) {
			fotos = bundle.getStringArrayList("fotos");
			prevfotos = bundle.getStringArrayList("prevfotos");
			pies = bundle.getStringArrayList("piesfotos");
		} else if (PGType.indexOf("photogallery") >= 0) {
			if ((fotos == null || prevfotos == null || pies == null)) {
				// GALLERY_ID selects which nota element of the feed is shown; DownloadAsync passes
				// it on as the index.
				int GalleryId = bundle.getInt("GALLERY_ID");
				new DownloadAsync(getResources().getString(R.string.path_fotos),
						GalleryId).execute();
			} else {
				fotos = bundle.getStringArrayList("fotos");
				prevfotos = bundle.getStringArrayList("prevfotos");
				pies = bundle.getStringArrayList("piesfotos");
			}

		} else if (PGType.indexOf("faphotog") >= 0) {
			// The feed URL is path_prenoticias followed by the category id and ".xml". For CatId 7
			// the URL ends in "7.xml", and index picks the nota inside it.
			CatId = bundle.getInt("CatId");			
			index = bundle.getInt("index");
			new DownloadAsync(getResources().getString(
					R.string.path_prenoticias)
					+ CatId + ".xml", index).execute();
		}

		// Only the article path has lists at this point; the download paths call setScreen from
		// onPostExecute once parsing has finished.
		if (fotos != null && prevfotos != null && pies != null) {
			setScreen();
		}
	}

	/**
	 * Binds the gallery to the photo lists and wires the tap, long-press, selection and button
	 * handlers. It must run on the UI thread after fotos, prevfotos and pies are filled.
	 */
	private void setScreen() {
		final TextView Tfoot = (TextView) findViewById(R.id.titlephoto);
		final ImageButton BtnLastPic = (ImageButton) findViewById(R.id.BtnLastPic);
		final ImageButton BtnNextPic = (ImageButton) findViewById(R.id.BtnNextPic);
		final RelativeLayout tools_gallery = (RelativeLayout) findViewById(R.id.tools_gallery);

		g = (Gallery) findViewById(R.id.gallery);
		g.setAdapter(new ImageAdapter(this));
		// Long press toggles the toolbar. The caption appears with the toolbar only if the info
		// button left it visible, and hides with the toolbar.
		g.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {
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
				// Returning false leaves the press unconsumed.
				return false;
			}
		});

		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				long thisTime = System.currentTimeMillis();

				// Two taps less than 300 ms apart open the zoom. Taps at 1000 and 1250 ms give
				// 250, a double tap; taps at 1000 and 1400 ms give 400, so the second becomes the
				// new first tap.
				if (thisTime - lastTouchTime < 300) {
					// Double tap
					Bundle bundle = new Bundle();
					// Uses the gallery's selected item, not the tapped position, to pick the URL
					// for PhotoZoom.
					bundle.putString("URLPhoto", fotos.get(g
							.getSelectedItemPosition()));
					Intent newIntent = new Intent(Fotogaleria.this,
							PhotoZoom.class);
					newIntent.putExtras(bundle);
					startActivityForResult(newIntent, 0);

					// Reset so a third quick tap starts a new pair instead of opening the zoom
					// again.
					lastTouchTime = -1;
				} else {
					// Too slow :)
					lastTouchTime = thisTime;
				}
			}
		});

		g.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View v, int position,
					long id) {
				// Shows the caption with the same index as the newly selected photo.
				Tfoot.setText(pies.get(position));

				// Buttons are enabled by position. With 3 photos, position 0 disables previous and
				// enables next, position 2 does the reverse, and position 1 enables both.
				if (position + 1 == fotos.size()) {
					BtnNextPic.setEnabled(false);
				}
				if (position == 0) {
					BtnLastPic.setEnabled(false);
				}
				if ((position + 1) < fotos.size()) {
					BtnNextPic.setEnabled(true);
				}
				if (position > 0) {
					BtnLastPic.setEnabled(true);
				}
				// A single photo hides both arrow buttons instead of just disabling them.
				if (fotos.size() == 1) {
					BtnLastPic.setVisibility(View.INVISIBLE);
					BtnNextPic.setVisibility(View.INVISIBLE);
				} else {
					BtnLastPic.setVisibility(View.VISIBLE);
					BtnNextPic.setVisibility(View.VISIBLE);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		ImageButton btnGridView = (ImageButton) findViewById(R.id.BtnGridView);
		// The grid button is shown only when there is more than one photo.
		if (fotos != null) {
			if (fotos.size() > 1) {
				btnGridView.setVisibility(View.VISIBLE);
			} else {
				btnGridView.setVisibility(View.INVISIBLE);
			}
		}
		btnGridView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The grid screen receives the thumbnail URLs, and its result comes back through
				// onActivityResult with request code 0.
				if (prevfotos != null) {
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("fotos", prevfotos);
					bundle.putString("PGTitle", PGTitle);
					Intent newIntent = new Intent(Fotogaleria.this,
							PhotoGridView.class);
					newIntent.putExtras(bundle);
					startActivityForResult(newIntent, 0);
				}
			}
		});

		ImageButton btnInfo = (ImageButton) findViewById(R.id.BtnPhotoInfo);
		btnInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both animations scale from the point (25, 25) in pixels. Growing takes 500 ms
				// and shrinking takes 1000 ms.
				Animation animationGrow = new ScaleAnimation(0.0f, 1.0f, 0.0f,
						1.0f, 25f, 25f);
				animationGrow.setDuration(500);
				Animation animationShrink = new ScaleAnimation(1.0f, 0.0f,
						1.0f, 0.0f, 25f, 25f);
				animationShrink.setDuration(1000);
				if (FootVisible == View.VISIBLE) {
					FootVisible = View.INVISIBLE;
					Tfoot.setAnimation(animationShrink);
				} else if (FootVisible == View.INVISIBLE) {
					FootVisible = View.VISIBLE;
					Tfoot.setAnimation(animationGrow);
				}
				// The new state is applied after the animation is attached.
				Tfoot.setVisibility(FootVisible);

			}
		});

		BtnLastPic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No lower bound check here; the selection listener disables this button at
				// position 0.
				PicPos = g.getSelectedItemPosition() - 1;
				g.setSelection(PicPos);
			}
		});

		BtnNextPic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PicPos = g.getSelectedItemPosition() + 1;
				// Moving past the last photo keeps the current selection.
				if (PicPos >= fotos.size()) {
					PicPos = g.getSelectedItemPosition();
				}
				g.setSelection(PicPos);
			}
		});
		// List of positions that already have a download started. LoadThreadtoSaveImage reads it,
		// so it must exist before the adapter builds views.
		PicsToDownload = new ArrayList<String>();
	}

	/**
	 * Makes sure the cache directory exists, then downloads URLBackAd into grTemp/imagead.jpg on a
	 * new thread unless that file is already there. A failure to create the directory is only
	 * logged.
	 */
	public void DonwloadAd() {

		/* To save the image */
		try {
			createDirectory("/grTemp/");
		} catch (IOException e) {
			Log.v("******EXCEPTION ",
					"Failed to create directory  /grTemp/ for an unknown reason."
							+ e.getMessage());
		}

		// The same fixed path that getView checks for the placeholder image.
		final File imageFileAd = new File("/sdcard/grTemp/imagead.jpg");
		if (imageFileAd.exists()) // If file exists, just Bind it
		{
			PBPhoto.setVisibility(View.INVISIBLE);
		} else // If image doesn't exists, get it from URL
		{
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
	 * Resolves the path under external storage, creating missing parent directories. It returns
	 * the directory if it exists or was created, and throws IOException if mkdirs fails.
	 */
	public static File createDirectory(String directoryPath) throws IOException {
		String mPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + directoryPath;
		File dir = new File(mPath);
		if (!dir.exists()) {
			if (dir.mkdirs()) {
				return dir;
			}
			throw new IOException(
					"Failed to create directory '"
							+ mPath
							+ "' for an unknown reason.");

		}
		return dir;
	}

	/**
	 * Request code 0 covers both PhotoZoom and PhotoGridView. A successful result carries the
	 * position to show and whether to force the next download.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK && data != null) {
				Bundle extras = data.getExtras();
				PicPos = extras.getInt("newPicPos");
				force2Load = extras.getBoolean("force2Load");
				// Reselecting makes the adapter build views again, and force2Load then affects the
				// next uncached photo.
				g.setSelection(PicPos);

			}
			break;

		default:
			break;
		}
	}

	ArrayList<String> PicsToDownload;
	ArrayList<String> imagen;
	ArrayList<String> resumen;

	/**
	 * Starts one ImageBmpLazyDownload per gallery position, with positions kept as strings in
	 * PicsToDownload. A position already in the list is only logged, so repeated getView calls for
	 * the same photo do not start duplicate tasks.
	 */
	public void LoadThreadtoSaveImage(ImageView i, int position) {
		Boolean DownloadPic = true;
		int Pics = PicsToDownload.size();
		String Sposition = String.valueOf(position);

		if (PicsToDownload.isEmpty()) {
		} else {
			if (Pics > 0) {
				for (int k = 0; k < Pics; k++) {
					// Every entry is compared, so a match anywhere in the list blocks the new
					// download.
					if (PicsToDownload.get(k).equals(Sposition)) {
						DownloadPic = false;
					} // Position is already being downloaded
				}
			}
		}
		if (DownloadPic) {
			// The position is recorded before the task starts, so a second call for it is blocked
			// right away.
			PicsToDownload.add(Sposition);
			try {
				// The view's tag carries the photo URL that the task receives with the view.
				i.setTag(fotos.get(position));
				Log.v("***FOTOGALERIA LoadThreadtoSaveImage",
						"Creating Thread for " + position + ",  " + i);
				new ImageBmpLazyDownload().execute(i);
			} catch (RejectedExecutionException e) {
			}
		} else {
			Log.v("***FOTOGALERIA LoadThreadtoSaveImage",
					"Currently savin Thread " + position + ",  " + i);
		}
	}

	/**
	 * Turns a URL into a cache file name: the MD5 of the string's bytes as hex. Bytes below 0x10
	 * give a single digit, for example 0x0A becomes "a", so names can be 16 to 32 characters long.
	 */
	public String JOCmd5(String input) {
		String md5 = "";

		try {
			// Create MessageDigest object for MD5
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Update input string in message digest
			digest.update(input.getBytes());
			// Converts message digest value in base 16 (hex)
			byte[] messageDigest = digest.digest();

			// Built from the 16 digest bytes in order.
			StringBuffer hexString = new StringBuffer();
			// Appends each byte as hex, without zero padding
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(Integer
						.toHexString(0xFF & messageDigest[i]));

			md5 = hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Empty if MD5 is unavailable, which would make every cache name just ".jpg".
		return md5;
	}

	/**
	 * Supplies one ImageView per photo, reading the outer activity's lists and cache files. Items
	 * are identified only by their position.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		int mGalleryItemBackground;

		public ImageAdapter(Context c) {
			mContext = c;
			// Takes the resource id at index 2 of the Theme styleable as each item's background,
			// or 0 if it is not set. The array is recycled once read.
			TypedArray a = obtainStyledAttributes(R.styleable.Theme);
			mGalleryItemBackground = a.getResourceId(2, 0);
			a.recycle();
		}

		/**
		 * An empty gallery is shown until the lists exist.
		 */
		public int getCount() {
			if (fotos != null) {
				return fotos.size();
			} else {
				return 0;
			}
		}

		/**
		 * Returns the position itself, which is also used as the stable id.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public int getViewTypeCount() {
			return 1;
		}

		public boolean hasStableIds() {
			return true;
		}

		public int getItemViewType(int position) {
			return 0;
		}

		/**
		 * Shows a cached photo if its file has data. Otherwise it shows the ad placeholder and may
		 * start a download. Any exception is logged and null is returned.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = null;

			try {
				i = new ImageView(mContext);
				PBPhoto.setVisibility(View.VISIBLE);

				// Cache names for the current photo, the previous one (position 0 uses itself) and
				// its thumbnail are derived from the URL hashes.
				String fotoname = JOCmd5(fotos.get(position)) + ".jpg";
				int lastpostion = position - 1;
				if (lastpostion < 0) {
					lastpostion = 0;
				}
				String lastLoadedfoto = JOCmd5(fotos.get(lastpostion)) + ".jpg";
				final File lastimageFile = new File("/sdcard/grTemp/"
						+ lastLoadedfoto);

				String prevfoto = JOCmd5(prevfotos.get(position)) + ".jpg";
				final File imageFilePrev = new File("/sdcard/grTemp/"
						+ prevfoto);

				if (convertView != null) {
					/* Reuse convertView if it's not null */
					i = ((ImageView) convertView);
				} else {
					/*
					 * Create a new ImageView it it's null.
					 */
					i = new ImageView(mContext);
				}

				i.setKeepScreenOn(true);

				i.setScaleType(ImageView.ScaleType.FIT_CENTER);

				i.setBackgroundResource(mGalleryItemBackground);

				File imageFileAd = new File("/sdcard/grTemp/imagead.jpg");
				final File imageFile = new File("/sdcard/grTemp/" + fotoname);
				// A missing file has length 0, so the first branch covers every missing or empty
				// cached photo, with or without an ad file. The ad check only matters when the
				// photo file has data.
				if (imageFileAd.exists() && !imageFile.exists()
						|| imageFile.length() == 0) {
					Bitmap bitmapAdv = BitmapFactory
							.decodeFile("/sdcard/grTemp/imagead.jpg");
					BitmapDrawable drawableAdv = new BitmapDrawable(bitmapAdv);
					i.setImageDrawable(drawableAdv);
					// Without a force, photos after the first wait until the previous photo is
					// cached, which loads the gallery in sequence. Position 0, or a forced load,
					// always starts a download.
					if (position != 0 && !force2Load) // last file exists then
														// load new file
					{
						if (lastimageFile.exists() || force2Load) {
							LoadThreadtoSaveImage(i, position);
						}
					}
					/*
					 * Load a new thread the first time the photogallery is
					 * shown
					 */
					else {
						LoadThreadtoSaveImage(i, position);
					}
					// The force applies to one uncached photo only.
					force2Load = false;
				} else if (imageFile.exists()) {

					// A complete cached file is decoded at full size from storage and the progress
					// bar is hidden.
					PBPhoto.setVisibility(View.INVISIBLE);

					Bitmap bitmap = BitmapFactory
							.decodeFile("/sdcard/grTemp/" + fotoname);
					Drawable drawable = new BitmapDrawable(bitmap);
					// Bind Image with the cached bitmap
					i.setScaleType(ImageView.ScaleType.FIT_CENTER);
					i.setImageDrawable(drawable);
				}
			}

			catch (Exception e) {
				// Logs the message and its cause; the gallery then gets null for this position.
				Log.v("***PHOTOGALLERY HTTPDOWNLOAD EXCEPTION", e.getMessage()
						+ "\n" + e.getCause());
				return null;
			}
			return i;
		}
	}

	/**
	 * Keeps one view per position in Imageviews and fetches the drawable straight from the photo
	 * URL the first time. Imageviews must already hold one slot per photo.
	 */
	public View getView_OLD(int position, View convertView, ViewGroup parent) {
		Drawable image = null;
		ImageView i = new ImageView(mContext);

		/* Try to recycle an existing View to save Memory */
		ImageView recycled = Imageviews.get(position);

		if (recycled == null) {

			image = ImageOperationsDraw(mContext, fotos.get(position),
					"image.jpg");

			i.setKeepScreenOn(true);
			i.setScaleType(ImageView.ScaleType.FIT_CENTER);
			i.setImageDrawable(image);
			// Stores the view in the slot that DownloadXMLPhotoGallery filled with null for this
			// photo.
			Imageviews.set(position, i);
			recycled = i;

		}
		return recycled;
	}

	@SuppressWarnings("rawtypes")
	List<ImageView> Imageviews = null;
	@SuppressWarnings("rawtypes")
	List<String> ImageStored = null;

	// ===========================================================
	// Methods
	// ===========================================================
	public Object fetch(String address) throws MalformedURLException,
			IOException {
		// The content object depends on the response type; callers here cast it to InputStream for
		// image data.
		URL url = new URL(address);
		return url.getContent();
	}

	/**
	 * Opens a GET with redirects followed. It returns the body stream for 200, null for any other
	 * status, and throws IOException for non-HTTP URLs or connection failures.
	 */
	private InputStream OpenHttpConnection(String urlString)
			throws IOException {
		InputStream in = null;
		int response = -1;

		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();

		// Checked before connecting, so a non-HTTP URL fails without touching the network.
		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");

			// Connect
			httpConn.connect();

			response = httpConn.getResponseCode();

			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			}
		} catch (Exception ex) {
			Log.v("***FOTOGALERIA HTTPDOWNLOAD EXCEPTION", ex.getMessage()
					+ "\n" + ex.getCause());
			// The cause is logged above; callers only see this generic message.
			throw new IOException("Error connecting");
		}
		return in;
	}

	/**
	 * Downloads the feed and fills the three lists from the nota element whose index among all
	 * nota elements equals Gallery. For Gallery 2 the third nota is read, and each of its foto
	 * elements adds one thumbnail URL, one photo URL and one caption.
	 */
	private void DownloadXMLPhotoGallery(String URL, int Gallery) {

		try {
			InputStream in = null;
			in = OpenHttpConnection(URL);
			// OpenHttpConnection gives null for an answer other than 200
			if (in == null)
				throw new IOException("HTTP answer not 200");

			Document doc = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Refuse DOCTYPE declarations so no external entities are resolved
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(in);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			// Parse errors are only printed above, so a null document is how they reach the catch
			// below.
			if (doc == null)
				throw new IOException("Unreadable XML");

			doc.getDocumentElement().normalize();
			// New lists replace any earlier ones. If no nota matches Gallery, fotos and prevfotos
			// stay empty.
			titulo = new ArrayList<String>();
			prevfotos = new ArrayList<String>();
			fotos = new ArrayList<String>();
			
			// One null slot per photo is added below, for getView_OLD's cache.
			Imageviews = new ArrayList<ImageView>();

			NodeList fotosNodes = doc.getElementsByTagName("nota");
			// With no nota at all, pies also gets an empty list, so setScreen finds three empty
			// lists.
			if (fotosNodes.getLength() == 0) {
				fotos = new ArrayList<String>(0);
				prevfotos = new ArrayList<String>(0);
				pies = new ArrayList<String>(0);
			}
			for (int i = 0; i < fotosNodes.getLength(); i++) {

				Node itemNode = fotosNodes.item(i);

				if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
					// The index counts every nota, so Gallery is zero-based over the whole feed.
					if (i == Gallery) {
						Node itemNodeFotos = fotosNodes.item(i);
						Element itemElementFotos = (Element) itemNodeFotos;
						NodeList fotoNodes = itemElementFotos
								.getElementsByTagName("foto");

						fotos = new ArrayList<String>(fotoNodes.getLength());
						prevfotos = new ArrayList<String>(fotoNodes.getLength());
						pies = new ArrayList<String>(fotoNodes.getLength());

						for (int j = 0; j < fotoNodes.getLength(); j++) {
							Node MainitemNode = fotoNodes.item(j);

							if (MainitemNode.getNodeType() == Node.ELEMENT_NODE) {
								Element itemElement = (Element) MainitemNode;

								NodeList prevFotoNodes = itemElement
										.getElementsByTagName("prevURL");
								Element prevFotoElement = (Element) prevFotoNodes
										.item(0);

								NodeList prevFNodes = prevFotoElement
										.getChildNodes();

								String strprevFotos;

								// An empty prevURL or fotoURL becomes a placeholder name built
								// from "noreadythumb_", the plaza string and ".png".
								if (prevFNodes.item(0) == null) {
									strprevFotos = "noreadythumb_"
											+ getResources().getString(
													R.string.plaza) + ".png";
								} else {
									strprevFotos = prevFNodes.item(0)
											.getNodeValue();
								}

								NodeList fotosurlNodes = itemElement
										.getElementsByTagName("fotoURL");
								Element fotoElement = (Element) fotosurlNodes
										.item(0);

								NodeList fotourlNodes = fotoElement
										.getChildNodes();

								String strFotos;

								if (fotourlNodes.item(0) == null) {
									strFotos = "noreadythumb_"
											+ getResources().getString(
													R.string.plaza) + ".png";
								} else {
									strFotos = fotourlNodes.item(0)
											.getNodeValue();
								}

								NodeList piesNodes = itemElement
										.getElementsByTagName("pie");
								Element pieElement = (Element) piesNodes
										.item(0);

								NodeList pieNodes = pieElement.getChildNodes();

								String strPies;

								if (pieNodes.item(0) == null) {
									strPies = "";
								} else {
									strPies = pieNodes.item(0).getNodeValue();
								}

								// All three lists grow together, which keeps their indexes
								// aligned.
								pies.add(strPies);
								prevfotos.add(strprevFotos);
								fotos.add(strFotos);
								Imageviews.add(null);

							}
						}
						// Ends the outer loop once the matching nota is read.
						i = fotosNodes.getLength();
					}
				}
			}
		} catch (IOException e) {
			Log.v("***DownloadXMLPhotoGallery HTTPDOWNLOAD IOException",
					e.getMessage() + "\n" + e.getCause());
			// Connection failures, answers other than 200 and unreadable XML end the activity with
			// a message, shown from the UI thread since this runs in doInBackground.
			runOnUiThread(new Runnable() {
				public void run() {
					// Quit shows a toast and finishes the activity, so it runs on the UI thread.
					Quit();
				}
			});
		}
	}

	/**
	 * Shows the connection-failure message, then finishes the activity.
	 */
	protected void Quit() {
		Toast.makeText(
				getApplicationContext(),
				"No se pudo contactar el servidor...\n\nRevise que su conexión sea correcta.",
				Toast.LENGTH_LONG).show();
		super.finish();
	}

	/**
	 * Downloads an image, decodes it at full size and stores it as JPEG at quality 60 in grTemp
	 * under saveFilename. It returns the bitmap, or null on a URL or I/O failure.
	 */
	private Bitmap ImageOperations(Context ctx, String url, String saveFilename) {
		Bitmap bitmap = null;

		try {
			String filepath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/grTemp/";

			File cacheFile = new File(filepath + saveFilename);
			// The file is marked for deletion when the virtual machine exits, then created empty
			// before writing.
			cacheFile.deleteOnExit();
			cacheFile.createNewFile();

			FileOutputStream fos = new FileOutputStream(cacheFile);

			InputStream is = (InputStream) this.fetch(url);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8;
			bitmap = BitmapFactory.decodeStream(is);
			// The stored file is a re-encoded copy, not the downloaded bytes.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
			fos.flush();
			fos.close();

		} catch (MalformedURLException e) {
			Log.v("***EXCEPTION MalformedURLException ::", e.getMessage()
					+ "\n" + e.getCause());
			bitmap = null;
		} catch (IOException e) {
			Log.v("***EXCEPTION IOException::",
					e.getMessage() + "\n" + e.getCause());
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Decodes a drawable directly from the URL's stream. It returns null if the URL is malformed
	 * or reading fails.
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
			Log.v("***EXCEPTION IOException::",
					e.getMessage() + "\n" + e.getCause());
		}
		return drawable;
	}

	// DOWNLOAD XML ----------------------------------------------
	private String DownloadXMLAd(String URL, String AdvTAG) {
		// Returns the text of the first AdvTAG element inside a root element. With several root
		// elements the last one wins, and the result is "" when the tag is empty or an IOException
		// occurs.
		InputStream in = null;
		String strAd = "";

		try {
			in = OpenHttpConnection(URL);

			Document doc = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Refuse DOCTYPE declarations so no external entities are resolved
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(in);
			} catch (ParserConfigurationException e) {
				Log.v("***DownloadXMLAd HTTPDOWNLOAD ParserConfigurationException",
						e.getMessage() + "\n" + e.getCause());
			} catch (SAXException e) {
				Log.v("***DownloadXMLAd HTTPDOWNLOAD SAXException",
						e.getMessage() + "\n" + e.getCause());
			}

			doc.getDocumentElement().normalize();

			// ---retrieve all the <root> nodes---
			NodeList itemNodes = doc.getElementsByTagName("root");
			// Each root element overwrites strAd, so only the last one's value is returned.
			for (int i = 0; i < itemNodes.getLength(); i++) {
				Node itemNode = itemNodes.item(i);
				if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
					// --convert the item node to an element--
					Element itemElement = (Element) itemNode;

					// ---get the element named by AdvTAG---
					Element prevurlElement = (Element) itemElement
							.getElementsByTagName(AdvTAG).item(0);

					NodeList txtprevurlNodes = prevurlElement.getChildNodes();
					// ---keep its text value---
					if (txtprevurlNodes.item(0) == null) {
						strAd = "";
					} else {
						strAd = txtprevurlNodes.item(0).getNodeValue();
					}
				}
			}
		} catch (IOException e) {
			Log.v("*** DownloadXMLAd IOException HTTPDOWNLOAD IOException",
					e.getMessage() + "\n" + e.getCause());
		}
		return strAd;
	}

	/**
	 * Runs DownloadXMLPhotoGallery off the UI thread with the given feed URL and index, then
	 * builds the screen on the UI thread.
	 */
	private class DownloadAsync extends AsyncTask<String, Void, Void> {
		private String url;
		private int param;

		public DownloadAsync(String url, int param) {
			this.url = url;
			this.param = param;
		}

		@Override
		protected void onPostExecute(Void obj) {
			// Runs only after doInBackground has returned, so the lists have been assigned before
			// setScreen reads them.
			setScreen();
		}

		@Override
		protected Void doInBackground(String... params) {
			// The task's execute arguments are not used; the URL and index come from the
			// constructor.
			DownloadXMLPhotoGallery(url, param);
			return null;
		}
	}
}
