/*
 * Builds a minimal margin-free HTML page with the given text placed unchanged inside a centered
 * SCRIPT element, so callers must pass JavaScript source.
 */
package com.tallevel.elnorte;

public class Advice_Template {
     
    public String AdviceTemplate(String Advice)
    {
    String Template = "<html>" +
                "<head>" +
                "<title></title>" +
                "</head>" +
                "<body  leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\"><center>" +
               "<SCRIPT LANGUAGE=\"JavaScript\">" + Advice + "</SCRIPT>" +
                "</center></body>" +
                "</html>";
		
    return Template;
    }

}
