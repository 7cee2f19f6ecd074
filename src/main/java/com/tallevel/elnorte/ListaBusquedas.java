/*
 * Shows a list of search results handed in by the launching Intent and opens the article the user
 * picks. onCreate reads the query and five parallel string lists (title, date, category, summary,
 * identifier) that share indexes, and sizes a row cache with one null slot per title. The inner
 * adapter fills those slots lazily as the ListView asks for rows. A click posts the query and the
 * row's identifier through HTTPPostArticle, then starts ArticuloBusquedas with the response, the
 * position and all five lists. The class also holds an XML parser for article responses and a URL
 * image loader.
 */
package com.tallevel.elnorte;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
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

public class ListaBusquedas extends ListActivity {
	
	private Context mContext;
	private IconListViewAdapter m_adapter;
	private String srchWord;
	public int initialize=0;
	/**
	 * Both are set back to 5 at the start of each ProcessXMLArticle call.
	 */
	public int Adpos = 5, Adposxml = 5;
	ArrayList<String> nombre;
	ArrayList<String> idcat;
	ArrayList<String> ImageLoaded;
	ArrayList<String> grcidsubc;
	ArrayList<String> urlAd;
	ArrayList<String> restitulo;
	ArrayList<String> resfecha;
	ArrayList<String> rescategoria;
	ArrayList<String> resresumen;
	ArrayList<String> residentificador;
	ArrayList<String> Arttitulo;
	ArrayList<String> Artfecha;
	ArrayList<String> ArtAutor;
	ArrayList<String> ArtContenido;
	/**
	 * Grows across ProcessXMLArticle calls and is never cleared, so a second parse appends to the
	 * first.
	 */
	String Titulos="";
	/**
	 * Per-position cache of built rows, null until a row is first shown; its size must equal
	 * restitulo's.
	 */
	List<View> views = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lista_busquedas);
	    // The Intent must carry these extras; without them extras or restitulo is null and the
	    // code below throws.
	    Bundle extras = getIntent().getExtras();
	    srchWord = extras.getString("TexttoSeek");
	    restitulo = extras.getStringArrayList("restitulo");
		resfecha = extras.getStringArrayList("resfecha");
		rescategoria = extras.getStringArrayList("rescategoria");
		resresumen = extras.getStringArrayList("resresumen");
		residentificador = extras.getStringArrayList("residentificador");
        // Start the Adapter
        views = new ArrayList<View>();
        // One slot per title; the other four lists are read at the same positions, so each must be
        // at least as long as restitulo.
        int irecords=restitulo.size();
        for(int i=0;i<irecords;i++)
        	views.add(null);
        
        m_adapter = new IconListViewAdapter(this);
        setListAdapter(m_adapter);
	}
	
    /**
     * A new adapter reuses the views cache, so rows already built are shown as built and are not
     * refilled from the lists.
     */
    private void RefreshAdapter() {
    	m_adapter = new IconListViewAdapter(this);
        setListAdapter(m_adapter);
    }
        	
    public class IconListViewAdapter extends BaseAdapter {
		
		int mGalleryItemBackground;
		private Context mContext;
		
	    public IconListViewAdapter(Context c) {
	    	mContext = c;
	    }
	    
		@Override
		public int getCount() {
			// With no title list the ListView shows zero rows instead of failing.
			if (restitulo != null){
				return restitulo.size();
			}
			else{
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return restitulo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			// Each time the ListView asks for the type count, the total label is refreshed as a
			// side effect; e.g. 12 titles give "12 resultados encontrados.".
			TextView txtTotalRes = (TextView) findViewById(R.id.TotalResults);
			txtTotalRes.setText(getCount()+" resultados encontrados.");
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			 
	        // convertView is ignored; each position keeps its own view, so a row's texts are set
	        // only once, on first display.
	        View result = views.get(position);
	        if (result == null) {
	        	LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            result = inflater.inflate(R.layout.rowsearch, null);

	            holder = new ViewHolder();
	            holder.section = (TextView) result.findViewById(R.id.row_section);
	            holder.title = (TextView) result.findViewById(R.id.row_title);
	            holder.date = (TextView) result.findViewById(R.id.row_date);
	            holder.description = (TextView) result.findViewById(R.id.row_description);
	             
	            result.setTag(holder);
	             
	            // If the layout has no row_title the row is cached empty; the other three views
	            // are assumed present when it does.
	            if (holder.title != null) {
	                // Category is upper-cased, e.g. "deportes" shows as "DEPORTES".
	                holder.section.setText(rescategoria.get(position).toUpperCase());
	                holder.title.setText(restitulo.get(position));
	                holder.date.setText(resfecha.get(position));
	                holder.description.setText(resresumen.get(position));
	            }
	            views.set(position, result); 
	        }
	        else
	        	Log.v("*******","result != null");
			return result;
		}
    }
    
    public void quit(){
    	super.finish();
    }
 
    static class ViewHolder {
        TextView section;
        TextView title;
        TextView description;
        TextView date;
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        	
        String LoadArt=getResources().getString(R.string.path_busquedas_art);
        LoadArt+="?strbusca="+restitulo.get(position)+"&identificador="+residentificador.get(position);
        makeHTTPostArticle(restitulo.get(position),residentificador.get(position),position);
        
    }

    /**
     * The HTTPPostArticle call runs on the caller's thread; from onListItemClick that is the UI
     * thread, which waits for executeHttpPost to return.
     */
    public void makeHTTPostArticle(String str,String ArtId,int position)  {
		String ArticleDataLink=getResources().getString(R.string.path_busquedas_art);
		HTTPPostArticle HttpPostJ=new HTTPPostArticle(ArticleDataLink,srchWord,ArtId);
		try {
			String ArticleSearched=HttpPostJ.executeHttpPost();
			Bundle bundleSended = new Bundle();
			bundleSended.putString("ArticleSearched", ArticleSearched);
			// Besides the response and position, the query and all five lists are forwarded
			// unchanged.
			bundleSended.putInt("index", position);
			//---Datos de la lista
			bundleSended.putString("srchWord",srchWord);
			bundleSended.putStringArrayList("restitulo", restitulo);
			bundleSended.putStringArrayList("resfecha", resfecha);
			bundleSended.putStringArrayList("rescategoria", rescategoria);
			bundleSended.putStringArrayList("resresumen", resresumen);
			bundleSended.putStringArrayList("residentificador", residentificador);
			//---Datos de la lista
			
			Intent newIntent = new Intent((Context) ListaBusquedas.this,ArticuloBusquedas.class);
			newIntent.putExtras(bundleSended);
			startActivityForResult(newIntent,0);
			
		}
		catch(Exception e){
			Log.v("***EXCEPTION","Message::"+e.getMessage()+"\nCause::"+e.getCause());
		}

	}	
    
    /**
     * Parses str as XML and, for each articulo element, reads the first child node of titulo,
     * autor, fechahora and contenido into four fresh lists at one shared index. Every articulo
     * must contain all four elements, since item(0) is used without a check.
     */
    private void ProcessXMLArticle(String str)
	{
		Document doc = null;
		NodeList articulos = null, titulonode=null,autornode=null, fechahoranode=null,contenidonode=null;
		Element itemElement;
		String strTitle,strDateTime,strAuthor,strContent;
		NodeList txttitulonode,txtautornode,txtfechahoranode,txtcontenidonode;
		ByteArrayInputStream bi;
		InputStream in;
		
		// getBytes uses the platform default charset, so the bytes handed to the parser depend on
		// the device's encoding.
		bi = new ByteArrayInputStream(str.getBytes());
		try
		{
		   in = (InputStream) bi;
		   DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		   try{
			   DocumentBuilder db = dbf.newDocumentBuilder();
			   doc = db.parse(in);
		   }
		   catch (ParserConfigurationException e) {
			 	Log.v("***HTTPDOWNLOAD EXCEPTION",e.getMessage()+"\n"+e.getCause());
		   }
		   catch (SAXException se){
		     	Log.v("***HTTPDOWNLOAD EXCEPTION",se.getMessage()+"\n"+se.getCause());
		   }
		   
		   	doc.getDocumentElement().normalize();
			
		    articulos = doc.getElementsByTagName("articulo");
	
		    Adpos=5;
		    Adposxml=Adpos;
		    // The four lists are replaced on every call, so they only hold the last parsed
		    // response.
		    Arttitulo		=new ArrayList<String>();
			ArtAutor		=new ArrayList<String>();
			Artfecha		=new ArrayList<String>();
			ArtContenido 	=new ArrayList<String>();
			
		    for(int i=0;i<articulos.getLength();i++){
		         
		        Node portada = articulos.item(i);
		        if(portada.getNodeType()==portada.ELEMENT_NODE){
		             
		            itemElement = (Element)portada;
		            titulonode = itemElement.getElementsByTagName("titulo");
		            Element Etitulonode=(Element)titulonode.item(0);
		    		txttitulonode=Etitulonode.getChildNodes(); 
		    		// Only the first child node is read; an element with no children yields an
		    		// empty string.
		    		if (txttitulonode.item(0)==null)
		    			strTitle = "";
		    		else
		    			strTitle = txttitulonode.item(0).getNodeValue();
		    		
		    		//Autor
		            autornode = itemElement.getElementsByTagName("autor");
		            Element Eautornode=(Element)autornode.item(0);
		    		txtautornode=Eautornode.getChildNodes();
		    		if (txtautornode.item(0)==null)
		    			strAuthor = "";
		    		else
		    			strAuthor = txtautornode.item(0).getNodeValue();
		    		
		    		//fecha hora
		            fechahoranode = itemElement.getElementsByTagName("fechahora");
		            Element Efechahoranode=(Element)fechahoranode.item(0);
		    		txtfechahoranode=Efechahoranode.getChildNodes();
		    		if (txtfechahoranode.item(0)==null)
		    			strDateTime = "";
		    		else
		    			strDateTime = txtfechahoranode.item(0).getNodeValue();
		    		
		    		//Contenido
		    		contenidonode = itemElement.getElementsByTagName("contenido");
		            Element Econtenidonode=(Element)contenidonode.item(0);
		    		txtcontenidonode=Econtenidonode.getChildNodes();
		    		if (txtcontenidonode.item(0)==null)
		    			strContent = "";
		    		else
		    			strContent = txtcontenidonode.item(0).getNodeValue();
		    		
		    		//Agregamos a las variables Globales
		    		if (!strTitle.trim().equals(""))
		    			Titulos += strTitle+"\n"+strContent+"\n\n";
		    		
		    		Arttitulo.add(strTitle);
		        	ArtAutor.add(strAuthor);
		        	Artfecha.add(strDateTime);
		        	ArtContenido.add(strContent);

		        } //END IF
		    } //END FOR    
		} //END TRY
		catch (IOException e) {
			Log.v("***PARSING XML!  EXCEPTION",e.getMessage()+"\n"+e.getCause());
		}
	}  //END ProcessXML


    
    /**
     * Returns null when the address is malformed or the read fails; ctx and saveFilename play no
     * part in the result.
     */
    private Drawable ImageOperations(Context ctx, String url, String saveFilename) {
    	Drawable drawable = null;
    	try {
    		drawable = Drawable.createFromStream((InputStream)this.fetch(url),"src");
    	} catch (MalformedURLException e) {
    		Log.v("***EXCEPTION MalformedURLException ::",e.getMessage()+"\n"+e.getCause());
    	} catch (IOException e) {
    		Log.v("***EXCEPTION IOException::",e.getMessage()+"\n"+e.getCause());
    	}
    	return drawable;
    	}
    
    /**
     * URL.getContent returns whatever object the content handler produces; callers cast it to
     * InputStream.
     */
    public Object fetch(String address) throws MalformedURLException,IOException {
    	URL url = new URL(address);
    	return url.getContent();
    }
    
}
