/*
 * Sits between the HTTP consumer and the configuration DAO and writes the returned credentials.
 */
package com.obvenex.agente.instalacion.controllers;

import com.obvenex.agente.instalacion.dao.impl.ConfiguracionesDaoImpl;
import com.obvenex.agente.instalacion.models.RecicladorNamePassModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TbConfiguracionesController {

	private ConfiguracionesDaoImpl config;
	private static Logger logger = LogManager.getLogger(TbConfiguracionesController.class);
	
	public TbConfiguracionesController() {
		config = new ConfiguracionesDaoImpl();
	}
	
	/**
	 * Returns the DAO's summed update count, or 0 when the DAO throws. Callers see a failure only
	 * as a count below the expected number.
	 */
	public int Insert(RecicladorNamePassModel recicladorNamePassModel) {
		try {
			logger.info("Se accede a controlador");
			return config.insertarUsuarioPassword(recicladorNamePassModel);
		}catch(Exception e) {
			logger.error("Hubo un error en el controlador de tipo " + e.getMessage());
		}
		return 0;
	}
}
