#!/usr/bin/env python3
"""Stand-in for the central Add/Machine service, which can't be had here.

Registers recycling machines while it runs and answers each one with new credentials.
Start: python3 stubs/add_machine.py [port] [generic password]   (8080 and "secreto" by default)
"""
import json
import secrets
import sys
import unicodedata
import uuid
from http.server import BaseHTTPRequestHandler, HTTPServer

PUERTO = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
PASSWORD_GENERICO = sys.argv[2] if len(sys.argv) > 2 else "secreto"
CAMPOS = ("password", "ubicacion", "nombreReciclador")
registrados = set()


def usuario_de(nombre):
	ascii_ = unicodedata.normalize("NFKD", nombre).encode("ascii", "ignore").decode()
	return ".".join(ascii_.lower().split()) + "@recicladores.local"


def atender(cuerpo):
	"""Returns (answer, what to print of the request)."""
	try:
		datos = json.loads(cuerpo.decode("utf-8"))
	except (UnicodeDecodeError, ValueError):
		return {"codigo": 400, "mensaje": "El cuerpo no es JSON en UTF-8"}, "cuerpo invalido"
	if not isinstance(datos, dict):
		datos = {}
	nombre, ubicacion = datos.get("nombreReciclador"), datos.get("ubicacion")
	pedido = "nombreReciclador=%r ubicacion=%r" % (nombre, ubicacion)
	faltan = [c for c in CAMPOS if not isinstance(datos.get(c), str) or not datos[c].strip()]
	if faltan:
		return {"codigo": 400, "mensaje": "Faltan campos: " + ", ".join(faltan)}, pedido
	if datos["password"] != PASSWORD_GENERICO:
		return {"codigo": 401, "mensaje": "El password generico no es correcto"}, pedido
	if nombre in registrados:
		return {"codigo": 409, "mensaje": "El reciclador " + nombre + " ya esta registrado"}, pedido
	registrados.add(nombre)
	return {"codigo": 700, "user": usuario_de(nombre), "password": secrets.token_urlsafe(12),
			"reciclador_UUID": str(uuid.uuid4())}, pedido


class Manejador(BaseHTTPRequestHandler):

	def do_POST(self):
		if self.path != "/Add/Machine":
			self.send_error(404)
			return
		cuerpo = self.rfile.read(int(self.headers.get("Content-Length") or 0))
		respuesta, pedido = atender(cuerpo)
		salida = json.dumps(respuesta).encode("utf-8")
		self.send_response(200)
		self.send_header("Content-Type", "application/json; charset=utf-8")
		self.send_header("Content-Length", str(len(salida)))
		self.end_headers()
		self.wfile.write(salida)
		visible = {k: v for k, v in respuesta.items() if k != "password"}
		print("POST /Add/Machine %s -> %s" % (pedido, visible), flush=True)

	def log_message(self, formato, *args):
		pass


if __name__ == "__main__":
	print("Add/Machine de prueba en http://127.0.0.1:%d/" % PUERTO, flush=True)
	HTTPServer(("127.0.0.1", PUERTO), Manejador).serve_forever()
