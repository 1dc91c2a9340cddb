#!/usr/bin/env python3
"""Stand-in for the handshake service, which cannot be had here; written from the app's callers.

It is not part of the app. The emulator's JVM reaches it as its HTTP proxy
(-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the host names in the code do not matter.
Serves POST /handshake, GET .../connect?p=j2me&di=..., GET /picture/<name>.png. State is in memory.
"""
import argparse, base64, hashlib, html, json, os, re, secrets, struct, sys, threading, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import quote, unquote, urlsplit

DOWNLOAD = "http://apps.example/download/app-%s.jad"
PICTURE = "http://apps.example/picture/%s.png"
NOT_CONNECTED = "0|0-0|0"

lock = threading.Lock()
devices = {}          # udid -> {"token": str, "last": [names sent last time]}
handed_out = set()    # every name that went out in a list
uids = {}             # udid -> number, kept across reconnects
args = None


def swap(s):
    """Swap the characters at index 1 and 6 (its own inverse, as in Strings.encode/decode)."""
    if len(s) < 7:
        raise ValueError("too short")
    return s[0] + s[6] + s[2:6] + s[1] + s[7:]


def decode_field(s):
    return base64.b64decode(swap(s), validate=True).decode("utf-8")


def read_names():
    names = []
    with open(args.data, encoding="utf-8") as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith("#") and line not in names:
                names.append(line)
    return names


def update_info(client):
    c, l = [[int(p) for p in re.findall(r"\d+", str(v))] or [0] for v in (client, args.latest)]
    n = max(len(c), len(l))
    c, l = c + [0] * (n - len(c)), l + [0] * (n - len(l))
    if c >= l:
        status, title, msg = "0", "Up to date", "Version %s is the latest version." % client
    elif l[0] > c[0]:
        status, title, msg = "2", "Update required", "Version %s is required; you have %s." % (args.latest, client)
    else:
        status, title, msg = "1", "Update available", "Version %s is available; you have %s." % (args.latest, client)
    return {"status": status, "title": title, "message": msg, "download_url": DOWNLOAD % args.latest}


def entries(names):
    return [{"name": n, "url": PICTURE % quote(n, safe="")} for n in names]


def handshake(req):
    udid = req["device"]["udid"]
    if not isinstance(udid, str):
        raise ValueError("no device.udid")
    client = req.get("client", {}).get("version", "0")
    friends = {"added": [], "removed": [], "current": []}
    with lock:
        if req.get("action") == "RESET":
            devices.pop(udid, None)
        dev = devices.get(udid)
        if dev:
            current = read_names()
            last = dev["last"]
            friends = {"added": entries([n for n in current if n not in last]),
                       "removed": entries([n for n in last if n not in current]),
                       "current": entries(current)}
            handed_out.update(current + last)
            dev["last"] = current
    token = dev["token"] if dev else NOT_CONNECTED
    return {"session": {"access_token": token}, "update": update_info(client), "friends": friends}


def connect(udid):
    with lock:
        n = uids.setdefault(udid, 1000 + len(uids))
        key = secrets.token_hex(4)
        sig = hashlib.md5(("%s-%d" % (key, n)).encode()).hexdigest()[:12]
        devices[udid] = {"token": "app|%s-%d|%s" % (key, n, sig), "last": []}


def png(name):
    r, g, b = hashlib.md5(name.encode("utf-8")).digest()[:3]
    raw = b"".join(b"\x00" + bytes((r, g, b)) * 40 for _ in range(40))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 40, 40, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def form_field(body, content_type, field):
    m = re.search(r'boundary="?([^";]+)"?', content_type or "")
    if not m:
        raise ValueError("no boundary")
    for part in body.split(b"--" + m.group(1).encode("latin-1")):
        head, sep, value = part.partition(b"\r\n\r\n")
        if sep and re.search(rb'name="?%s"?(;|\s|$)' % field.encode(), head, re.I):
            return value.strip().decode("ascii")
    raise ValueError("no field %s" % field)


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *a):
        pass

    def reply(self, code, body, ctype="text/plain; charset=utf-8", note=""):
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)
        sys.stdout.write("%s %s -> %d %s\n" % (self.command, self.path, code, note))  # one write a line
        sys.stdout.flush()

    def do_POST(self):
        path = urlsplit(self.path).path
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if path != "/handshake":
            return self.reply(404, "not found\n")
        try:
            text = decode_field(form_field(body, self.headers.get("Content-Type"), "r"))
            answer = handshake(json.loads(text))
        except Exception as e:
            return self.reply(400, "bad handshake: %s\n" % e, note="(undecodable: %s)" % e)
        r = swap(base64.b64encode(json.dumps(answer, ensure_ascii=True).encode("utf-8")).decode("ascii"))
        self.reply(200, json.dumps({"r": r}), "application/json", note="request=" + text)

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.endswith("/connect"):
            query = dict(item.partition("=")[::2] for item in url.query.split("&") if item)
            try:
                udid = decode_field(unquote(query["di"]))
            except Exception as e:
                return self.reply(400, "missing or bad device id\n", note="(%s)" % e)
            connect(udid)
            page = ("<html><head><title>Connected</title></head><body><h1>Device connected</h1>"
                    "<p>Device %s is now connected. Start the app again to sync.</p></body></html>\n"
                    % html.escape(udid))
            return self.reply(200, page, "text/html; charset=utf-8", note="connected udid=%s" % udid)
        m = re.fullmatch(r"/picture/(.+)\.png", url.path)
        if m:
            name = unquote(m.group(1))
            with lock:
                known = name in handed_out
            if known or name in read_names():
                return self.reply(200, png(name), "image/png", note="picture of %s" % name)
        self.reply(404, "not found\n")


def main():
    global args
    here = os.path.dirname(os.path.abspath(__file__))
    p = argparse.ArgumentParser(description="Stand-in for the handshake service (not part of the app).")
    p.add_argument("--port", type=int, default=8099, help="port on 127.0.0.1 (default 8099)")
    p.add_argument("--data", default=os.path.join(here, "friends.txt"),
                   help="friends data file, one name a line (default: friends.txt next to this script)")
    p.add_argument("--latest", default="1.0.0", help="latest client version (default 1.0.0)")
    args = p.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("handshake stand-in on 127.0.0.1:%d, data %s, latest %s" % (args.port, args.data, args.latest), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    server.server_close()


if __name__ == "__main__":
    sys.exit(main())
