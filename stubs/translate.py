# Stand-in for the retired Google AJAX Language API: translates the Spanish words it knows.
import json, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import urlparse, parse_qs

WORDS = {"hola": "hello", "mundo": "world"}

class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        words = parse_qs(urlparse(self.path).query)["q"][0].split()
        reply = {"responseStatus": 400}
        if set(words) & WORDS.keys():
            text = " ".join(WORDS.get(w, w) for w in words)
            reply = {"responseData": {"translatedText": text}, "responseStatus": 200}
        self.send_response(200)
        self.end_headers()
        self.wfile.write(json.dumps(reply).encode())

server = HTTPServer(("localhost", int(sys.argv[1])), Handler)
print("listening", flush=True)
server.serve_forever()
