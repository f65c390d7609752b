#!/usr/bin/env python3
"""Stand-in for the catalog server at https://catalog.example/, which can't be had here.

Serves, from catalog.json beside it:
  GET /addons  add-ons, with optional q (case-insensitive, in title or text), sort (a field path such
               as createdAt or stat.download.count, a leading '-' for descending), page (from 1) and limit
  GET /ads     the ad settings
  GET /files/… the file a download's originUrl names, as many bytes as its length
  GET /images/… the placeholder images in images/
Usage: catalog_server.py CERT KEY [port]  (HTTPS with that certificate and key, on 127.0.0.1, 443 by default)
"""
import json
import os
import ssl
import sys
from http.server import HTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "catalog.json")) as f:
    CATALOG = json.load(f)


def field(addon, path):
    for key in path.split("."):
        addon = addon[key]
    return addon


def addons(params):
    found = CATALOG["addons"]
    q = params.get("q", "").lower()
    if q:
        found = [a for a in found if q in a["title"].lower() or q in a["text"].lower()]
    sort = params.get("sort", "")
    if sort:
        found = sorted(found, key=lambda a: field(a, sort.lstrip("-")), reverse=sort.startswith("-"))
    if params.get("limit"):
        limit = int(params["limit"])
        start = (int(params.get("page") or 1) - 1) * limit
        found = found[start:start + limit]
    return found


def download_file(path):
    for addon in CATALOG["addons"]:
        for download in addon["downloads"]:
            if urlsplit(download["originUrl"]).path == path:
                return (b"%s\n" % path.encode() * download["length"])[:download["length"]]
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        params = {k: v[0] for k, v in parse_qs(url.query).items()}
        body, kind = None, "application/json"
        if url.path == "/addons":
            body = json.dumps(addons(params)).encode()
        elif url.path == "/ads":
            body = json.dumps({"ads": CATALOG["ads"]}).encode()
        elif url.path.startswith("/files/"):
            body, kind = download_file(url.path), "application/octet-stream"
        elif url.path.startswith("/images/"):
            image = os.path.join(HERE, "images", os.path.basename(url.path))
            if os.path.isfile(image):
                with open(image, "rb") as f:
                    body, kind = f.read(), "image/png"
        if body is None:
            self.send_error(404, "Not found")
            return
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[3]) if len(sys.argv) > 3 else 443
    server = HTTPServer(("127.0.0.1", port), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(sys.argv[1], sys.argv[2])
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()
