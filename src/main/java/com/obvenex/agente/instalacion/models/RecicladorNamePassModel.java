package com.obvenex.agente.instalacion.models;

/**
 * Gson fills these fields from the Add/Machine answer; the field names are the JSON keys.
 */
public class RecicladorNamePassModel {

	private int codigo;
	private String user;
	private String password;
	private String reciclador_UUID;
	
	public int getCodigo() {
		return codigo;
	}
	
	public String getUser() {
		return user;
	}
	
	public String getPassword() {
		return password;
	}
	
	public String getReciclador_UUID() {
		return reciclador_UUID;
	}
}
