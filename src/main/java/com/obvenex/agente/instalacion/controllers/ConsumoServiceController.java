/*
 * Registers a machine with a remote service over HTTP and stores the credentials the service sends
 * back. ConsumeAgregar posts the model as JSON to the IP configuration value plus "Add/Machine"
 * and reads the whole response. On code 700 it passes the parsed response to
 * TbConfiguracionesController for the database update; other codes are parsed again as
 * ResponseModel and logged. All exceptions are caught and logged, so callers get no failure
 * signal.
 */
package com.obvenex.agente.instalacion.controllers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.obvenex.agente.instalacion.dao.impl.ConfiguracionesDaoImpl;
import com.obvenex.agente.instalacion.models.RecicladorAgregarModel;
import com.obvenex.agente.instalacion.models.RecicladorNamePassModel;
import com.obvenex.agente.instalacion.models.ResponseModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConsumoServiceController {
	
	private static Logger logger = LogManager.getLogger(ConsumoServiceController.class);
	
	TbConfiguracionesController configuracionesController;
	
	public ConsumoServiceController() {
		configuracionesController = new TbConfiguracionesController();
	}
	
	public void ConsumeAgregar( RecicladorAgregarModel reciclador) {
		try {
			
			// The client is closed when the block exits, also when an exception is thrown.
			try(CloseableHttpClient httpClient = HttpClientBuilder.create().build()){
				GsonBuilder builder = new GsonBuilder();
				
				builder.setPrettyPrinting();
				Gson gson = builder.create();
				
				String json = gson.toJson(reciclador);

				// A separate JSON tree lets the password be dropped from the log while the posted
				// string still carries it.
				JsonObject jsonLog = gson.toJsonTree(reciclador).getAsJsonObject();
				jsonLog.remove("password");
				logger.info("Json a mandar a servicio " + gson.toJson(jsonLog));
				
				ConfiguracionesDaoImpl config = new ConfiguracionesDaoImpl();
				
				// The configured value is used as a plain prefix with no separator added, and a
				// missing IP row yields an empty prefix.
				HttpPost request = new HttpPost(config.getValor("IP") + "Add/Machine");
				request.addHeader("Content-Type", "application/json");
				

				request.setEntity(new StringEntity(json, "UTF-8"));
				
				//obtener respuesta
				HttpResponse response =httpClient.execute(request);
				
				BufferedReader rd = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				

				StringBuilder jsonResponse = new StringBuilder();
				String line = "";
			
				while((line= rd.readLine()) != null) {
					jsonResponse.append(line);
					jsonResponse.append(System.lineSeparator());
				}
				
				String respuesta = jsonResponse.toString();
				RecicladorNamePassModel recicladorResponse = gson.fromJson(respuesta, RecicladorNamePassModel.class);
				
				if(recicladorResponse.getCodigo() == 700) {
					logger.info("Respuesta con codigo " + recicladorResponse.getCodigo() + " tubo un codigo correcto, procede a guardar usuario: " + recicladorResponse.getUser()
					+ " y password en la base de datos local");
					
					
					int actualizados = configuracionesController.Insert(recicladorResponse);
					
					// Insert sums the rows changed by three updates, so with one row per name the
					// total is 1+1+1 = 3; a database error makes it 0.
					if(actualizados >= 3) {
						logger.info("Se actualizo con exito el usuario y el password");
					}else {
						logger.error("No se actualizo el usuario y el password");
					}
					
				}else {
					// The same response text is parsed a second time to read the service's error
					// payload.
					ResponseModel responseMessage = gson.fromJson(respuesta, ResponseModel.class);
					logger.error(responseMessage);
				}
				
				
			}
			
		}catch(Exception e) {
			logger.error("Hubo un error al acceder al servicio de agregar maquina");
			logger.error("Tipo de error: " + e.getMessage());
		}
		
	}

}
