package com.obvenex.agente.instalacion.models;

/**
 * The Add/Machine answer when codigo is not 700.
 */
public class ResponseModel {

	private int codigo;
	private String mensaje;
	
	@Override
	public String toString() {
		return "ResponseModel [codigo=" + codigo + ", mensaje=" + mensaje + "]";
	}
}
