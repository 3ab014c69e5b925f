#!/usr/bin/env python3
"""Local stand-in for the three servers the gapp Android app talks to:
  - the rental API (auth/register/verify/login, city list, property search and overview; a
    property request that sends an Authorization header must send a valid "Bearer <token>"),
  - the CRM web-form capture endpoint (/modules/Webforms/capture.php, any host),
  - the deals API (deal list/details behind a JWT, ticket requests),
  - the property photos: GET /images/<name> answers photo.png beside this file, whatever the name.
The app's test HTTP client rewrites scheme/host/port of every request to this server and keeps
path and query unchanged, so routing is done on the path alone.

Start:  python3 stubs/server/server.py PORT [SEED]
  PORT 0 picks a free port; SEED defaults to seed.json next to this file. Listens on 127.0.0.1.
stdout (one flushed line each):
  PORT <n>                 first line, once listening
  OTP <email> <code>       the "mail" carrying a one-time code
  CAPTURE <json>           decoded query parameters of a capture.php request
  TICKET <json>            JSON body of a ticket request
Seed: properties use short keys (ref, price, date, accom, amen, car, bike, ...) that row() and
overview() map to the API names; rooms are arrays
[rm_number, floor_no, rm_price, bed_price, total_bed, booked_bed, [amenity names]]; photos are names,
answered as URLs under /images/ on the host the request was sent to (its Host header); a deal's gain
is the whole-number percentage of the market price, (market - offer) * 100 / market, rounded.
A property's location, amen, hno, security, maintenance, lat and lng may be null, and are answered
as null. Accounts and OTPs live in memory only (a restart starts again from the seed).
Python 3.11, standard library only.
"""
import base64, hashlib, hmac, json, os, re, secrets, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, parse_qsl, urlsplit

PAGE = 10
PHOTO = open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "photo.png"), "rb").read()
SECRET = secrets.token_bytes(32)
LOCK = threading.Lock()  # stdout
STATE = threading.Lock()  # accounts, captures, tickets
S = {}  # state: accounts, properties, deals, cities, locations, captures, tickets


def out(line):
    with LOCK:
        print(line, flush=True)


def load(path):
    with open(path, encoding="utf-8") as f:
        seed = json.load(f)
    S["properties"] = seed["properties"]
    S["locations"] = seed.get("locations", {})
    S["deals"] = seed.get("deals", [])
    cities = list(seed.get("cities", []))
    for p in S["properties"]:
        if p["city"] not in cities:
            cities.append(p["city"])
    S["cities"] = cities
    S["accounts"] = [dict(a, id=i + 1, verified=bool(a.get("verified")), otp=None)
                     for i, a in enumerate(seed.get("accounts", []))]
    S["captures"], S["tickets"] = [], []


# ---------------------------------------------------------------- JWT (HS256)
def b64(data):
    return base64.urlsafe_b64encode(data).rstrip(b"=").decode()


def unb64(text):
    return base64.urlsafe_b64decode(text + "=" * (-len(text) % 4))


def make_token(acc):
    now = int(time.time())
    claims = {"sub": acc["id"], "nam": acc["name"], "em": acc["email"], "con": acc["username"],
              "iat": now, "exp": now + 86400}
    head = b64(json.dumps({"alg": "HS256", "typ": "JWT"}, separators=(",", ":")).encode())
    body = b64(json.dumps(claims, separators=(",", ":")).encode())
    sig = hmac.new(SECRET, f"{head}.{body}".encode(), hashlib.sha256).digest()
    return f"{head}.{body}.{b64(sig)}"


def token_ok(header):
    if not (header or "").startswith("Bearer "):
        return False
    parts = header[len("Bearer "):].strip().split(".")
    if len(parts) != 3:
        return False
    try:
        want = hmac.new(SECRET, f"{parts[0]}.{parts[1]}".encode(), hashlib.sha256).digest()
        if not hmac.compare_digest(want, unb64(parts[2])):
            return False
        return json.loads(unb64(parts[1])).get("exp", 0) > time.time()
    except Exception:
        return False


# ---------------------------------------------------------------- auth
def find_account(login):
    login = str(login or "").strip()
    for a in S["accounts"]:
        if a["email"].lower() == login.lower() or a["username"] == login:
            return a
    return None


def send_otp(acc):
    acc["otp"] = f"{secrets.randbelow(10**6):06d}"
    out(f"OTP {acc['email']} {acc['otp']}")


def register(b):
    f = {k: str(b.get(k) or "").strip() for k in ("name", "email", "username", "password")}
    errors = {k: [f"The {k} field is required."] for k, v in f.items() if not v}
    if any(a["email"].lower() == f["email"].lower() for a in S["accounts"]) and f["email"]:
        errors["email"] = ["The email has already been taken."]
    if any(a["username"] == f["username"] for a in S["accounts"]) and f["username"]:
        errors["username"] = ["The username has already been taken."]
    if errors:
        return 422, {"errors": errors}
    acc = dict(f, id=len(S["accounts"]) + 1, verified=False, otp=None)
    S["accounts"].append(acc)
    send_otp(acc)
    return 200, {"status_code": 200, "success": True, "message": "Registered successfully. OTP sent to your email"}


def resend(b):
    email = str(b.get("email") or "").strip().lower()
    acc = next((a for a in S["accounts"] if a["email"].lower() == email), None) if email else None
    if not acc:
        return 422, {"errors": {"email": ["The selected email is invalid."]}}
    send_otp(acc)
    return 200, {"status_code": 200, "success": True, "message": "OTP sent to your email"}


def verify(b):
    email = str(b.get("email") or "").strip().lower()
    acc = next((a for a in S["accounts"] if a["email"].lower() == email), None)
    otp = b.get("otp")
    otp = f"{otp:06d}" if isinstance(otp, int) else str(otp or "").strip()
    if not acc or not acc["otp"] or otp != acc["otp"]:
        return 200, {"status_code": 200, "success": False, "message": "Invalid OTP"}
    acc["verified"], acc["otp"] = True, None
    if b.get("password"):
        acc["password"] = str(b["password"])
    return 200, {"status_code": 200, "success": True, "message": "Verified successfully"}


def login(b):
    acc = find_account(b.get("email"))
    if not acc or acc["password"] != str(b.get("password") or ""):
        return 200, {"status_code": 200, "success": False, "message": "Invalid email or password"}
    if not acc["verified"]:
        return 200, {"status_code": 200, "success": False, "message": "Please verify your email first"}
    return 200, {"status_code": 200, "success": True, "message": "Login successful", "token": make_token(acc)}


# ---------------------------------------------------------------- properties
def cat(name):
    return {"category_name": name}


def words(text):
    return [w for w in re.split(r"[\s+,]+", text.lower()) if w]


def first(q, key):
    return next((v.strip() for v in q.get(key, []) if v.strip()), None)


def to_int(v, default=None):
    try:
        return int(float(str(v).replace(",", "").strip()))
    except (ValueError, OverflowError):
        return default


def matches(p, q):
    city, loc, gender = first(q, "city"), first(q, "location"), first(q, "gender")
    if city and city.lower() != p["city"].lower():
        return False
    if loc and not set(words(loc)) <= set(words(p["location"] or "")):
        return False
    beds = {to_int(v) for v in q.get("bed", []) if v.strip()} - {None}
    if beds and not any(r[4] in beds for r in p["rooms"]):
        return False
    if gender and gender.lower() != "all" and gender.lower() != p["gender"].lower():
        return False
    lo, hi = to_int(first(q, "min_price") or ""), to_int(first(q, "max_price") or "")
    return (lo is None or p["price"] >= lo) and (hi is None or p["price"] <= hi)


def photo(base, name):
    return f"{base}/images/{name}"


def row(p, base):
    return {"id": p["id"], "reference_id": p["ref"], "pname": p["pname"], "pprice": p["price"],
            "pavaildate": p["date"], "bedroom": cat(p["bedroom"]),
            "available_bed": {"count": sum(r[4] - r[5] for r in p["rooms"])},
            "gender_preference": cat(p["gender"]), "accom_type": cat(p["accom"]),
            "category": cat(p["category"]), "city": {"city": p["city"]},
            "location": {"location_name": p["location"]} if p["location"] else None,
            "furnished_status": cat(p["furnished"]),
            "lat": p["lat"], "lng": p["lng"],
            "cover_photo": {"medium_image": photo(base, p["photos"][0])} if p["photos"] else None}


def search(query, base):
    q = parse_qs(query, keep_blank_values=True)
    hits = [p for p in S["properties"] if matches(p, q)]
    page = max(to_int(first(q, "page") or "1", 1), 1)
    return 200, {"property": {"total": len(hits),
                              "data": [row(p, base) for p in hits[(page - 1) * PAGE:page * PAGE]]}}


def overview(pid, base):
    p = next((p for p in S["properties"] if str(p["id"]) == pid), None)
    if not p:
        return 404, {"message": "Property not found"}
    loc = {"location_name": p["location"], "ideal_for": [], "attraction": [], "lifestyle": "",
           "about_location": "", **S["locations"].get(p["location"], {})}
    return 200, {"property": {
        "pname": p["pname"], "bedroom": cat(p["bedroom"]), "bath": p["bath"], "hno": p["hno"],
        "location": loc if p["location"] else None, "city": {"city": p["city"]}, "accom_type": cat(p["accom"]),
        "category": cat(p["category"]), "reference_no": p["ref"], "id": p["id"],
        "price": p["price"], "security": p["security"], "maintenance": p["maintenance"],
        "area": p["area"], "area_unit": cat(p["area_unit"]), "desc": p["desc"],
        "pavaildate": p["date"], "totalBed": sum(r[4] for r in p["rooms"]),
        "gender_preference": cat(p["gender"]), "tenant_preference": cat(p["tenant"]),
        "address": p["address"], "car_parking": p["car"], "bike_parking": p["bike"],
        "floor": p["floor"], "total_floor": p["total_floor"], "furnished_status": cat(p["furnished"]),
        "avail_from": cat(p["avail_from"]), "lat": p["lat"], "long": p["lng"],
        "amenities": None if p["amen"] is None else [{"amen": a} for a in p["amen"]],
        "photos": [{"mediumImage": photo(base, u)} for u in p["photos"]],
        "roomsharing": [{"rm_price": r[2], "rm_number": r[0], "floor_no": r[1], "bed_price": r[3],
                         "total_bed": r[4], "booked_bed": r[5], "amenities": [{"name": n} for n in r[6]]}
                        for r in p["rooms"]]}}


# ---------------------------------------------------------------- deals, CRM
def deal(d):
    return {"id": d["id"], "pid": d["pid"], "name": d["name"], "deal_mode": cat(d["mode"]),
            "ref": d["ref"], "end_date": d["end"], "market_price": d["market"],
            "offer_price": d["offer"], "gain": round((d["market"] - d["offer"]) * 100 / d["market"]),
            "structure_note": d["structure_note"], "other_note": d["other_note"]}


def capture(query):
    params = dict(parse_qsl(query, keep_blank_values=True))
    S["captures"].append(params)
    out("CAPTURE " + json.dumps(params))
    return 200, {"success": True, "result": {"id": len(S["captures"])}}


def ticket(b):
    S["tickets"].append(b)
    out("TICKET " + json.dumps(b))
    return 200, {"success": True, "message": "Request submitted"}


# ---------------------------------------------------------------- HTTP
class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *args):
        pass

    def parse_request(self):
        # Tolerate raw spaces in the request target (e.g. "city=Select City"): join them as %20.
        w = self.raw_requestline.split()
        if len(w) > 3 and w[-1].startswith(b"HTTP/"):
            self.raw_requestline = b" ".join([w[0], b"%20".join(w[1:-1]), w[-1]]) + b"\r\n"
        return super().parse_request()

    def reply(self, code, obj, kind="application/json"):
        data = obj if isinstance(obj, bytes) else json.dumps(obj).encode()
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def handle_any(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        url = urlsplit(self.path.encode("latin-1").decode("utf-8", "replace"))
        path, query, m = url.path.rstrip("/") or "/", url.query, self.command
        base = "http://" + self.headers.get("Host", "%s:%d" % self.server.server_address)
        body = {}
        if m == "POST" and raw.strip():
            try:
                body = json.loads(raw)
            except ValueError:
                body = None
            if not isinstance(body, dict):
                return self.reply(400, {"message": "Invalid JSON body"})
        posts = {"/api/v1/auth/register": register, "/api/v1/auth/resent": resend,
                 "/api/v1/auth/verify": verify, "/api/v1/auth/login": login,
                 "/api/v1/crm/ticket/user/request": ticket}
        if m == "POST" and path in posts:
            res = posts[path]
        elif path.endswith("/modules/Webforms/capture.php"):
            res = lambda b: capture(query)
        elif m != "GET":
            res = None
        elif path == "/api/v1/city":
            res = lambda b: (200, {"city": [{"text": c} for c in S["cities"]]})
        elif path == "/api/v1/property/search":
            res = lambda b: search(query, base)
        elif path.startswith("/api/v1/property/overview/"):
            res = lambda b: overview(path.rsplit("/", 1)[1], base)
        elif path.startswith("/api/v1/auth/deal/"):
            res = lambda b: self.deals(path, query)
        elif path.startswith("/images/"):
            return self.reply(200, PHOTO, "image/png")
        else:
            res = None
        auth = self.headers.get("Authorization")
        if path.startswith("/api/v1/property/") and auth is not None and not token_ok(auth):
            return self.reply(401, {"message": "Unauthenticated."})
        if res is None:
            return self.reply(404, {"message": "Not found"})
        try:
            with STATE:  # one request at a time touches the shared state
                code, obj = res(body)
        except Exception as e:  # report, never hang the client
            print(f"ERROR {self.command} {self.path}: {e!r}", file=sys.stderr, flush=True)
            code, obj = 500, {"message": "Server error"}
        self.reply(code, obj)

    def deals(self, path, query):
        if not token_ok(self.headers.get("Authorization")):
            return 401, {"message": "Unauthenticated."}
        if path == "/api/v1/auth/deal/list":
            page = max(to_int(first(parse_qs(query), "page") or "1", 1), 1)
            return 200, {"data": [deal(d) for d in S["deals"][(page - 1) * PAGE:page * PAGE]]}
        if path.startswith("/api/v1/auth/deal/details/"):
            d = next((d for d in S["deals"] if str(d["id"]) == path.rsplit("/", 1)[1]), None)
            return (200, {"data": deal(d)}) if d else (404, {"message": "Deal not found"})
        return 404, {"message": "Not found"}

    do_GET = do_POST = handle_any



def main():
    if len(sys.argv) < 2:
        sys.exit("usage: server.py PORT [SEED]")
    load(sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json"))
    srv = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    out(f"PORT {srv.server_address[1]}")
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
