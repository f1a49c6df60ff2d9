#!/usr/bin/env python3
"""Stand-in for the vendor's server (stubs/): serves the folder RUN/vendor as https://vendor-site.example
on port 443 of this machine, with the certificate RUN/vendor.pem that stubs/host makes. Usage: vendor.py RUN"""
import functools
import http.server
import ssl
import sys

run = sys.argv[1]
server = http.server.ThreadingHTTPServer(
    ("127.0.0.1", 443), functools.partial(http.server.SimpleHTTPRequestHandler, directory=run + "/vendor"))
context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
context.load_cert_chain(run + "/vendor.pem", run + "/vendor.key")
server.socket = context.wrap_socket(server.socket, server_side=True)
server.serve_forever()
