/*
 * Static helpers for walking parsed XML DOM trees and for rewriting display strings. The node
 * helpers look only at an element's direct children, match tag names without regard to case, and
 * stop at the first match. dameValor passes the matched child to dameTexto to flatten its text. A
 * miss gives null for node lists and an empty string for text or attribute values. The string
 * helpers replace lowercase English day and month names with Spanish ones, and removeAccents
 * strips Spanish accents and spaces.
 */
package com.tallevel.elnorte;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Utils {
	/**
	 * Lowercases first, so uppercase accented letters are folded too; for example "Canción Nueva"
	 * becomes "cancionnueva". The patterns hold no regex metacharacters, so replaceAll acts as a
	 * plain replacement.
	 */
	public static String removeAccents (String Accents )
	{
		//Quitando acentos y espacios mediante REGEX
		String res  = Accents;
	    res = res.toLowerCase().replaceAll("á", "a");
	    res = res.replaceAll("é", "e"); 
	    res = res.replaceAll("í", "i"); 
	    res = res.replaceAll("ó", "o"); 
	    res = res.replaceAll("ú", "u");
	    res = res.replaceAll("ñ", "n");
	    res = res.replaceAll(" ", "");
	   
	    Log.i("***Accents ", res);
		return res;
	}
	/**
	 * Searches the whole document at any depth. A null document yields null, not an empty list.
	 */
	public static NodeList dameListadeNodos(Document doc, String tagNodo){
		NodeList listanodos = null;
		
		if(doc != null)
			listanodos = doc.getElementsByTagName(tagNodo);
		
		return listanodos;
	}
	
	/**
	 * Returns the children of the first direct child named findTagNodo, not that child itself.
	 * Returns null when nodo is not an element or when no child matches.
	 */
	public static NodeList dameListadeNodos(Node nodo, String findTagNodo){
		
		NodeList listanodos = null;
		if (nodo.getNodeType() == Node.ELEMENT_NODE){
			
        	if(nodo.hasChildNodes()){
        		
        		Node nHijo = nodo.getFirstChild();

        		while (nHijo != null){
        			
        			String temp = nHijo.getNodeName();
        			
        			if (temp.equalsIgnoreCase(findTagNodo)) {
					    listanodos = nHijo.getChildNodes();
					    break; 
					}
        			nHijo = nHijo.getNextSibling(); 
        				
        		}		
        	}
        } 
		
		return listanodos;
	}
	
	/**
	 * Returns the flattened text of the first direct child named tagNodo. Returns an empty string
	 * when nodo is not an element or when nothing matches.
	 */
	public static String dameValor(Node nodo, String tagNodo) {
		String valor= "";	
	
		if (nodo.getNodeType() == Node.ELEMENT_NODE){
        	if(nodo.hasChildNodes()){
        		Node nHijo = nodo.getFirstChild();
        		while (nHijo != null){
        			if (nHijo.getNodeName().equalsIgnoreCase(tagNodo)) {
					    valor = valor + dameTexto(nHijo);
					    break; 
					}
        			nHijo = nHijo.getNextSibling(); 
        		}		
        	}
        }else{
        	valor = "";
        }
		
		return valor;
	}
	/**
	 * Joins the text and CDATA of direct children only. Each br element becomes a newline and
	 * other elements are skipped, so an element holding "a", br, "b" gives "a\nb". A bare text
	 * node returns its own value.
	 */
	public static String dameTexto(Node nodo) {
        StringBuffer valor = new StringBuffer("");
        if (nodo.getNodeType() == Node.ELEMENT_NODE){
        	if(nodo.hasChildNodes()){
        		Node nodoTexto = nodo.getFirstChild();
        		while (nodoTexto != null){
        			if (nodoTexto.getNodeType() == Node.TEXT_NODE) {
					    valor.append(nodoTexto.getNodeValue());
					} else if (nodoTexto.getNodeType() == Node.ELEMENT_NODE && nodoTexto.getNodeName().equalsIgnoreCase("br")) {
						valor.append("\n");
					} else if (nodoTexto.getNodeType() == Node.CDATA_SECTION_NODE) {
						valor.append(nodoTexto.getNodeValue());
					}
        			nodoTexto = nodoTexto.getNextSibling(); 
        		}		
        	}
        }else if (nodo.getNodeType() == Node.TEXT_NODE) {
		    valor.append(nodo.getNodeValue());
		}
        return valor.toString();
	}
	
	/**
	 * A null node, a non-element, a node with no attributes or a missing attribute each yield an
	 * empty string.
	 */
	public static String dameValorAtributo(Node nodo, String tagAtributo) {
        String valor="";
        
        if(nodo != null && nodo.getNodeType() == Node.ELEMENT_NODE && nodo.hasAttributes()){
			Node nodoAtributo= nodo.getAttributes().getNamedItem(tagAtributo);

			if (nodoAtributo != null){
				valor= nodoAtributo.getNodeValue();
			}
        }
		
		return valor;
	}
	/**
	 * Matches lowercase English names only, because the input is not lowercased. Every occurrence
	 * is replaced, so "monday 3" becomes "lunes 3".
	 */
	public static String getSpanishDay(String Day)
	{
		if(Day.indexOf("monday") >= 0)
		{
			Day = Day.replace("monday", "lunes"); 
		}
		
		if(Day.indexOf("tuesday") >= 0)
		{
			Day = Day.replace("tuesday", "martes"); 
		}
		
		if(Day.indexOf("wednesday") >= 0)
		{
			Day = Day.replace("wednesday", "miércoles"); 
		}
		
		if(Day.indexOf("thursday") >= 0)
		{
			Day = Day.replace("thursday", "jueves"); 
		}
		
		if(Day.indexOf("friday") >= 0)
		{
			Day = Day.replace("friday", "viernes"); 
		}
		
		if(Day.indexOf("saturday") >= 0)
		{
			Day = Day.replace("saturday", "sábado"); 
		}
		
		if(Day.indexOf("sunday") >= 0)
		{
			Day = Day.replace("sunday", "domingo"); 
		}
		
		return Day;
	}
	
	
	public static String getSpanishMonth(String Month)
	{
		Month=Month.toLowerCase()	;
		if(Month.indexOf("january")>=0)
		{
			Month = Month.replace("january", "enero");
		}
		
		if(Month.indexOf("february")>=0)
		{
			Month = Month.replace("february", "febrero");
		}
		if(Month.indexOf("march")>=0)
		{
			Month = Month.replace("march", "marzo");
		}
		if(Month.indexOf("april")>=0)
		{
			Month = Month.replace("april", "abril");
		}
		if(Month.indexOf("may")>=0)
		{
			Month = Month.replace("may", "mayo");
		}
		// The regex june? matches both "jun" and "june", so either becomes "junio".
		if(Month.indexOf("jun")>=0)
		{
			Month = Month.replaceAll("june?", "junio");
		}
		if(Month.indexOf("july")>=0)
		{
			Month = Month.replace("july", "julio");
		}
		if(Month.indexOf("august")>=0)
		{
			Month = Month.replace("august", "agosto");
		}
		if(Month.indexOf("september")>=0)
		{
			Month = Month.replace("september", "septiembre");
		}
		if(Month.indexOf("october")>=0)
		{
			Month = Month.replace("october", "octubre");
		}
		if(Month.indexOf("november")>=0)
		{
			Month = Month.replace("november", "noviembre");
		}
		if(Month.indexOf("december")>=0)
		{
			Month = Month.replace("december", "diciembre");
		}
		// The result is uppercased, so "March 5" becomes "MARZO 5".
		Month = Month.toUpperCase();
		return Month;
	}

}
