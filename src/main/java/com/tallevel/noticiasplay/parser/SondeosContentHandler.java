/*
 * Builds survey question objects from SAX parse events and appends them to a list the caller
 * supplies. Each Pregunta element becomes a SondeoPregunta filled from its attributes. Each
 * Respuesta element inside it becomes a SondeoRespuesta, and these answers are collected into that
 * question's list. startElement creates the current objects and endElement attaches them, so the
 * two share the current question, answer and answer list.
 */
package com.tallevel.noticiasplay.parser;

import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl;
import com.tallevel.noticiasplay.objects.SondeoPregunta;
import com.tallevel.noticiasplay.objects.SondeoRespuesta;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SondeosContentHandler extends ContentHandlerBaseImpl {

	private static final String ROOTTAG = "Pregunta";
	
	private static final String TAG_RESPUESTA = "Respuesta";
	
	private List<SondeoPregunta> preguntas;
	private List<SondeoRespuesta> respuestas;
	private SondeoPregunta pregunta;
	private SondeoRespuesta respuesta;
	
	/**
	 * The caller's list is filled in place and holds the results once parsing finishes.
	 */
	public SondeosContentHandler(List<SondeoPregunta> preguntas){
		this.preguntas = preguntas;
		respuestas = new ArrayList<SondeoRespuesta>();
		pregunta = new SondeoPregunta();
	}
	
	@Override
	public void endDocument() {
		// Only this handler's references are dropped; the caller still holds its own list of
		// parsed questions.
		preguntas = null;
		respuestas = null;
		pregunta = null;
		respuesta = null;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		if(localName.equalsIgnoreCase(TAG_RESPUESTA)){
			
			respuestas.add(respuesta);
			// This runs after every answer with the same list object, so the question ends up
			// holding all answers read since its start tag.
			pregunta.setPregunta(respuestas);
			
		}else if (localName.equalsIgnoreCase(ROOTTAG)) {
			
			preguntas.add(pregunta);
		}
	}

	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes attributes) throws SAXException {

		if(localName.equalsIgnoreCase(TAG_RESPUESTA)){
			
			respuesta = new SondeoRespuesta();
			respuesta.setIdR(attributes.getValue("id"));
			respuesta.setTituloR(attributes.getValue("titulo"));
			respuesta.setHits(attributes.getValue("hits"));
			
		}else if (localName.equalsIgnoreCase(ROOTTAG)) {
			
			// A new list for each question keeps answers from the previous question out of this
			// one.
			respuestas = new ArrayList<SondeoRespuesta>();
			pregunta = new SondeoPregunta();
			pregunta.setId(attributes.getValue("id"));
			pregunta.setImagen(attributes.getValue("img"));
			pregunta.setTitulo(attributes.getValue("titulo"));
			pregunta.setFechainicio(attributes.getValue("fechainicio"));
			pregunta.setHorainicio(attributes.getValue("horaincio"));
			pregunta.setFechafin(attributes.getValue("fechafin"));
			pregunta.setHorafin(attributes.getValue("horafin"));
			pregunta.setIdCMS(attributes.getValue("idCMS"));
		}
	}

	/**
	 * Element text is ignored, because all values are read from attributes.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		
	}

}
