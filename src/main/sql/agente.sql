-- Base de datos local del agente. Se puede cargar de nuevo: no falla ni duplica filas.
CREATE DATABASE IF NOT EXISTS agente CHARACTER SET utf8mb4;
USE agente;

CREATE TABLE IF NOT EXISTS configuraciones (
	nombre VARCHAR(64) NOT NULL PRIMARY KEY,
	valor VARCHAR(255)
);

-- IP es la direccion base del servicio central y debe terminar en '/'.
INSERT IGNORE INTO configuraciones (nombre, valor) VALUES
	('IP', 'http://localhost:8080/'),
	('EMAIL', ''),
	('PASSWORD', ''),
	('reciclador_UUID', '');
