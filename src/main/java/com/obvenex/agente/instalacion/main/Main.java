/*
 * Command-line entry point. When the first argument is "agregar" and there are exactly four
 * arguments, it builds a RecicladorAgregarModel from the password, location and name, turning
 * underscores in the last two into spaces, and hands it to ConsumoServiceController. Any other
 * argument shape only logs an error, and exceptions are logged rather than rethrown.
 */
package com.obvenex.agente.instalacion.main;

import com.obvenex.agente.instalacion.controllers.ConsumoServiceController;
import com.obvenex.agente.instalacion.controllers.RecicladorAgregarController;
import com.obvenex.agente.instalacion.models.RecicladorAgregarModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Main {
	
	private static RecicladorAgregarModel reciclador;
	private static Logger logger = LogManager.getLogger(Main.class);
	
	public static void main(String[] args) {
		try{
			//Buscamos que no venga vacio los strings
			if(args.length > 0) {
				//Comparamos que tipo de opcion quiere 
				switch (args[0]) {
					case "agregar":
						//Creamos nuestro modelo para poder pasar como parametro al consumo a servicios
						try {
							// Four arguments means option, password, location and name; e.g.
							// "agregar clave Zona_A Maquina_1" posts location "Zona A" and name
							// "Maquina 1".
							if(args.length == 4) {
								logger.info("Se accede a opcion agregar, para poder hacer consumo del servico Add/Machine");
								reciclador = new RecicladorAgregarModel(args[1], RecicladorAgregarController.separarNombreReciclador(args[2]), 
										RecicladorAgregarController.separarNombreReciclador(args[3]));
								ConsumoServiceController consumo = new ConsumoServiceController();
								consumo.ConsumeAgregar(reciclador);
							}else{
								logger.error("Te hacen falta mas parametros para poder acceder al servicio");
							}
						}catch(Exception e) {
							logger.error("Hubo un error: " + e.getMessage());
						}
						break;
					default:
						logger.error("La opcion que escogio no esta disponible");
				}
			}else {
				logger.error("No hay nada en los parametros\nEjemplo para poder hacer uso de agregar maquina\n"
						+ "agregar passwordGenerico ubicacion NombreReciclador");
			}
		}catch(Exception e) {
			logger.error("Hubo un al querer acceder a consumo de servicios " + e.getMessage());
		}
		
	}
}
