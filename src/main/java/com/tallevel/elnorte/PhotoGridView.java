/*
 * Shows a grid of thumbnails for the photo addresses passed as "fotos" and returns the tapped
 * position to the caller. The adapter builds each cell's ImageView once, caches it by position in
 * Imageviews, shows a placeholder and loads the real image in the background. isDownloading and
 * pendingDownloads make loads run one at a time in the order cells are first requested. A tap sets
 * a result holding "newPicPos" and "force2Load" and finishes the activity.
 */
package com.tallevel.elnorte;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PhotoGridView extends Activity {
	public ArrayList<String> fotos;
	private String PGTitle;
	/**
	 * True while a DownloadAsync is running; getView and onPostExecute both run on the main
	 * thread, so this flag and the queue are only touched there.
	 */
	private boolean isDownloading = false;
	/**
	 * FIFO of views whose image has not started loading; each view's tag holds its address.
	 */
	private ArrayList<ImageView> pendingDownloads;
	List<ImageView> Imageviews = null;
	
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridfotos);
        pendingDownloads = new ArrayList<ImageView>();
        Bundle extras = getIntent().getExtras();
        int prevpics;
        fotos = extras.getStringArrayList("fotos");
        
		if (Imageviews == null) {
        	Imageviews = new ArrayList<ImageView>();
            prevpics = fotos.size();
            // One null slot per address; getView fills each slot the first time that position is
            // shown.
            for (int i = 0; i < prevpics; i++)
            	Imageviews.add(null);	
        }
        
        PGTitle = extras.getString("PGTitle");
        setTitle(PGTitle);
        
        TextView GridPhotosQty = (TextView) findViewById(R.id.GridPhotosQty);
        // e.g. 8 addresses show "8 fotos".
        GridPhotosQty.setText(String.valueOf(fotos.size())+" fotos");
        
        //On click event handler 
        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(new ImageAdapter(this));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {
            	Bundle extras = new Bundle();	
            	extras.putInt("newPicPos", position);
            	extras.putBoolean("force2Load", true);
            	Intent newIntent = new Intent(PhotoGridView.this,Fotogaleria.class);
            	newIntent.putExtras(extras);
        		// The caller gets RESULT_OK with the tapped position; finishing right away returns
        		// control to it.
        		setResult(RESULT_OK, newIntent);
        		finish();
            }
        });
                
    }
    
    @Override
    public Object onRetainNonConfigurationInstance () {
        // Hands the cached cell views to the platform across a configuration change.
        return Imageviews;
    }

    
    public void quit(){
    	finish();	
    }
    
    /**
     * Rebinds the grid with a fresh adapter whose click handler only logs the tapped address.
     */
    public void newFotogallery(){
    	 //On click event handler 
        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(new ImageAdapter(this));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                Log.v("*******GRIDVIEW ", "Click Elemento"+fotos.get(position));
            }
        });
        
    }
    
    public class ImageAdapter extends BaseAdapter {
    	Random randomizer = new Random();
    	private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
        	if (fotos != null)
        		return fotos.size();
        	else
            	return 0;
        }

        public Object getItem(int position) {
        	return fotos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public int getItemViewType(int position) {
			return position;
		}
        
        public int getViewTypeCount() {
        	return 1;
        }

        /**
         * convertView is ignored; each position keeps its own cached view, and only the first
         * request for a position starts or queues a download.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	
            try
            {
	            ImageView imageView = Imageviews.get(position);

        		if(imageView == null)
        		{
		            imageView = new ImageView(mContext);
		            
	                // if it's not recycled, initialize some attributes
		            AbsListView.LayoutParams params = new AbsListView.LayoutParams(71,47);
		            imageView.setLayoutParams(params);
		            
		            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		            // The address kept in the tag is what the queue reads back when this view's
		            // turn comes.
		            imageView.setTag(fotos.get(position));
		            
					if(isDownloading)
					{
						pendingDownloads.add(imageView);
					}
					else
					{
						isDownloading = true;
						DownloadAsync da = new DownloadAsync(imageView);
						da.execute(fotos.get(position));
					}
					
					// onPostExecute cannot run before getView returns on the main thread, so this
					// placeholder is set before any downloaded image replaces it.
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.nothumb));
					Imageviews.set(position, imageView);
	            }
    		   
    		   return imageView;
            }
            
            catch(Exception ex)
            {
            	Log.v("***PHOTOGRIDVIEW HTTPDOWNLOAD EXCEPTION",ex.getMessage()+"\n"+ex.getCause());
            	// On any error the grid receives null for this cell instead of a view.
            	return null;
            }
        }
        
        private class DownloadAsync extends AsyncTask<String, Void, Drawable>{
			ImageView img;
			
			public DownloadAsync(ImageView img)
			{
				this.img = img;
			}
			
			@Override
			protected void onPostExecute(Drawable image)
			{
				// A failed load leaves the placeholder, but the queue still advances.
				if(image != null)
					img.setImageDrawable(image);
				
				// Start the next queued download, one at a time
				if(pendingDownloads.size() > 0)
				{
					// The head of the queue is started and then removed; isDownloading stays true
					// through the chain and turns false only once the queue is empty.
					DownloadAsync da = new DownloadAsync(pendingDownloads.get(0));
					da.execute((String) pendingDownloads.get(0).getTag());
					pendingDownloads.remove(0);
				}
				else
				{
					isDownloading = false;
				}
			}

			@Override
			protected Drawable doInBackground(String... arg0)
			{
				// Runs on a worker thread; only the first argument is used.
				String url = arg0[0];
				
				return ImageAdapter.this.ImageOperations(url, "image.jpg");
			}
        }
              
    	public Object fetch(String address) throws MalformedURLException,IOException {
        	URL url = new URL(address);
        	return url.getContent();
    	}
    	
        /**
         * Returns null if the address is malformed or the read fails; the stream is closed in
         * every case, and saveFilename plays no part.
         */
        protected Drawable ImageOperations(String url, String saveFilename) {
        	Drawable drawable = null;
        	InputStream is = null;
        	try {
        		
        		is = (InputStream)this.fetch(url);
        		drawable = Drawable.createFromStream(is,"src");
        	} catch (MalformedURLException e) {
        		Log.v("***EXCEPTION MalformedURLException ::",e.getMessage()+"\n"+e.getCause());
        	} catch (IOException e) {
        		Log.v("***EXCEPTION IOException::",e.getMessage()+"\n"+e.getCause());
        	} finally {
        		if (is != null) {
        			try { is.close(); } catch (IOException e) { }
        		}
        	}
        	return drawable;
        	}

    }
    
    static class ViewHolder {
        ImageView icon;
    }
    
   /**
    * Logs a connection message and closes the screen.
    */
   public void NoConnection(){
	   	Log.v("***PhotoGridView NOCONNECTION::","Revise su conexión a Internet\n");
    	super.finish();
    }

}
