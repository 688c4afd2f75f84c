/*
 * Before each test, the values of the rows in NOMBRES are saved, the server starts on a free
 * loopback port, and the IP row is pointed at it. After each test, the server stops and every
 * saved value is written back. Tests that expect a request set respuesta first, call Main.main,
 * then check the bodies recorded in cuerpos and the stored configuraciones rows.
 */
package com.obvenex.agente.instalacion.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvenex.agente.instalacion.controllers.ConsumoServiceController;
import com.obvenex.agente.instalacion.dao.impl.ConfiguracionesDaoImpl;
import com.obvenex.agente.instalacion.helpers.Conexion;
import com.sun.net.httpserver.HttpServer;

import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the program as its users do, through Main, against the local MariaDB and an in-test
 * HttpServer that stands in for the Add/Machine service. The rows it changes are put back.
 */
class MainTest {

	/**
	 * The value comes first and the row name second, the same order ejecutar binds them.
	 */
	private static final String ACTUALIZAR = "UPDATE configuraciones SET valor = ? WHERE nombre = ?";
	/**
	 * The new name comes first and the old name second, so swapping the arguments undoes a rename.
	 */
	private static final String RENOMBRAR = "UPDATE configuraciones SET nombre = ? WHERE nombre = ?";
	/**
	 * A codigo of 700 is the success answer, which Main turns into stored credentials.
	 */
	private static final String EXITO = "{\"codigo\":700,\"user\":\"planta.uno@recicladores.local\",\"password\":\"clave-nueva\","
			+ "\"reciclador_UUID\":\"7d6c2f0e-4b1a-4c39-9a57-3f1e2d8b6a10\"}";
	/**
	 * IP is included because iniciar overwrites it and terminar must put it back.
	 */
	private static final String[] NOMBRES = {"IP", "EMAIL", "PASSWORD", "reciclador_UUID"};
	
	private final ConfiguracionesDaoImpl config = new ConfiguracionesDaoImpl();
	private final Map<String, String> guardados = new HashMap<>();
	/**
	 * The handler runs on the server's own thread, not the test thread, so the list must be
	 * thread-safe.
	 */
	private final List<String> cuerpos = new CopyOnWriteArrayList<>();
	/**
	 * Volatile, so the handler thread sees the value the test thread set.
	 */
	private volatile String respuesta;
	private HttpServer servicio;
	
	@BeforeEach
	void iniciar() throws Exception {
		for(String nombre : NOMBRES) {
			guardados.put(nombre, config.getValor(nombre));
		}
		// Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
		servicio = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		servicio.createContext("/Add/Machine", intercambio -> {
			cuerpos.add(new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] salida = respuesta.getBytes(StandardCharsets.UTF_8);
			intercambio.sendResponseHeaders(200, salida.length);
			intercambio.getResponseBody().write(salida);
			intercambio.close();
		});
		servicio.start();
		// Main reads this setting, so its request lands on the handler above.
		ejecutar(ACTUALIZAR, "http://localhost:" + servicio.getAddress().getPort() + "/", "IP");
	}
	
	@AfterEach
	void terminar() throws Exception {
		servicio.stop(0);
		for(String nombre : NOMBRES) {
			ejecutar(ACTUALIZAR, guardados.get(nombre), nombre);
		}
	}
	
	@Test
	void agregarEnviaElRecicladorYGuardaLasCredenciales() {
		respuesta = EXITO;
		
		// Underscores in the arguments arrive as spaces, so "Querétaro_Norte" is sent as
		// "Querétaro Norte".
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
	void filaFaltanteNoSeRegistraComoExito() throws Exception {
		respuesta = EXITO;
		StringWriter bitacora = new StringWriter();
		// Captures what ConsumoServiceController logs into the StringWriter.
		WriterAppender appender = WriterAppender.newBuilder().setName("prueba").setTarget(bitacora).build();
		appender.start();
		Logger logger = (Logger) LogManager.getLogger(ConsumoServiceController.class);
		logger.addAppender(appender);
		// Renaming the EMAIL row leaves the update with no matching row.
		ejecutar(RENOMBRAR, "EMAIL_prueba", "EMAIL");
		try {
			Main.main(new String[] {"agregar", "secreto", "Planta_Norte", "Planta_Uno"});
		}finally {
			// Renames the row back even if Main throws, since terminar restores it by its original
			// name.
			ejecutar(RENOMBRAR, "EMAIL", "EMAIL_prueba");
			logger.removeAppender(appender);
		}
		
		assertTrue(bitacora.toString().contains("No se actualizo el usuario y el password"), bitacora.toString());
	}
	
	@Test
	void otroCodigoNoGuardaNada() {
		// Any codigo other than 700 must leave the stored credentials untouched.
		respuesta = "{\"codigo\":409,\"mensaje\":\"El reciclador ya esta registrado\"}";
		
		Main.main(new String[] {"agregar", "secreto", "Planta_Norte", "Planta_Uno"});
		
		assertEquals(1, cuerpos.size());
		// IP is left out because iniciar changed it on purpose.
		for(String nombre : new String[] {"EMAIL", "PASSWORD", "reciclador_UUID"}) {
			assertEquals(guardados.get(nombre), config.getValor(nombre));
		}
	}
	
	@Test
	void llamadaErroneaNoEnviaNada() {
		// Covers no arguments, an unknown command and too few arguments; none of them may reach
		// the server.
		Main.main(new String[0]);
		Main.main(new String[] {"borrar", "secreto", "Planta_Norte", "Planta_Uno"});
		Main.main(new String[] {"agregar", "secreto", "Planta_Norte"});
		
		assertTrue(cuerpos.isEmpty());
	}
	
	private void ejecutar(String sql, String valor, String nombre) throws Exception {
		try(Connection conn = Conexion.getConexion();
				PreparedStatement stmt = conn.prepareStatement(sql)) {
			stmt.setString(1, valor);
			stmt.setString(2, nombre);
			stmt.executeUpdate();
		}
	}
}
