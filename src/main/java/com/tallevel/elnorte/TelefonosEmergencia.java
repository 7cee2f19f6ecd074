/*
 * Lists emergency phone numbers grouped by locality. An AsyncTask downloads an XML file off the UI
 * thread, and DownloadXML turns it into the EMERGENCIAS model plus a list of locality names.
 * onPostExecute then fills the spinner and builds the rows for the selected locality. Each spinner
 * selection rebuilds the cached rows and the adapter. The progress dialog opened in onCreate
 * closes when a list adapter is set or when the download yields nothing, and tapping a row asks
 * for confirmation before calling that row's number.
 */
package com.tallevel.elnorte;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TelefonosEmergencia extends ListActivity
{
	
	/**
	 * Built by DownloadXML and null until a download parses; onPostExecute checks it before
	 * touching the UI.
	 */
	Emergencias EMERGENCIAS;
	
	Drawable col;
    
 
	Spinner spinnerLocalidades;
	
	/**
	 * Locality names filled in the same loop as EMERGENCIAS and used as spinner items; the
	 * spinner's selected position is then used as the locality index.
	 */
	ArrayList<String> localidades;
	IconListViewAdapter m_adapter;	
	/**
	 * One cached row view per dependency of the selected locality; a null entry means that row has
	 * not been inflated yet.
	 */
	List<View> views = null;
	boolean alternate = true;
	Context mContext;
	ProgressDialog dialog;
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setTitle("Teléfonos de Emergencia");
	    setContentView(R.layout.maintelefonos);
	    
	    spinnerLocalidades = (Spinner)findViewById(R.id.spinner1);
	    
		dialog = new ProgressDialog(this);
	    dialog.setTitle(getResources().getString(R.string.site));
	    dialog.setIcon(R.drawable.icon);
	    dialog.setMessage("Descargando Información...");
	    dialog.setIndeterminate(true);
	    dialog.setCancelable(true);
	    dialog.show();
	    
	    try  
	    {	
	    	(new DownloadAsync("XML")).execute();    
	    }
	    catch (Exception e) 
	    {
	    	Log.e("******",e.getMessage() + "\n" + e.getCause());
	    }

	}
	
	/**
	 * Row widgets stored as the row's tag so onListItemClick can read the number; dependencia and
	 * descripcion stay null when the row hides them.
	 */
	static class ViewHolder 
	{ 
		TextView dependencia;
		TextView telefono;
		TextView descripcion;
		ImageView icon;
	}
	
	public class IconListViewAdapter extends BaseAdapter
	{
        private Context mContext;
        int mGalleryItemBackground;
    
        public IconListViewAdapter(Context c) 
        {
                mContext = c;
        }
        public int getCount() 
        {
        	return (views != null) ? views.size() : 0;
        }
    
        public Object getItem(int position) 
        {
        	return views.get(position);
        }
    
        public long getItemId(int position) 
        {
                return position;
        }
    
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }


        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	// Rows are built once and cached in views, and convertView is never reused, so each
        	// row keeps the layout chosen for it until inicializarViews makes a new cache.
        	View result = views.get(position);
        	if (result == null)
			{
        		String nombreDep = EMERGENCIAS.getLocalidad(spinnerLocalidades.getSelectedItemPosition()).getNombreDependencia(position);
        		String desc = EMERGENCIAS.getLocalidad(spinnerLocalidades.getSelectedItemPosition()).getDependencia(position).getDescTelefono(0);
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);					
				
				// Alterna el estilo de fila con cada dependencia nueva
				if (!nombreDep.equals(""))
					alternate = !alternate; 
	            // The style depends on the order rows are first built. If A has two phones and is
	            // followed by B, A flips alternate from true to false and uses rowtelefono, A's
	            // unnamed second-phone row also uses rowtelefono, and B flips it back to true and
	            // uses rowtelefono2.
	            if (alternate)
	            	result = vi.inflate(R.layout.rowtelefono2, null);
	            else
	            	result = vi.inflate(R.layout.rowtelefono, null);
	        	// An empty name marks a continuation row for an extra phone, so the title view is
	        	// removed rather than left blank; an empty description is handled the same way
	        	// below.
	        	if (nombreDep.equals(""))
	            {
	        		View myView = result.findViewById(R.id.row_title);
		            ViewGroup paren = (ViewGroup) myView.getParent();
		            paren.removeView(myView);
	            }
	            
	        	if (desc.equals(""))
	            {
	        		View myView = result.findViewById(R.id.row_descripcion);
		            ViewGroup paren = (ViewGroup) myView.getParent();
		            paren.removeView(myView);
	            }

				views.set(position, result);
				ViewHolder holder = new ViewHolder();

				holder.telefono = (TextView) result.findViewById(R.id.row_telefono);
	    		holder.icon = (ImageView) result.findViewById(R.id.icon); 

				result.setTag(holder);
	            
	            if (!nombreDep.equals(""))
	            {
	            	holder.dependencia = (TextView) result.findViewById(R.id.row_title);
		            holder.dependencia.setText(EMERGENCIAS.getLocalidad(spinnerLocalidades.getSelectedItemPosition()).getNombreDependencia(position));
	            }
	            
	            if (!desc.equals(""))
	            {
	            	holder.descripcion = (TextView) result.findViewById(R.id.row_descripcion);
					holder.descripcion.setText(EMERGENCIAS.getLocalidad(spinnerLocalidades.getSelectedItemPosition()).getDependencia(position).getDescTelefono(0));
	            }
				// Only phone slot 0 of each dependency is shown; DownloadXML gives each extra
				// phone its own unnamed dependency.
				holder.telefono.setText(EMERGENCIAS.getLocalidad(spinnerLocalidades.getSelectedItemPosition()).getDependencia(position).getNumeroTelefono(0));

			}
				
			return result;
        }
	}
	
	
	
	
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
	    super.onListItemClick(l, v, position, id);
	    final ViewHolder myView = (ViewHolder) v.getTag();
	    

	    new AlertDialog.Builder(this)
		.setMessage("¿Desea Realizar la Llamada?")
		.setPositiveButton("Si", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				String phone = "tel:" + myView.telefono.getText();
				// ACTION_CALL dials straight away, which needs the CALL_PHONE permission; "No"
				// only closes the dialog.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse(phone));
				startActivity(callIntent);
			}
		})
		.setNegativeButton("No", null)
		.show();
	    
	}
	
	protected void inicializarViews()
	{
		   // Adds one null per dependency of the selected locality, so getCount matches it and
		   // getView inflates each row on first use; alternate is reset so styling starts the same
		   // way each time.
		   views = new ArrayList<View>();
		   alternate = true;
		   for (int j = 0; j < EMERGENCIAS.getLocalidad(spinnerLocalidades.getSelectedItemPosition()).getDependencias().size(); j++) 
			   views.add(null);
	}
	
	protected void establecerSpinnerAdapter()
	{
	    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(spinnerLocalidades.getContext(), android.R.layout.simple_spinner_item, localidades); 
	    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinnerLocalidades.setAdapter(spinnerArrayAdapter);
	    // Each selection sets a fresh adapter and cache, dropping the rows of the previous
	    // locality.
	    spinnerLocalidades.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
	    { 
	    	@Override
	    	public void onItemSelected(android.widget.AdapterView<?> parentView, View selectedItemView, int position, long id) 
	    	{ 
	    		establecerListAdapter();
	    	} 
	    	@Override 
	    	public void onNothingSelected(AdapterView<?> parentView) 
	    	{
	    	}
        });
	}
	
	protected void establecerListAdapter()
	{
		inicializarViews();
	    m_adapter = new IconListViewAdapter(mContext);
	    setListAdapter(m_adapter);
	    getListView().setDivider(null);
	    // Closes the progress dialog once a list is shown; later calls cancel an already closed
	    // dialog.
	    if (dialog != null)
	    	dialog.cancel();
	}
	

	
	private void DownloadXML(String URL)
	{
		Document doc = null;
		try 
		{
			
			// Null for any response other than 200, which leaves doc null, so nothing is built and
			// onPostExecute just closes the dialog.
			InputStream in = OpenHttpConnection(URL);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setIgnoringElementContentWhitespace(true);
			// No expandir entidades declaradas en el documento remoto
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = null;
		    try {
		      db = dbf.newDocumentBuilder();
		      if (in != null)
		        doc = db.parse(in);
		      } catch (ParserConfigurationException e) {
		      	Log.v("***HTTPDOWNLOAD EXCEPTION" , e.getMessage() + "\n" + e.getCause());
		        e.printStackTrace();
		    } catch (SAXException e) {
		      	Log.v("***HTTPDOWNLOAD EXCEPTION" , e.getMessage() + "\n" + e.getCause());
		        e.printStackTrace();
		      } finally {
		        if (in != null)
		          in.close();
		      }
		
			if (doc != null )
			{
				// Merges adjacent text nodes so a value read from an element is not split across
				// several nodes.
				doc.getDocumentElement().normalize();
				this.localidades = new ArrayList<String>();
				NodeList documento = Utils.dameListadeNodos(doc, "localidad");
				// Sized by the number of localidad nodes; element node x becomes locality x, with
				// room for its dependencia count.
				EMERGENCIAS = new Emergencias(documento.getLength());
				for(int x = 0; x < documento.getLength();x++)
				{
					Node loc = documento.item(x);
					if ( loc.getNodeType() == Node.ELEMENT_NODE )
					{
						Element loca = (Element)loc;
						NodeList dependencias = loca.getElementsByTagName("dependencia");
						
						EMERGENCIAS.nuevaLocalidad(x, Utils.dameValor(loc, "nombre"), dependencias.getLength());
						localidades.add(Utils.dameValor(loc, "nombre"));
						
						for(int y = 0; y < dependencias.getLength(); y++)
						{
							Node dep = dependencias.item(y);
							if ( dep.getNodeType() == Node.ELEMENT_NODE )
							{
								Element depend = (Element)dep;
								NodeList telefonos = depend.getElementsByTagName("tel");
								EMERGENCIAS.getLocalidad(x).nuevaDependencia(Utils.dameValor(dep, "nombre"), 1);
								// Cada teléfono adicional ocupa una dependencia sin nombre
								for (int z = 0; z < telefonos.getLength(); z++)
								{
									// With three tel elements, the first fills the named
									// dependency, and the second and third each get a new
									// dependency named "", which getView shows as rows without a
									// title.
									if(z > 0)
										EMERGENCIAS.getLocalidad(x).nuevaDependencia("", 1);
									EMERGENCIAS.getLocalidad(x).nuevoTelDependencia(Utils.dameTexto(telefonos.item(z)), Utils.dameValorAtributo(telefonos.item(z), "desc"));
								}
							}
						}
					}
				}

			}
		} 
		catch (IOException e1) 
		{
			// Connection failures are only logged; if nothing was built, both fields stay null and
			// onPostExecute closes the dialog.
			Log.v( "***HTTPDOWNLOAD EXCEPTION" ,e1.getMessage() + "\n" + e1.getCause());
		}
	}
	
	private class DownloadAsync extends AsyncTask<Integer, Void, Void>
	{
	    String type;
	    public DownloadAsync(String type)
	    {
	        this.type=type;
	    }

	    @Override
	    protected void onPostExecute(Void obj) 
	    {
	        // Runs on the UI thread after DownloadXML; the spinner is set before the list because
	        // the list reads the spinner's selected position.
	        if(type.equals("XML"))
	        {
	        	if (localidades == null || EMERGENCIAS == null)
	        	{
	        		if (dialog != null)
	        			dialog.cancel();
	        		return;
	        	}
	        	establecerSpinnerAdapter();
	    	    establecerListAdapter();
	        }
	    }

	    @Override
	    protected Void doInBackground(Integer... arg) 
	    {
	        if(type.equals("XML"))
	        {
	        	// Network and parsing run here, off the UI thread; the URL comes from the
	        	// path_telefonos string resource.
	        	DownloadXML(getResources().getString(R.string.path_telefonos));
	        }
	        
	        return null;
	    }
	}
	
	private InputStream OpenHttpConnection(String urlString)  throws IOException
	{	 
	    InputStream in = null;
	    int response = -1;
	    URL url = new URL(urlString);
	    URLConnection conn = url.openConnection();
	      
	    // Only an http or https URL gives an HttpURLConnection; any other scheme fails before
	    // connecting.
	    if (!(conn instanceof HttpURLConnection))                     
	        throw new IOException("Not an HTTP connection");
	    
	    try
	    {
	    	HttpURLConnection httpConn = (HttpURLConnection) conn;
	    	httpConn.setAllowUserInteraction(false);
	        httpConn.setInstanceFollowRedirects(true);
	        httpConn.setRequestMethod("GET");
	        httpConn.connect(); 
	        response = httpConn.getResponseCode();                 
	        if (response == HttpURLConnection.HTTP_OK) 
	        	in = httpConn.getInputStream();                                 
	    } 
	    catch (Exception ex) 
	    {
	      	Log.v( "***HTTPDOWNLOAD EXCEPTION" ,ex.getMessage() + "\n" + ex.getCause());
	    	// Any failure while connecting is logged and rethrown as a plain IOException, which
	    	// DownloadXML catches.
	    	throw new IOException("Error connecting");            
	    }
	    
	    return in;     
	}

}
