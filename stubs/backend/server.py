# Stand-in for the app's REST backend (api/VertretungsplanApi.java, served under /v2/) and a plain
# stand-in for the partner ads API (api/VertretungsplanAdsApi.java, under /partner/); data in data.json.
import argparse, base64, hashlib, json, math, os, threading, traceback, uuid
from datetime import date, datetime, time, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote, urlencode, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
WEEKDAYS = ['Montag', 'Dienstag', 'Mittwoch', 'Donnerstag', 'Freitag', 'Samstag', 'Sonntag']
AD_KEYS = ('id', 'title', 'company', 'city', 'url', 'regional', 'logo')
PAGE_SIZE = 3
REGISTRATIONS, LOCK = {}, threading.Lock()


class HttpError(Exception):
    def __init__(self, code, msg):
        super().__init__(msg)
        self.code, self.msg = code, msg


def when(spec):
    """'-1 18:30' -> yesterday 18:30, local time."""
    days, hm = spec.split()
    return datetime.combine(date.today() + timedelta(days=int(days)), time.fromisoformat(hm))


def school_day(n):
    """n-th school day (Mon-Fri) from today; 0 is today, or the next Monday on a weekend."""
    d = date.today()
    while d.weekday() > 4:
        d += timedelta(1)
    for _ in range(abs(n)):
        d += timedelta(1 if n > 0 else -1)
        while d.weekday() > 4:
            d += timedelta(1 if n > 0 else -1)
    return d


def zoned(spec):
    return when(spec).astimezone().isoformat(timespec='seconds')


def sha(text):
    return base64.urlsafe_b64encode(hashlib.sha256(text.encode()).digest()).decode().rstrip('=')


def login_hash(d):
    """Hash as the app's credentials compute it: of the password, or of "username:password"."""
    return sha(d['username'] + ':' + d['password'] if d.get('username') is not None else d['password'])


def km(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
    return 6371 * 2 * math.asin(math.sqrt(a))


# places

def country_json(c):
    return {'_id': c['_id'], 'name': c['name']}


def state_json(c, s):
    return {'_id': s['_id'], 'id': s['id'], 'name': s['name'], 'country': country_json(c)}


def city_json(c, s, ci):
    return {'_id': ci['_id'], 'id': ci['id'], 'name': ci['name'], 'state': state_json(c, s)}


CITY = {ci['_id']: (c, s, ci) for c in DATA['countries'] for s in c['states'] for ci in s['cities']}


def find(items, key, *fields):
    for item in items:
        if any(item.get(f) == key for f in fields):
            return item
    raise HttpError(404, 'unknown: ' + key)


def places(p):
    if not p:
        return [country_json(c) for c in DATA['countries']]
    c = find(DATA['countries'], p[0], '_id')
    if len(p) == 1:
        return [state_json(c, s) for s in c['states']]
    s = find(c['states'], p[1], 'id', '_id')
    return [city_json(c, s, ci) for ci in s['cities']]


# schools

def school_info(sc):
    c, s, ci = CITY[sc['city']]
    return {'id': sc['id'], 'geo': sc['geo'], 'name': sc['name'], 'state': s['name'], 'country': c['name'],
            'city': ci['name'], 'premium': sc['premium']}


def school_detail(sc):
    return dict(school_info(sc), primaryColor=sc.get('primaryColor'), twitterUrl=sc.get('twitterUrl'),
                facebookUrl=sc.get('facebookUrl'),
                schedules=[{'id': s['id'], 'type': s['type'], 'name': s['name'], 'authenticationData': auth_data(s)}
                           for s in sc['schedules']])


def schools(q):
    res = DATA['schools']
    for i, key in enumerate(('country', 'state', 'city')):  # matches _id, id or name
        if key in q:
            res = [sc for sc in res if q[key] in CITY[sc['city']][i].values()]
    if 'query' in q:
        t = q['query'].lower()
        res = [sc for sc in res if t in sc['name'].lower() or t in CITY[sc['city']][2]['name'].lower()]
    infos = [school_info(sc) for sc in res]
    if 'lat' in q and 'lon' in q:
        for i in infos:
            i['distance'] = round(km(float(q['lat']), float(q['lon']), i['geo'][1], i['geo'][0]), 2)
        infos.sort(key=lambda i: i['distance'])
    count, page = int(q.get('count') or 0), int(q.get('page') or 0)
    if count <= 0:
        return {'results': infos, 'resultsCount': len(infos), 'page': page, 'pagesCount': 1}
    return {'results': infos[page * count:(page + 1) * count], 'resultsCount': len(infos), 'page': page,
            'pagesCount': max(1, math.ceil(len(infos) / count))}


# schedules

def auth_data(sch):
    login = sch.get('login')
    if not login:
        return {'@class': '.NoAuthenticationData'}
    if 'schoolNumber' in login:
        return {'@class': '.SchoolNumberPasswordAuthenticationData', 'schoolNumber': login['schoolNumber']}
    return {'@class': '.UserPasswordAuthenticationData' if 'username' in login else '.PasswordAuthenticationData'}


def schedule(school_id, schedule_id, q=None):
    sc = find(DATA['schools'], school_id, 'id')
    sch = find(sc['schedules'], schedule_id, 'id')
    if q is not None and sch.get('login') and q.get('auth_hash') != login_hash(sch['login']):
        raise HttpError(401, 'login required')
    return sc, sch


def sub_json(s):
    t, pt = s.get('teachers', []), s.get('previousTeachers', [])
    return {'lesson': s['lesson'], 'type': s['type'], 'color': DATA['colors'][s['type']], 'classes': s.get('classes', []),
            'teachers': t, 'teacher': t[0] if t else None, 'previousTeacher': pt[0] if pt else None,
            'previousTeachers': pt, 'subject': s.get('subject'), 'previousSubject': s.get('previousSubject'),
            'room': s.get('room'), 'previousRoom': s.get('previousRoom'), 'desc': s.get('desc')}


def original_subject(s):
    """The subject a substitution is known by, as the app picks it: the previous one if any."""
    return s.get('previousSubject') or s.get('subject')


def keep(s, q):
    if 'class' in q and s.get('classes') and q['class'] not in s['classes']:
        return False
    if 'teacher' in q and q['teacher'] not in s.get('teachers', []) + s.get('previousTeachers', []):
        return False
    return original_subject(s) not in q['excluded_subjects']


def day_json(d, q):
    day = school_day(d['offset'])
    return {'date': day.isoformat(), 'dateString': WEEKDAYS[day.weekday()] + day.strftime(', %d.%m.%Y'),
            'comment': d['comment'], 'messages': d['messages'],
            'substitutions': [sub_json(s) for s in d['substitutions'] if keep(s, q)]}


def schedule_json(sch, version, q):
    """version: the schedule itself (current) or one of its "old" versions. Filtered by class, the
    schedule still lists all its classes."""
    lc = when(version['lastChange'])
    return {'type': sch['type'], 'lastChange': lc.isoformat(timespec='seconds'),
            'lastChangeString': lc.strftime('%d.%m.%Y %H:%M'), 'website': sch['website'],
            'classes': sch['classes'],
            'teachers': sch['teachers'] or [], 'days': [day_json(d, q) for d in version['days']]}


def push_messages(sc, sch):
    return [{'_id': m['_id'], 'title': m['title'], 'body': m['body'], 'school': sc['id'], 'date': zoned(m['date'])}
            for m in sch['pushMessages']]


# diffs

def sub_key(s):
    return s['lesson'], tuple(s['classes']), original_subject(s)


def minus(a, b):
    return [x for x in a if x not in b]


def day_diff(old, new):
    removed, added, edited = list(old['substitutions']), [], []
    for s in new['substitutions']:
        match = next((o for o in removed if sub_key(o) == sub_key(s)), None)
        if match is None:
            added.append(s)
            continue
        removed.remove(match)
        if match != s:
            edited.append({'oldSubstitution': match, 'newSubstitution': s})
    return {'date': new['date'], 'dateString': new['dateString'], 'newSubstitutions': added,
            'editedSubstitutions': edited, 'removedSubstitutions': removed,
            'newMessages': minus(new['messages'], old['messages']),
            'removedMessages': minus(old['messages'], new['messages'])}


def diff_json(diff_id, q):
    if diff_id not in DATA['diffs']:
        raise HttpError(404, 'unknown diff')
    d = DATA['diffs'][diff_id]
    sc, sch = schedule(d['school'], d['schedule'], q)
    old_v = sch['old'][d['old']]
    old = {x['date']: x for x in schedule_json(sch, old_v, q)['days']}
    new = {x['date']: x for x in schedule_json(sch, sch, q)['days']}
    edited = [day_diff(old[k], new[k]) for k in new if k in old]
    return {'_id': diff_id, 'schoolId': sc['id'], 'scheduleId': sch['id'],
            'newAdditionalInfos': minus(sch.get('additionalInfos', []), old_v.get('additionalInfos', [])),
            'removedAdditionalInfos': minus(old_v.get('additionalInfos', []), sch.get('additionalInfos', [])),
            'newDays': [new[k] for k in new if k not in old],
            'editedDays': [e for e in edited if any(e[k] for k in list(e)[2:])],
            'removedDays': [old[k] for k in old if k not in new], 'date': zoned(sch['lastChange'])}


# registrations and credentials

def register(body):
    with LOCK:
        rid = body.get('_id')
        if rid is not None and rid not in REGISTRATIONS:
            raise HttpError(404, 'unknown registration')
        rid = rid or uuid.uuid4().hex
        REGISTRATIONS[rid] = dict(body, _id=rid, timestamp=datetime.now().astimezone().isoformat(timespec='seconds'))
    unknown = []
    for sub in body.get('subscriptions') or []:
        try:
            schedule(sub.get('school', ''), sub.get('schedule', ''), {'auth_hash': sub.get('authHash')})
        except HttpError:
            unknown.append(sub.get('authHash'))
    return {'unknownHashes': [h for h in unknown if h], 'id': rid}


def auth_code(rid):
    if rid not in REGISTRATIONS:
        raise HttpError(404, 'unknown registration')
    return '%06d' % (int(hashlib.sha256(('authcode:' + rid).encode()).hexdigest(), 16) % 10 ** 6)


def login(cred):
    _, sch = schedule(cred['schoolId'], cred['scheduleId'])
    if sch.get('login') and login_hash(cred) != login_hash(sch['login']):
        raise HttpError(401, 'wrong credentials')
    return 204, None


# partner ads API

def ads(q, pairs, base):
    res = [a for a in DATA['ads'] if not a.get('schools') or q.get('school') in a['schools']]
    for f in DATA['filters']:
        if not f.get('geo') and q.get(f['id']):
            res = [a for a in res if a.get(f['id']) in q[f['id']].split('|')]
    if 'lat' in q and 'lon' in q:
        lat, lon = float(q['lat']), float(q['lon'])
        res = [a for a in res if not a['regional'] or km(lat, lon, a['geo'][1], a['geo'][0]) <= 100]
    page, pages = int(q.get('page') or 1), max(1, math.ceil(len(res) / PAGE_SIZE))
    if not 1 <= page <= pages:
        raise HttpError(404, 'Invalid page.')

    def link(p):
        return base + 'ads/?' + urlencode([(k, v) for k, v in pairs if k != 'page'] + [('page', p)]) \
            if 1 <= p <= pages else None
    return {'results': [{k: a.get(k) for k in AD_KEYS} for a in res[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]],
            'count': len(res), 'next': link(page + 1), 'previous': link(page - 1)}


def route(method, p, q, pairs, body, host):
    n = len(p)
    if method == 'GET' and p[:1] == ['partner']:
        if p[1:] == ['filters']:
            return 200, [{'id': f['id'], 'label': f['label'], 'geo': f.get('geo', False), 'choices': f.get('choices')}
                         for f in DATA['filters']]
        if p[1:] == ['ads']:
            return 200, ads(q, pairs, 'http://%s/partner/' % host)
    if p[:1] != ['v2']:
        raise HttpError(404, 'not found')
    p, n = p[1:], n - 1
    if method == 'POST':
        if p == ['credentials']:
            return login(body)
        if p == ['registrations']:
            return 200, register(body)
    elif p[:1] == ['places'] and n <= 3:
        return 200, places(p[1:])
    elif p == ['schools']:
        return 200, schools(q)
    elif p[:1] == ['schools'] and n == 2:
        return 200, school_detail(find(DATA['schools'], p[1], 'id'))
    elif p[:1] == ['substitutionschedules'] and n in (3, 4):
        sc, sch = schedule(p[1], p[2], q)
        if n == 3:
            return 200, schedule_json(sch, sch, q)
        if p[3] == 'classes':
            return 200, sch['classes']
        if p[3] == 'teachers' and sch['teachers'] is not None:
            return 200, sch['teachers']
        if p[3] == 'pushmessages':
            return 200, push_messages(sc, sch)
    elif p[:1] == ['diffs'] and n == 2:
        return 200, diff_json(p[1], q)
    elif p[:1] == ['registrations'] and n == 2:
        with LOCK:
            if p[1] in REGISTRATIONS:
                return 200, REGISTRATIONS[p[1]]
    elif p[:1] == ['authcode'] and n == 2:
        return 200, auth_code(p[1])
    raise HttpError(404, 'not found')


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def do_GET(self):
        self.answer('GET')

    def do_POST(self):
        self.answer('POST')

    def answer(self, method):
        url = urlsplit(self.path)
        pairs = parse_qsl(url.query, keep_blank_values=True)
        q = dict(pairs, excluded_subjects=[v for k, v in pairs if k == 'excluded_subjects'])
        try:
            length = int(self.headers.get('Content-Length') or 0)
            body = json.loads(self.rfile.read(length) or b'null') if method == 'POST' else None
            status, result = route(method, [unquote(x) for x in url.path.split('/') if x], q, pairs, body,
                                   self.headers.get('Host', '127.0.0.1'))
        except HttpError as e:
            status, result = e.code, {'error': e.msg}
        except (ValueError, TypeError, KeyError, AttributeError) as e:
            status, result = 400, {'error': repr(e)}
        except Exception as e:
            traceback.print_exc()
            status, result = 500, {'error': repr(e)}
        if isinstance(result, str):
            data, ctype = result.encode(), 'text/plain; charset=utf-8'
        else:
            data, ctype = b'' if result is None else json.dumps(result, ensure_ascii=False).encode(), 'application/json; charset=utf-8'
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass  # quiet: a caller that never reads stderr must not block the server


if __name__ == '__main__':
    ap = argparse.ArgumentParser(description='Stand-in for the app backend and partner ads API')
    ap.add_argument('--port', type=int, default=int(os.environ.get('STUB_PORT', '0')), help='0 picks a free port')
    server = ThreadingHTTPServer(('127.0.0.1', ap.parse_args().port), Handler)
    print('stub listening on %d' % server.server_address[1], flush=True)
    server.serve_forever()
