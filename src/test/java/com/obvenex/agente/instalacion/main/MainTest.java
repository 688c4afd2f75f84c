package com.obvenex.agente.instalacion.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvenex.agente.instalacion.dao.impl.ConfiguracionesDaoImpl;
import com.obvenex.agente.instalacion.helpers.Conexion;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the program as its users do, through Main, against the local MariaDB and an in-test
 * HttpServer that stands in for the Add/Machine service. The rows it changes are put back.
 */
class MainTest {

	private static final String[] NOMBRES = {"IP", "EMAIL", "PASSWORD", "reciclador_UUID"};
	
	private final ConfiguracionesDaoImpl config = new ConfiguracionesDaoImpl();
	private final Map<String, String> guardados = new HashMap<>();
	private final List<String> cuerpos = new CopyOnWriteArrayList<>();
	private volatile String respuesta;
	private HttpServer servicio;
	
	@BeforeEach
	void iniciar() throws Exception {
		for(String nombre : NOMBRES) {
			guardados.put(nombre, config.getValor(nombre));
		}
		servicio = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		servicio.createContext("/Add/Machine", intercambio -> {
			cuerpos.add(new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] salida = respuesta.getBytes(StandardCharsets.UTF_8);
			intercambio.sendResponseHeaders(200, salida.length);
			intercambio.getResponseBody().write(salida);
			intercambio.close();
		});
		servicio.start();
		actualizar("IP", "http://localhost:" + servicio.getAddress().getPort() + "/");
	}
	
	@AfterEach
	void terminar() throws Exception {
		servicio.stop(0);
		for(String nombre : NOMBRES) {
			actualizar(nombre, guardados.get(nombre));
		}
	}
	
	@Test
	void agregarEnviaElRecicladorYGuardaLasCredenciales() {
		respuesta = "{\"codigo\":700,\"user\":\"planta.uno@recicladores.local\",\"password\":\"clave-nueva\","
				+ "\"reciclador_UUID\":\"7d6c2f0e-4b1a-4c39-9a57-3f1e2d8b6a10\"}";
		
		Main.main(new String[] {"agregar", "secreto", "Querétaro_Norte", "Planta_Uno"});
		
		assertEquals(1, cuerpos.size());
		JsonObject cuerpo = JsonParser.parseString(cuerpos.get(0)).getAsJsonObject();
		assertEquals("secreto", cuerpo.get("password").getAsString());
		assertEquals("Querétaro Norte", cuerpo.get("ubicacion").getAsString());
		assertEquals("Planta Uno", cuerpo.get("nombreReciclador").getAsString());
		assertEquals("planta.uno@recicladores.local", config.getValor("EMAIL"));
		assertEquals("clave-nueva", config.getValor("PASSWORD"));
		assertEquals("7d6c2f0e-4b1a-4c39-9a57-3f1e2d8b6a10", config.getValor("reciclador_UUID"));
	}
	
	@Test
	void otroCodigoNoGuardaNada() {
		respuesta = "{\"codigo\":409,\"mensaje\":\"El reciclador ya esta registrado\"}";
		
		Main.main(new String[] {"agregar", "secreto", "Planta_Norte", "Planta_Uno"});
		
		assertEquals(1, cuerpos.size());
		for(String nombre : new String[] {"EMAIL", "PASSWORD", "reciclador_UUID"}) {
			assertEquals(guardados.get(nombre), config.getValor(nombre));
		}
	}
	
	@Test
	void llamadaErroneaNoEnviaNada() {
		Main.main(new String[0]);
		Main.main(new String[] {"borrar", "secreto", "Planta_Norte", "Planta_Uno"});
		Main.main(new String[] {"agregar", "secreto", "Planta_Norte"});
		
		assertTrue(cuerpos.isEmpty());
	}
	
	private void actualizar(String nombre, String valor) throws Exception {
		try(Connection conn = Conexion.getConexion();
				PreparedStatement stmt = conn.prepareStatement("UPDATE configuraciones SET valor = ? WHERE nombre = ?")) {
			stmt.setString(1, valor);
			stmt.setString(2, nombre);
			stmt.executeUpdate();
		}
	}
}
