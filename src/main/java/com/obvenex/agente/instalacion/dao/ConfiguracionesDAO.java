/*
 * Contract for reading a configuration value by name and storing returned machine credentials.
 */
package com.obvenex.agente.instalacion.dao;

import com.obvenex.agente.instalacion.models.RecicladorNamePassModel;

public interface ConfiguracionesDAO {

	String getValor(String nombre);

	int insertarUsuarioPassword(RecicladorNamePassModel recicladorNamePassModel);
}
