/*
 * Checked exception that CssValueParser throws internally when text cannot be read as a CSS value.
 */
package com.dorrobex.text.style;

public class CssParseException extends Exception{
	private static final long serialVersionUID = 4377922922710748438L;

	public CssParseException(){
		
	}
	
	public CssParseException(String message){
		super(message);
	}
}
