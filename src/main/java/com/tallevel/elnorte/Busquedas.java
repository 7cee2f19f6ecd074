/*
 * Runs a news search screen: the user types text, picks a date range and one or more sections, and
 * the matching results open in ListaBusquedas. The date range defaults to the last seven days
 * ending today. onCreate starts a DownloadTask that loads the section list XML; only when it
 * finishes does onPostExecute make the section controls respond. The search button checks the
 * input, shows a blocking progress dialog and starts another DownloadTask; that task sends the
 * query through HTTPPost, parses the reply's <r> elements into five parallel lists and passes them
 * to ListaBusquedas in a Bundle. The date listeners, the section dialog and the background task
 * all share the activity's fields, and each exit path has to cancel the progress dialog.
 */
package com.tallevel.elnorte;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Busquedas extends Activity {
	private Button btnSection;
	RelativeLayout Layout_iniDate,Layout_finDate,Layout_Sections;
	TextView TxttoSeek;
	TextView txtIniDate;
	TextView txtFinDate;
	TextView txtSection;
	Calendar c;
	private ProgressDialog dialog;
	private ProgressDialog progressDialog;
	TextView dateAndTimeLabel;
	  /**
	   * Long locale date format used only for the two visible date labels; the strings sent to the
	   * server are built by hand as day/month/year.
	   */
	  DateFormat fmtDate = DateFormat.getDateInstance(DateFormat.LONG);
	  DateFormat fmtDatesrc = DateFormat.getDateInstance(DateFormat.SHORT);
	  /**
	   * Both calendars start at the moment of creation, and onCreate moves InitialDate back seven
	   * days. The picker listeners replace only year, month and day, so the time of day stays.
	   * Because InitialDate is created just before FinalDate, picking the same day for both never
	   * compares the final date as earlier.
	   */
	  Calendar InitialDate = Calendar.getInstance();
	  Calendar FinalDate = Calendar.getInstance();
	  String SearchLink="";
	  String TexttoSeek="";
	  String [] SrchFechaIni=null;
	  String [] SrchFechaFin=null;
	  /**
	   * Unpadded day/month/year strings that go with the search request; the month is one-based,
	   * so day 5 with month index 2 becomes "5/3/" followed by the year.
	   */
	  String SrchFechaIniLast=null;
	  String SrchFechaFinLast=null;
	  /**
	   * Raw reply text from HTTPPost; it is parsed only when it contains an <r> element.
	   */
	  private String searchResult="";
	  /**
	   * Comma-separated section ids, or "Todas" for all sections; seeded in onCreate and rebuilt
	   * by the section dialog's accept button.
	   */
	  private StringBuilder SelSectionsIdBuilder;
	  private StringBuilder SelSectionsName;
	  /**
	   * Value passed to HTTPPost. It stays null until the section dialog is accepted, becomes ""
	   * on accept, and takes the builder's text only when a trailing comma was stripped.
	   */
	  private String SelSectionsId;
	  /**
	   * Parallel result lists with one entry per <r> element, filled by ProcessXMLResults;
	   * residentificador set to null marks that there is no result list.
	   */
	  ArrayList<String> restitulo;ArrayList<String> resfecha;ArrayList<String> rescategoria;ArrayList<String> resresumen;ArrayList<String> residentificador;
	  /**
	   * Parallel section lists filled by DownloadXMLSecc with matching indexes; nombresec supplies
	   * the dialog items and idcat the ids for those positions.
	   */
	  private ArrayList<String> urlFeed,idcat,nombresec,idopinion,grcidsubc,urlAd;
	  private SparseBooleanArray SelSections;
	  String Titulos="";
	  /**
	   * Written on the worker thread by makeHTTPost and DrawListaBusquedas, and read in
	   * onPostExecute to decide whether to show the no-results toast.
	   */
	  private boolean noresults=false;
	  DatePickerDialog.OnDateSetListener dini=new DatePickerDialog.OnDateSetListener(){
	        @Override
	        public void onDateSet(DatePicker view, int year, int monthOfYear,
	                int dayOfMonth) {
	          InitialDate.set(Calendar.YEAR, year);
	          InitialDate.set(Calendar.MONTH, monthOfYear);
	          InitialDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	          // monthOfYear from the picker is zero-based, hence the +1 in the string that is sent
	          // to the server.
	          SrchFechaIniLast=(dayOfMonth)+"/"+(monthOfYear+1)+"/"+(year);
	          // Refreshes both labels and recolors them if the range is now reversed.
	          updateLabel();	          
	        }
	      };
	      DatePickerDialog.OnDateSetListener dfin=new DatePickerDialog.OnDateSetListener(){
	    @Override
		      public void onDateSet(DatePicker view, int year, int monthOfYear,
		              int dayOfMonth) {
		        FinalDate.set(Calendar.YEAR, year);
		        FinalDate.set(Calendar.MONTH, monthOfYear);
		        FinalDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);		        
		        // Same string layout as the start date, so the server gets both dates in one form.
		        SrchFechaFinLast=(dayOfMonth)+"/"+(monthOfYear+1)+"/"+(year);
		        updateLabel();		        
		      }
	    };
	    Calendar newFinalDate=null;
	    Calendar newInitialDate=null;

    	@Override
	    public void onCreate(Bundle icicle) {
		      super.onCreate(icicle);
		      setContentView(R.layout.busquedas);
		      btnSection =(Button)findViewById(R.id.ButtonSS);
		      Button btnSearch=(Button)findViewById(R.id.ButtonSeek);
		      txtSection=(TextView)findViewById(R.id.TextViewSS);
		      TxttoSeek=(TextView)findViewById(R.id.TxttoSeek);
		      Layout_Sections=(RelativeLayout)findViewById(R.id.Layout_Sections);
		      Layout_iniDate=(RelativeLayout)findViewById(R.id.Layout_iniDate);
		      Layout_finDate=(RelativeLayout)findViewById(R.id.Layout_finDate);
		      // The default selection is all sections, both in the label and in the id string sent
		      // with a search.
		      txtSection.setText("Todas");
		      SelSectionsIdBuilder=new StringBuilder();
		      SelSectionsIdBuilder.append("Todas");
		      SelSectionsName=new StringBuilder();
		      SelSectionsName.append("Todas");
		      Calendar c= Calendar.getInstance();
		      int yearIni=c.get(Calendar.YEAR);
		      int monthOfYearIni=c.get(Calendar.MONTH);
		      int dayOfMonthIni=c.get(Calendar.DAY_OF_MONTH);
		      // Both strings start as today; the start string is rebuilt further down after the
		      // seven-day shift.
		      SrchFechaIniLast=(dayOfMonthIni)+"/"+(monthOfYearIni+1)+"/"+(yearIni);
		      SrchFechaFinLast=(dayOfMonthIni)+"/"+(monthOfYearIni+1)+"/"+(yearIni);
		      txtIniDate=(TextView)findViewById(R.id.txtIniDate);
		      txtFinDate=(TextView)findViewById(R.id.txtFinDate);
		      btnSearch.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {					
						TexttoSeek=TxttoSeek.getText().toString();
						Log.e("******",
							    getResources().getString(R.string.path_busquedas)+"?strbusca="
							          +TxttoSeek.getText()+"&FechaIni="+SrchFechaIniLast+"&FechaFin="+SrchFechaFinLast+"&seccion="+SelSectionsIdBuilder);
						SearchLink=getResources().getString(R.string.path_busquedas)+"?strbusca="
										          +TxttoSeek.getText()+"&FechaIni="+SrchFechaIniLast+"&FechaFin="+SrchFechaFinLast+"&seccion="+SelSectionsIdBuilder;
						// SearchLink keeps only the base search path; the text, dates and section
						// ids reach HTTPPost as separate constructor arguments in makeHTTPost.
						SearchLink=getResources().getString(R.string.path_busquedas);
            			// Empty or whitespace-only text stops here with a toast, and no request is
            			// made.
            			if(!((TexttoSeek.length()==0) || (TexttoSeek.trim().equals("")))){					                                      
			                  // Calendar.compareTo returns -1 when FinalDate's instant is earlier,
			                  // so a range that ends before it starts is refused.
			                  if(FinalDate.compareTo(InitialDate) == -1){
			                      Toast.makeText(getApplicationContext(), "Escoja una fecha final mayor o igual a la fecha de inicio.",
			                              Toast.LENGTH_LONG).show();
			                    }else{
			                    	if ((SelSectionsIdBuilder==null) || 
									    (TxttoSeek.getText().toString().trim()=="") ||
									    (SrchFechaIniLast==null) || 
									    (SrchFechaFinLast==null))
			                    		Toast.makeText(getApplicationContext(), "Datos de busqueda Incorrectos!!!...\n\n Favor de Revisar",
	                                            Toast.LENGTH_LONG).show();
			                    	else{
			                    		// The progress dialog cannot be cancelled by the user, so
			                    		// makeHTTPost, DrawListaBusquedas, the parsers or
			                    		// onPostExecute must close it.
			                    		dialog = new ProgressDialog(Busquedas.this);
			                    		dialog.setTitle(getResources().getString(R.string.site));
			                    		dialog.setIcon(R.drawable.icon);
			                    		dialog.setMessage("Cargando...");
			                    		dialog.setIndeterminate(true);
				    					dialog.setCancelable(false);
				    					dialog.show();  
			    					    // Request and parsing run off the UI thread; the string
			    					    // selects the makeHTTPost branch in doInBackground.
			    					    new DownloadTask().execute("makeHTTPost");			    					
			                    	}			                                                    
			                    }            					
						}else{ 
							 Toast.makeText(getApplicationContext(), "No se ha proporcionado el texto de búsqueda.",
                                Toast.LENGTH_LONG).show();
						}
					}  				
		      });		           
		      Button btnIniDate=(Button)findViewById(R.id.ButtonIniDate);
		      btnIniDate.setOnClickListener(new OnClickListener() {
			  	@Override
			  	public void onClick(View v) {
					// Opens at the stored start date; dini writes the chosen day back into
					// InitialDate and SrchFechaIniLast.
					new DatePickerDialog(Busquedas.this, dini, 
			                  InitialDate.get(Calendar.YEAR), 
			                  InitialDate.get(Calendar.MONTH),
			                  InitialDate.get(Calendar.DAY_OF_MONTH)).show();			
				}	
	          });
		      // The whole row and its button open the same picker, so either tap target works.
		      Layout_iniDate.setOnClickListener(new OnClickListener() {
		        @Override
			  	public void onClick(View v) {
					new DatePickerDialog(Busquedas.this, dini, 
			                  InitialDate.get(Calendar.YEAR), 
			                  InitialDate.get(Calendar.MONTH),
			                  InitialDate.get(Calendar.DAY_OF_MONTH)).show();			
				}	
	          });
		      Button btnFinDate=(Button)findViewById(R.id.ButtonFinDate);
		      btnFinDate.setOnClickListener(new OnClickListener() {
			  	@Override
			  	public void onClick(View v) {
					// Opens at the stored end date; dfin updates FinalDate and SrchFechaFinLast.
					new DatePickerDialog(Busquedas.this, dfin, 
			                  FinalDate.get(Calendar.YEAR), 
			                  FinalDate.get(Calendar.MONTH),
			                  FinalDate.get(Calendar.DAY_OF_MONTH)).show();			
				}	
	          });
		      Layout_finDate.setOnClickListener(new OnClickListener() {
		        @Override
			  	public void onClick(View v) {
					new DatePickerDialog(Busquedas.this, dfin, 
			                  FinalDate.get(Calendar.YEAR), 
			                  FinalDate.get(Calendar.MONTH),
			                  FinalDate.get(Calendar.DAY_OF_MONTH)).show();			
				}	
	          });
		      // The default range is the last seven days; subtracting days rolls the month and
		      // year back as needed, e.g. day 3 of a month lands in the previous month.
		      InitialDate.add(Calendar.DAY_OF_MONTH,-7);
		      int contadorYear=InitialDate.get(Calendar.YEAR);
		      int contadorMonth=InitialDate.get(Calendar.MONTH);
		      txtIniDate.setText(fmtDate.format(InitialDate.getTime()));
			  txtFinDate.setText(fmtDate.format(FinalDate.getTime()));
			  
			  int yearInitialDate=InitialDate.get(Calendar.YEAR);
		      int monthOfYearInitialDate=InitialDate.get(Calendar.MONTH)+1;
		      int dayOfMonthInitialDate=InitialDate.get(Calendar.DAY_OF_MONTH);
		      // Rebuilt here because the string set earlier still holds today; without this the
		      // server would get a one-day range while the label shows a week.
		      SrchFechaIniLast=(dayOfMonthInitialDate)+"/"+(monthOfYearInitialDate)+"/"+(yearInitialDate);
		      // Section list download; its onPostExecute calls habilitarSecciones, so the section
		      // controls do nothing until it finishes.
		      new DownloadTask().execute("secciones");
		}
		
		/**
		 * Attaches the section dialog to the button and row once the section lists exist, then
		 * queues a one-time stats request on the UI thread.
		 */
		private void habilitarSecciones() {
			btnSection.setOnClickListener(new OnClickListener(){	 
		  	  	@Override
		  	  	public void onClick(View v) {
		  	  	  	CreateSeccsDialog();	  	
		  	  	}	  	 
		  	});
			Layout_Sections.setOnClickListener(new OnClickListener(){	 
		  	  	@Override
		  	  	public void onClick(View v) {
		  	  	  	CreateSeccsDialog();	  	
		  	  	}	  	 
		  	});
			
			
			// The Handler is created on the UI thread (this method runs from onPostExecute), so
			// the posted runnable also runs there, after the current message.
			Handler myHandlerS = new Handler();
	   	    myHandlerS.post(new Runnable() {	      
	   	      public void run() {
	    				try {	    					
	    					// orientation: 1 = portrait, 2 = landscape
	    					if ((GlobalInfo.screenHeight<=0) || (GlobalInfo.screenWidth<=0)){
	    						 Configuration newConfig=getResources().getConfiguration();
	    						 Display display = getWindow().getWindowManager().getDefaultDisplay();  
	    						 if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	    							 GlobalInfo.screenHeight=display.getWidth(); 
	    							 GlobalInfo.screenWidth=display.getHeight(); 
	    						 } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	    							 GlobalInfo.screenHeight=display.getHeight(); 
	    							 GlobalInfo.screenWidth=display.getWidth(); 
	    						 }	    						
	    					}	    					
	    	    			// Sends a record labelled "Busquedas-Portada" through InfoStats with
	    	    			// the device id and resource ids; an IOException is only logged.
	    	    			InfoStats Info = new InfoStats(GlobalInfo.AndroidDeviceId,
	    								getResources().getString(R.string.grcidcom),
	    								getResources().getString(R.string.idgrupo),
	    								getResources().getString(R.string.grcidelem),
	    								getResources().getString(R.string.idcatBusquedas),
	    								"1",getResources().getString(R.string.path_secciones),
	    							    "Busquedas-Portada",getResources().getString(R.string.urlInfoStats),getApplicationContext());	    	    			
	    	    			Info.execHttpGet(getApplicationContext());
	    				} catch (IOException e) {
	    					Log.e("******", e.getMessage()+"\n"+e.getCause());	    					
	    				}	  			    			      
	   	    	} 	
	        });		
			
		}
		/**
		 * Builds a multi-choice dialog from nombresec and, on accept, turns the checked positions
		 * into the id string and label used by the next search.
		 */
		public void CreateSeccsDialog(){
    		try {
    			// If the section download failed, nombresec is null and this throws; the catch
    			// below then shows the connection toast instead of a dialog.
    			final String itemsSecc[] = nombresec.toArray(new String[nombresec.size()]);
    			AlertDialog.Builder builder = new AlertDialog.Builder(Busquedas.this);
    			builder.setTitle("Secciones:");
    			builder.setIcon(R.drawable.icon);
    			// No initial checked array is given, so every item starts unchecked each time the
    			// dialog opens, whatever was chosen before.
    			builder.setMultiChoiceItems(itemsSecc, null, new DialogInterface.OnMultiChoiceClickListener() {
    			    	@Override
    			    	public void onClick(DialogInterface dialog, int which, boolean isChecked) {			    		
    			    		// Position 0 acts as the all-sections choice: ticking it clears every
    			    		// other item, and ticking any other item clears it, so the two kinds
    			    		// never mix.
    			    		if (which==0){ 
    			    			for (int i=0;i < itemsSecc.length;i++){
    			    				if (i==0)
    			    					continue; 
    			    				((AlertDialog) dialog).getListView().setItemChecked(i, false);			    				
    			    			}
    			    			return;
    			    		}else
    			    			((AlertDialog) dialog).getListView().setItemChecked(0, false);			    			 
    			    	}
    		    })
    			.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
    			    	@Override
    			    	public void onClick(DialogInterface dialog, int whichButton) {		    		
    			    	}
    			})
    			.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			    	@Override
			    	public void onClick(DialogInterface dialog, int whichButton) {	    					    		
			    		// The sparse array can keep positions the user unchecked, with value
			    		// false, so its size counts touched items rather than checked ones.
			    		SelSections = ((AlertDialog) dialog).getListView().getCheckedItemPositions(); 
			    		// If nothing was touched, accepting keeps the previous selection and label
			    		// unchanged.
			    		if (SelSections.size()>0){	    		
			    			SelSectionsIdBuilder = new StringBuilder();
			    			SelSectionsName = new StringBuilder();
			    			SelSectionsId="";
			    			int TotSections=idcat.size();
			    			int OffsetSecc;
			    			// Loops over idcat, which has the same length as nombresec, so each
			    			// dialog position maps to the same index in both lists.
			    			for (int i=0; i<TotSections; i++){
			    				if(SelSections.get(i)){
			    					// Whatever section is listed first, checking position 0 sends
			    					// "Todas" rather than that section's id.
			    					if (i==0){ 
			    						SelSectionsIdBuilder.append("Todas"); 
			    						SelSectionsName.append("Todas");
			    					}else{
			    						OffsetSecc=i;
				    					// Each chosen section adds its id and name followed by a
				    					// comma; positions holding ids 12 and 40 give "12,40,".
				    					SelSectionsIdBuilder.append(idcat.get(OffsetSecc));
				    					SelSectionsIdBuilder.append(",");
				    					SelSectionsName.append(nombresec.get(OffsetSecc));
				    					SelSectionsName.append(",");
			    					}			    					
			    				}			    					
			    			}
			    			// Items that were touched but all left unchecked fall back to all
			    			// sections.
			    			if((SelSectionsIdBuilder.length()==0) && (SelSectionsName.length()==0)){
			    				SelSectionsIdBuilder.append("Todas");		    					
			    				SelSectionsName.append("Todas");	    					  
			    			}			    			
			    			// A trailing comma exists only when at least one specific section was
			    			// added, so "12,40," becomes "12,40". With "Todas", lastIndexOf
			    			// returns -1, nothing is removed and SelSectionsId stays "".
			    			int lastC=SelSectionsIdBuilder.length()-1;
			    			int lastQ=SelSectionsIdBuilder.lastIndexOf(",");
			    			int i=SelSectionsName.length()-1;
			    			int lastnameQ=SelSectionsName.lastIndexOf(",");
			    			if (lastQ==lastC) {
			    				SelSectionsIdBuilder.deleteCharAt(lastQ);
			    				SelSectionsName.deleteCharAt(lastnameQ);
			    				SelSectionsId=SelSectionsIdBuilder.toString();
			    			}		    			
			    			txtSection.setText(SelSectionsName);
			    			return;
			    		}
			    	}
				});			
    			AlertDialog alert = builder.create();
			    alert.show();
			}catch(Exception e1) {
				Toast.makeText(getApplicationContext(), "No se pudo contactar el servidor...\n\nRevise que su conexión sea correcta.",
                        Toast.LENGTH_LONG).show();
				Log.v("***BUSQUEDAS EXCEPTION CreateSeccsDialog()", e1.getMessage()+"\n"+e1.getCause());
				 if (dialog != null) {
					 dialog.cancel();
		         }
		   }
    	}
        /**
         * Calls the superclass finish directly, skipping the confirmation dialog that this class's
         * finish shows.
         */
        public void quit() {
		  super.finish();
		}
		/**
		 * Any finish request, including Back, first asks for confirmation; only the "Si" button
		 * actually closes the screen, through quit().
		 */
		@Override
      		public void finish() {
		 	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle("Noticias "+getResources().getString(R.string.site));
		    builder.setMessage("¿Está seguro de salir?");
		    builder.setIcon(R.drawable.icon);
		    builder.setCancelable(false);
		    builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	quit();
		        }
		    });
		    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		        }
		    });
		    AlertDialog alert = builder.create();
		    alert.show();
		}
		
			
	  /**
	   * Runs on the DownloadTask's background thread; it sends the query, parses a reply that has
	   * results and opens the result list, or marks that there are no results.
	   */
	  public void makeHTTPost(){
		  HTTPPost HttpPostJ =new HTTPPost(SearchLink,TexttoSeek,SrchFechaIniLast,
				  SrchFechaFinLast,SelSectionsId);
		  try {
				searchResult=HttpPostJ.executeHttpPost();						
				// indexOf must be greater than 0, so a reply holding <r> only at its first
				// character counts as no results; a reply whose <r> follows an XML declaration
				// passes.
				if (searchResult.indexOf("<r>")>0){
					noresults=false;
					ProcessXMLResults(searchResult);
					DrawListaBusquedas();						
				}else{
					noresults=true;
					// Null residentificador is the no-results marker that DrawListaBusquedas also
					// checks.
					residentificador=null;
				} 			  						  
		  } catch (Exception ex) {
			  if (dialog != null) {
				 dialog.cancel();
			  }					
		  }		  
	  }// EndMethod--makeHTTPost()
	  /**
	   * Hands the five result lists and the search text to ListaBusquedas in a Bundle keyed by the
	   * field names; it is called from makeHTTPost on the task's background thread.
	   */
	  private void DrawListaBusquedas(){
		  if (residentificador!=null){
			  	noresults=false;
			    if (dialog != null) {
					 dialog.cancel();
				}		  	
		  		Log.i("***BUSQUEDAS DrawListaBusquedas:: ", "  ::DrawListaBusquedas() ");		  		
		  		Bundle bundle=new Bundle();			 
				bundle.putString("TexttoSeek", TexttoSeek);
				bundle.putStringArrayList("restitulo", restitulo);
		  		bundle.putStringArrayList("resfecha", resfecha);
		  		bundle.putStringArrayList("rescategoria", rescategoria);
		    	bundle.putStringArrayList("resresumen", resresumen);
		    	bundle.putStringArrayList("residentificador", residentificador);
		    	Intent newIntent = new Intent(Busquedas.this, ListaBusquedas.class);
				newIntent.putExtras(bundle);			
				// Request code 0; the bundle keys here must match what ListaBusquedas reads.
				startActivityForResult(newIntent, 0);
				
		  }else{
			   noresults=true;
			   if (dialog != null) {
					 dialog.cancel();
				}
		  }
	  }
	  /**
	   * Recolors both date labels according to whether the range is valid, then reformats them
	   * with the long date format.
	   */
	  private void updateLabel() {
			  // Red marks a reversed range; otherwise compareTo returns 0 or 1, which restores
			  // colorBusquedas.
			  if(FinalDate.compareTo(InitialDate) == -1){
				  txtIniDate.setTextColor(Color.RED);
				  txtFinDate.setTextColor(Color.RED);
			  }
			  if((FinalDate.compareTo(InitialDate) == 1) || (FinalDate.compareTo(InitialDate) == 0)){
				  txtIniDate.setTextColor(getResources().getColor(R.color.colorBusquedas));
				  txtFinDate.setTextColor(getResources().getColor(R.color.colorBusquedas));
			  }
			  txtIniDate.setText(fmtDate.format(InitialDate.getTime()));
			  txtFinDate.setText(fmtDate.format(FinalDate.getTime()));
	  }
	  /**
	   * Opens a GET request that follows redirects and returns the body stream only for HTTP 200.
	   */
	  private InputStream OpenHttpConnection(String urlString) throws IOException
	  {
	    InputStream in = null;
	    int response = -1;
	    URL url = new URL(urlString);
	    URLConnection conn = url.openConnection();
	    if (!(conn instanceof HttpURLConnection))
	      throw new IOException("BUSQUEDAS  Not an HTTP connection");
		
	    try{
	      HttpURLConnection httpConn = (HttpURLConnection) conn;
	      httpConn.setAllowUserInteraction(false);
	      httpConn.setInstanceFollowRedirects(true);
	      httpConn.setRequestMethod("GET");
	      httpConn.connect();
	      response = httpConn.getResponseCode();
	      // Any status other than 200 returns null rather than throwing, so a caller must check
	      // for null.
	      if (response == HttpURLConnection.HTTP_OK) 
	        in = httpConn.getInputStream();
	    }
	    catch(Exception ex)
	    {
	      // The original exception is replaced, so its message and cause are lost.
	      throw new IOException("Error connecting");
	    }
	    return in;
	  }
	  /**
	   * Downloads the section XML and refills the five section lists with only the searchable
	   * sections.
	   */
	  private void DownloadXMLSecc(String URL) {
			InputStream in = null; 
			HttpConnection httpconn = null;
			try {    		
				// Uses the separate HttpConnection helper, not this class's private
				// OpenHttpConnection.
				httpconn = new HttpConnection();
				in = httpconn.OpenHttpConnection(URL);
				Document doc = null;
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				try {
					// Turning off external entities stops the parser from fetching outside
					// resources named in the XML; a parser that lacks these features keeps its
					// defaults.
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					// parser does not support these features
				}
				try {
					 DocumentBuilder db = dbf.newDocumentBuilder();
					 doc = db.parse(in);
				} catch (ParserConfigurationException e) {
					Log.v("***NOTICIAS HTTPDOWNLOAD EXCEPTION", e.getMessage()+"\n"+e.getCause());
					 if (dialog != null) {
						 dialog.cancel();
					 } 		    			
					e.printStackTrace();
				} catch (SAXException e) {
					Log.v("***NOTICIAS HTTPDOWNLOAD EXCEPTION", e.getMessage()+"\n"+e.getCause());
					 if (dialog != null) {
						 dialog.cancel();
					 } 		    			
				} catch (IOException e) {
					Log.v("***NOTICIAS HTTPDOWNLOAD IOEXCEPTION", e.getMessage()+"\n"+e.getCause());
					 if (dialog != null) {
						 dialog.cancel();
					 }  			
				}
				// If parsing failed above, doc is still null here; the resulting exception is not
				// an IOException, so it leaves this method, is logged by doInBackground and leaves
				// the section lists unset.
				doc.getDocumentElement().normalize();
		
				NodeList itemNodes = doc.getElementsByTagName("seccion");
			
				String stridcat,strnombresec,strUrlFeed,stridopinion,strgrcidsubc,strbuscador;				
				idcat=new ArrayList<String>();
				nombresec=new ArrayList<String>();
				urlFeed=new ArrayList<String>();
				idopinion=new ArrayList<String>();
				grcidsubc=new ArrayList<String>();
				for (int i = 0; i < itemNodes.getLength(); i++) {
					Node itemNode = itemNodes.item(i);
					if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
						// Convert Node to an Element object.
						Element itemElement = (Element)itemNode;
						
						//idcat
						NodeList idcatNodes = itemElement.getElementsByTagName("id");
						// Each seccion must contain id, nombre, feedURL, grcidsubc, idopinion and
						// buscador. A missing tag makes item(0) null and the next call throws,
						// while an empty tag only yields "".
						Element idcatElement = (Element)idcatNodes.item(0);
						NodeList txtidcatNodes = idcatElement.getChildNodes();						
						if (txtidcatNodes.item(0)==null)
							stridcat="";
						else
							stridcat = (txtidcatNodes.item(0)).getNodeValue();						
						
						//nombre
						NodeList nombreNodes = itemElement.getElementsByTagName("nombre");
						Element nombreElement = (Element)nombreNodes.item(0);
						NodeList textNodes = nombreElement.getChildNodes();						
						if (textNodes.item(0)==null)
							strnombresec="";
						else
							strnombresec = (textNodes.item(0)).getNodeValue();						
						
						//feedURL
						NodeList urlFeedNodes = itemElement.getElementsByTagName("feedURL");
						Element urlFeedElement = (Element)urlFeedNodes.item(0);
						NodeList texturlFeedNodes = urlFeedElement.getChildNodes();						
						if (texturlFeedNodes.item(0)==null)
							strUrlFeed="";
						else
							strUrlFeed = (texturlFeedNodes.item(0)).getNodeValue();
					
						//grcidsubc
						NodeList grcidsubcNodes = itemElement.getElementsByTagName("grcidsubc");
						Element grcidsubcElement = (Element)grcidsubcNodes.item(0);
						NodeList txtgrcidsubcNodes = grcidsubcElement.getChildNodes();						
						if (txtgrcidsubcNodes.item(0)==null)
							strgrcidsubc="";
						else
							strgrcidsubc = (txtgrcidsubcNodes.item(0)).getNodeValue();	
											
						//idopinion
						NodeList urlOpinionNodes = itemElement.getElementsByTagName("idopinion");
						Element urlOpinionElement = (Element)urlOpinionNodes.item(0);
						NodeList txturlOpinionNodes = urlOpinionElement.getChildNodes();						
						if (txturlOpinionNodes.item(0)==null)
							stridopinion="";
						else
							stridopinion = (txturlOpinionNodes.item(0)).getNodeValue();
						
						//buscador
						NodeList buscadorNodes = itemElement.getElementsByTagName("buscador");
						Element buscadorElement = (Element)buscadorNodes.item(0);
						NodeList txtbuscadorNodes = buscadorElement.getChildNodes();
						if (txtbuscadorNodes.item(0)==null)
							strbuscador="";
						else
							strbuscador = (txtbuscadorNodes.item(0)).getNodeValue();
						
						// Only sections flagged buscador "1" are kept, and all five lists grow
						// together, so an index means the same section in each.
						if (strbuscador.equals("1")){
							idcat.add(stridcat);
							nombresec.add(strnombresec);
							urlFeed.add(strUrlFeed);
							idopinion.add(stridopinion);
							grcidsubc.add(strgrcidsubc);
						}							
					}
				}//for Nodes wrap		
			}catch (IOException e1) {
					Log.v("***NOTICIAS HTTPDOWNLOAD EXCEPTION", e1.getMessage()+"\n"+e1.getCause());
					 if (dialog != null) {
						 dialog.cancel();
					}  			
			}
		    
	  }	 
	  /**
	   * Parses a search reply held in memory into the five result lists; getBytes uses the
	   * platform default charset.
	   */
	  private void ProcessXMLResults(String XMLResults) {
			InputStream in = null; 
			
			try {    		
				in = new ByteArrayInputStream(XMLResults.getBytes());
				Document doc = null;
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				try {
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					// parser does not support these features
				}
				try {
					 DocumentBuilder db = dbf.newDocumentBuilder();
					 doc = db.parse(in);
				} catch (ParserConfigurationException e) {
					Log.v("***HTTPDOWNLOAD EXCEPTION", e.getMessage()+"\n"+e.getCause());
					 if (dialog != null) {
						 dialog.cancel();
					 }                          
				} catch (SAXException e) {
					Log.v("***HTTPDOWNLOAD EXCEPTION", e.getMessage()+"\n"+e.getCause());
					 if (dialog != null) {
						 dialog.cancel();
					 }				
				}
				// A parse failure leaves doc null, so this throws past the IOException catch and
				// ends in makeHTTPost's catch, which closes the dialog.
				doc.getDocumentElement().normalize();
		
				// Each <r> element is one result with Titulo, Fecha, Categoria, Resumen and
				// Identificador children, and each of them must be present.
				NodeList itemNodes = doc.getElementsByTagName("r");
			
				String strTitle,strDate,strCat,strRes,strId;
				
				restitulo=new ArrayList<String>();
				resfecha=new ArrayList<String>();
				rescategoria=new ArrayList<String>();
				resresumen=new ArrayList<String>();
				residentificador=new ArrayList<String>();
				for (int i = 0; i < itemNodes.getLength(); i++) {
					Node itemNode = itemNodes.item(i);
					if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
						// Convert Node to an Element object.
						Element itemElement = (Element)itemNode;
						
						//Title
						NodeList titleNodes = itemElement.getElementsByTagName("Titulo");
						Element titleElement = (Element)titleNodes.item(0);
						NodeList textNodes = titleElement.getChildNodes();						
						if (textNodes.item(0)==null)
							strTitle="";
						else
							strTitle = (textNodes.item(0)).getNodeValue();						
						//Date
						NodeList dateNodes = itemElement.getElementsByTagName("Fecha");
						Element dateElement = (Element)dateNodes.item(0);
						NodeList txtdateNodes = dateElement.getChildNodes();						
						if (txtdateNodes.item(0)==null)
							strDate="";
						else
							strDate = (txtdateNodes.item(0)).getNodeValue();
					
						//Categoria
						NodeList catNodes = itemElement.getElementsByTagName("Categoria");
						Element catElement = (Element)catNodes.item(0);
						NodeList txtcatNodes = catElement.getChildNodes();						
						if (txtcatNodes.item(0)==null)
							strCat="";
						else
							strCat = (txtcatNodes.item(0)).getNodeValue();
						//Resumen
						NodeList resNodes = itemElement.getElementsByTagName("Resumen");
						Element resElement = (Element)resNodes.item(0);
						NodeList txtresNodes = resElement.getChildNodes();						
						if (txtresNodes.item(0)==null)
							strRes="";
						else
							strRes = (txtresNodes.item(0)).getNodeValue();
						//Identificador
						NodeList IdNodes = itemElement.getElementsByTagName("Identificador");
						Element IdElement = (Element)IdNodes.item(0);
						NodeList txtIdNodes = IdElement.getChildNodes();						
						if (txtIdNodes.item(0)==null)
							strId="";
						else
							strId = (txtIdNodes.item(0)).getNodeValue();
						// Titulos is appended to on every search and never reset in this class;
						// untitled results are left out of it but still go into the lists.
						if (strTitle.trim().length() > 0)
						Titulos+=strTitle+"\n"+strRes+"\n\n";
						// All five lists get one entry per result, so ListaBusquedas can read them
						// by a shared index.
						restitulo.add(strTitle);		
						resfecha.add(strDate);
						rescategoria.add(strCat);		
						resresumen.add(strRes);
						residentificador.add(strId);	
					}
				}//for Nodes wrap		
			}catch (IOException e1) {
					Log.v("***PARSING XML!  EXCEPTION", e1.getMessage()+"\n"+e1.getCause());
					 if (dialog != null) {
						 dialog.cancel();
					}  			
			}		    
	  }
	 
    /**
     * One task class does three jobs, chosen by the first argument; WhatProcess stores it so
     * onPostExecute knows which job ended.
     */
    private class DownloadTask extends AsyncTask<String, Void, Object> {
      	private String WhatProcess;
        @Override
		protected Drawable doInBackground(String... args) {
			try{
					Log.d("********Busquedas DownloadTask", "Background thread starting......"); 					
					Log.d("********Busquedas DownloadTask"," ......" + args[0]);
					WhatProcess=args[0].toString();
					if(WhatProcess.equals("secciones"))
	      				 DownloadXMLSecc(getResources().getString(R.string.path_secciones));
					else if (WhatProcess.equals("makeHTTPost"))	      		   
	       				makeHTTPost();
	      		    else if (WhatProcess.equals("DrawListaBusquedas"))
	      		    	DrawListaBusquedas();   			   		
		       } catch (Exception ex) { 			
		    	   Log.e("***DownloadTask EXCEPTION doInBackground EXCEPTION:: ", "  :: " + ex.getMessage()+"\n"+ex.getCause());
		       }
	           return null;
		}

        @SuppressWarnings("unused")
		protected void onProgressUpdate(Integer... progress) {
        	Log.d("********Busquedas DownloadTask onProgressUpdate:: ", " progress ..." + progress[0]);				        
        }

     	@Override
        protected void onPostExecute(Object result) { 	   
        	// Runs on the UI thread; noresults holds whatever the background work left, so a stale
        	// true from an earlier search shows the toast again.
        	if (noresults){
        		Toast.makeText(getApplicationContext(), "Su búsqueda no generó resultados.\n\n Favor de revisar...",
                        Toast.LENGTH_LONG).show();
        		if (dialog != null) {
				   dialog.cancel();
 				}
          	}
        	// Only the section download enables the section controls; searches end without further
        	// UI work here.
        	if(WhatProcess.equals("secciones")){
        		
        		habilitarSecciones();
        	}
        }
     }
	    

}
