/*
 * Wraps a JavaScript snippet unchanged in the SCRIPT element of a minimal, margin-free, centered
 * HTML page; AdTemplate is an ordinary method, not a constructor.
 */
package com.tallevel.elnorte;

public class AdTemplate {

    public String AdTemplate(String Ad)
    {
    String Template = "<html>" +
                "<head>" +
                "<title></title>" +
                "</head>" +
                "<body  leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\"><center>" +  
                "<SCRIPT LANGUAGE=\"JavaScript\">" + Ad + "</SCRIPT>" +
                "</center></body>" +
                "</html>";
		
    return Template;
    }

}
