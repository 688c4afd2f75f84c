/*
 * Turns command-line names into display text by replacing every underscore with a space, e.g.
 * "Zona_Centro_1" becomes "Zona Centro 1".
 */
package com.obvenex.agente.instalacion.controllers;

public class RecicladorAgregarController {

	public static String separarNombreReciclador(String recicladorName) {
		
		String nombre = "";
		
		for(int i = 0; i < recicladorName.length(); i++) {
			if(recicladorName.charAt(i)=='_') {
				nombre+= ' ';
			}else {
				nombre += recicladorName.charAt(i);
			}
		}
		
		return nombre;
	}
}
