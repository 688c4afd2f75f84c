/*
 * Request payload for adding a machine. Gson serializes its three fields by name, so they become
 * the JSON properties password, ubicacion and nombreReciclador.
 */
package com.obvenex.agente.instalacion.models;

public class RecicladorAgregarModel {

	/**
	 * This field's name must stay password, because ConsumoServiceController removes that JSON key
	 * before logging.
	 */
	private String password;
	private String ubicacion;
	private String nombreReciclador;
	public RecicladorAgregarModel() {}
	
	public RecicladorAgregarModel(String password, String ubicacion, String nombreReciclador) {
		super();
		this.password = password;
		this.ubicacion = ubicacion;
		this.nombreReciclador = nombreReciclador;
	}
	
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getUbicacion() {
		return ubicacion;
	}
	public void setUbicacion(String ubicacion) {
		this.ubicacion = ubicacion;
	}
	
	public String getNombreReciclador() {
		return nombreReciclador;
	}
	public void setNombreReciclador(String nombreReciclador) {
		this.nombreReciclador = nombreReciclador;
	}
	
	@Override
	public String toString() {
		return "RecicladorAgregarModel [password=" + password + ", ubicacion=" + ubicacion + ", nombreReciclador="
				+ nombreReciclador + "]";
	}
	
	
	
}
