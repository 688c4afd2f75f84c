/*
 * JDBC access to the configuraciones name/value table through connections from Conexion. getValor
 * runs a parameterized SELECT by name. insertarUsuarioPassword reuses one UPDATE statement three
 * times to write the user, password and UUID into the rows named EMAIL, PASSWORD and
 * reciclador_UUID. Each method opens its own connection and closes it in finally.
 */
package com.obvenex.agente.instalacion.dao.impl;

import com.obvenex.agente.instalacion.dao.ConfiguracionesDAO;
import com.obvenex.agente.instalacion.helpers.Conexion;
import com.obvenex.agente.instalacion.models.RecicladorNamePassModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConfiguracionesDaoImpl implements ConfiguracionesDAO {

	private static final Logger logger = LogManager.getLogger(ConfiguracionesDaoImpl.class);
	
	private static final String SQL_SELECT_VALOR
		= "SELECT valor FROM configuraciones WHERE nombre = ?"; 
	
	/**
	 * This statement changes existing rows only, so a name with no row adds 0 to the count.
	 */
	private static final String SQL_INSERT_USER_PASSWORD 
		= "UPDATE configuraciones SET valor = ? WHERE nombre = ?";
	
	@Override
	public String getValor(String nombre) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		// An empty string is returned both when no row matches and when the query fails; if
		// several rows match, the loop keeps the last value.
		String valor = "";
		try {
			conn = Conexion.getConexion();
			stmt = conn.prepareStatement(SQL_SELECT_VALOR);
			stmt.setString(1, nombre);
			rs = stmt.executeQuery();
			while(rs.next()) {
				valor = rs.getString("valor");
			}
		}catch(Exception e) {
			logger.error("Hubo un error al hacer la consulta a la base de datos, no se encontro: " + nombre);
		}finally {
			try {
				Conexion.Close(stmt);
				Conexion.Close(rs);
				Conexion.Close(conn);
			}catch(SQLException e){
				logger.error("Ocurrio un error de tipo: " + e.getErrorCode() + ' ' + e.getMessage());
			}
		}
		return valor;
	}

	@Override
	public int insertarUsuarioPassword(RecicladorNamePassModel recicladorNamePassModel) {
		int actualizados = 0;
		Connection conn = null;
		PreparedStatement stmt = null;
		
		try {
			conn = Conexion.getConexion();
			stmt = conn.prepareStatement(SQL_INSERT_USER_PASSWORD); 
			stmt.setString(1, recicladorNamePassModel.getUser());
			stmt.setString(2, "EMAIL");
			// Each executeUpdate adds the rows it changed, so with one row per name the total
			// after all three is 3.
			actualizados += stmt.executeUpdate();
			logger.info("Se actuliza el nombre de usuario a base de datos");
			stmt.setString(1, recicladorNamePassModel.getPassword());
			stmt.setString(2, "PASSWORD");
			actualizados += stmt.executeUpdate();
			logger.info("Se actualiza el password a base de datos");
			stmt.setString(1, recicladorNamePassModel.getReciclador_UUID());
			stmt.setString(2, "reciclador_UUID");
			actualizados += stmt.executeUpdate();
		}catch(Exception e) {
			logger.error("Hubo un error al hacer un updata a la base de datos: " + e.getMessage());
			// A failure partway through returns 0 rather than the count reached so far.
			return 0;
		}finally {
			try {
				Conexion.Close(stmt);
				Conexion.Close(conn);
			}catch(SQLException e){
				logger.error("Hubo un erro al cerrar conexiones de tipo: " + e.getMessage());
			}
		}
		return actualizados;
	}
	
}
