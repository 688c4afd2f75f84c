/*
 * Opens JDBC connections to the local MariaDB database set in URL, with fixed credentials, and
 * closes result sets, statements and connections. The Close methods skip nulls, so callers can
 * close everything in a finally block without checking.
 */
package com.obvenex.agente.instalacion.helpers;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Conexion {

	private static final String URL = "jdbc:mariadb://localhost:3306/agente";
	private static final String USUARIO = "root";
	private static final String PASSWORD = "";
	
	/**
	 * Each call opens a new connection, which the caller owns and must close.
	 */
	public static Connection getConexion() throws SQLException {
		return DriverManager.getConnection(URL, USUARIO, PASSWORD);
	}
	
	public static void Close(ResultSet rs) throws SQLException {
		if(rs != null) {
			rs.close();
		}
	}
	
	public static void Close(Statement stmt) throws SQLException {
		if(stmt != null) {
			stmt.close();
		}
	}
	
	public static void Close(Connection conn) throws SQLException {
		if(conn != null) {
			conn.close();
		}
	}
}
