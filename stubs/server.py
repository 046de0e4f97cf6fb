#!/usr/bin/env python3
"""Stand-in for the app's backend (the real server can't be had here): a small working replacement.

It keeps users, bus records and uploaded files in a JSON data file, computes every answer from them
and writes changes back. Times in the data file may be written relative to today, as "T-1 08:45:00"
(yesterday at 08:45); answers always carry real dates.

    python3 stubs/server.py [--port 8001] [--data stubs/data.json]
"""
import argparse, datetime, time, email.parser, email.policy, json, os, re, threading
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlsplit, parse_qs

FMT = '%Y-%m-%d %H:%M:%S'
NOT_TREATED = '0001-01-01 00:00:00'
PLACES = ['神路', '昭陵', '定陵', '长陵']
LOCK = threading.Lock()
HERE = os.path.dirname(os.path.abspath(__file__))


def when(s):
    """A data-file time as a datetime; "T-n HH:MM:SS" is n days before today, "M-n Ddd HH:MM:SS" day dd
    of the month n months before this one."""
    m = re.match(r'T([+-]\d+) (\d\d:\d\d:\d\d)$', s or '')
    if m:
        day = datetime.date.today() + datetime.timedelta(days=int(m.group(1)))
        return datetime.datetime.strptime(day.isoformat() + ' ' + m.group(2), FMT)
    m = re.match(r'M-(\d+) D(\d\d) (\d\d:\d\d:\d\d)$', s or '')
    if m:
        day = months_back(int(m.group(1))).replace(day=int(m.group(2)))
        return datetime.datetime.strptime(day.isoformat() + ' ' + m.group(3), FMT)
    return datetime.datetime.strptime(s, FMT)


def text(s):
    return when(s).strftime(FMT)


def bound(s, end):
    """A query time bound: "yyyy-MM-dd HH:mm:ss", or a date alone (the whole day)."""
    s = s.strip()
    if len(s) == 10:
        return datetime.datetime.strptime(s + (' 23:59:59' if end else ' 00:00:00'), FMT)
    return datetime.datetime.strptime(s, FMT)


class Store:
    def __init__(self, path):
        self.path = path
        self.files = os.path.splitext(path)[0] + '-files'
        self.loaded = None
        self.reload()

    def reload(self):
        """Reads the data file again when it was changed from outside (a new alert, say)."""
        mtime = os.stat(self.path).st_mtime_ns
        if mtime != self.loaded:
            with open(self.path, encoding='utf-8') as f:
                self.db = json.load(f)
            self.loaded = mtime

    def save(self):
        tmp = self.path + '.tmp'
        with open(tmp, 'w', encoding='utf-8') as f:
            json.dump(self.db, f, ensure_ascii=False, indent=1)
        os.replace(tmp, self.path)
        self.loaded = os.stat(self.path).st_mtime_ns

    def user(self, **kv):
        for u in self.db['users']:
            if all(u.get(k) == v for k, v in kv.items()):
                return u
        return None

    def record(self, rid):
        for r in self.db['records']:
            if str(r['id']) == str(rid):
                return r
        return None

    def records(self, bus_no=None):
        return [r for r in self.db['records'] if bus_no in (None, '') or r['busNo'] == bus_no]


def stay(r):
    return str(int((when(r['lastPointTime']) - when(r['pointTime'])).total_seconds() // 60))


def item(r, store):
    """A record as the lists and the detail send it."""
    treated = r.get('treatTime') or NOT_TREATED
    return {
        'id': r['id'], 'busNo': r['busNo'], 'carType': r['carType'], 'stayTime': stay(r),
        'pointTime': text(r['pointTime']), 'lastPointTime': text(r['lastPointTime']),
        'alertTime': text(r['alertTime']), 'isAlert': r.get('isAlert', 1), 'checkFlag': r['checkFlag'],
        'checkFlagCN': {1: '待查', 3: '正常', 4: '查处'}.get(r['checkFlag'], ''),
        'treatType': r.get('treatType', 0), 'treatTypeCN': '文字' if r.get('treatType') == 1 else '',
        'treatWord': r.get('treatWord', ''), 'treatTime': treated if treated == NOT_TREATED else text(treated),
        'timeLong': r.get('timeLong', ''), 'personName': r.get('personName', ''),
        'personPhone': r.get('personPhone', ''), 'treatManName': r.get('treatManName', ''),
        'treatPhone': r.get('treatPhone', ''), 'companyName': r.get('companyName', ''),
        'remark': r.get('remark', ''),
    }


def period(r, unit, day=None):
    t, day = when(r['pointTime']), day or datetime.date.today()
    if unit == 'day':
        return t.date() == day
    if unit == 'month':
        return (t.year, t.month) == (day.year, day.month)
    return t.year == day.year


def handled(r):
    return r['checkFlag'] in (3, 4)


def pending_row(r, store):
    row = item(r, store)
    mine = store.records(r['busNo'])
    row.update({'countSum': str(len(mine)), 'countMonthSum': str(sum(period(x, 'month') for x in mine)),
                'countYearSum': str(sum(period(x, 'year') for x in mine)), 'cardNO': '', 'inTime': ''})
    return row


def months_back(n):
    d = datetime.date.today().replace(day=1)
    for _ in range(n):
        d = (d - datetime.timedelta(days=1)).replace(day=1)
    return d


class Handler(BaseHTTPRequestHandler):
    store = None

    def log_message(self, *args):
        pass

    def parse_request(self):
        # The app sends its query values unencoded, so UTF-8 bytes arrive in the request line.
        self.raw_requestline = re.sub(rb'[\x80-\xff]', lambda m: b'%%%02X' % m.group()[0], self.raw_requestline)
        # A typed space arrives raw too (the JVM's client doesn't encode it): it is part of the target.
        words = self.raw_requestline.rstrip(b'\r\n').split(b' ')
        if len(words) > 3:
            self.raw_requestline = b' '.join([words[0], b'%20'.join(words[1:-1]), words[-1]]) + b'\r\n'
        return super().parse_request()

    def reply(self, obj, code=200):
        body = json.dumps(obj, ensure_ascii=False).encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_file(self, path, kind):
        if not os.path.isfile(path):
            return self.reply({'status': -1, 'msg': 'not found'}, 404)
        with open(path, 'rb') as f:
            body = f.read()
        self.send_response(200)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def base(self):
        return 'http://%s/' % self.headers.get('Host', '127.0.0.1')

    def do_GET(self):
        self.handle_any('GET')

    def do_POST(self):
        self.handle_any('POST')

    def handle_any(self, method):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length) if length else b''
        ctype = self.headers.get('Content-Type', '')
        if method == 'POST' and ctype.startswith('application/x-www-form-urlencoded'):
            q.update({k: v[0] for k, v in parse_qs(body.decode('utf-8'), keep_blank_values=True).items()})
        parts = [p for p in url.path.split('/') if p]
        name = '/'.join(parts[:3])
        arg = parts[3] if len(parts) > 3 else None
        with LOCK:
            self.store.reload()
            try:
                self.route(name, arg, parts, q, body, ctype)
            except (KeyError, ValueError, TypeError) as e:
                self.reply({'status': -1, 'msg': 'bad request: %s' % e, 'data': None}, 400)

    def route(self, name, arg, parts, q, body, ctype):
        s = self.store
        if parts[:1] == ['files'] and len(parts) == 3:
            return self.send_file(os.path.join(s.files, parts[1], parts[2]), 'application/octet-stream')
        if parts[:1] == ['snap'] and len(parts) == 2:
            return self.send_file(os.path.join(HERE, 'snapshot.png'), 'image/png')
        if parts[:1] == ['apk'] and len(parts) == 2:
            return self.send_file(os.path.join(HERE, s.db['version']['file']),
                                  'application/vnd.android.package-archive')
        if parts[-1:] == ['checkVersion.jhtml']:
            v = s.db['version']
            newer = int(v['appVersion']) > int(q.get('appVersion') or 0)
            return self.reply({'versionUpdate': 'true' if newer else 'false', 'appVersion': str(v['appVersion']),
                               'url': self.base() + 'apk/' + v['file'] if newer else ''})
        handler = getattr(self, 'api_' + name.replace('/', '_'), None)
        if handler is None:
            return self.reply({'status': -1, 'msg': 'no such endpoint', 'data': None}, 404)
        handler(arg, q, body, ctype)

    # --- users (api.md 2) ---
    def api_api_Bus_GetPhoneBind(self, arg, q, body, ctype):
        s, name, mac = self.store, q['loginName'], q['mac']
        user, owner = s.user(loginName=name), s.user(mac=mac)
        if (user and user.get('mac') not in (None, '', mac)) or (owner and owner is not user):
            return self.reply({'status': 0, 'msg': '账号已绑定专用手机，请更换该手机登录'})
        if user and not user.get('mac'):
            user['mac'] = mac
            s.save()
        self.reply({'status': 0, 'msg': '账号匹配专用手机'})

    def api_api_User_Login(self, arg, q, body, ctype):
        form = {k: v[0] for k, v in parse_qs(body.decode('utf-8')).items()}  # never from the URL
        user = self.store.user(loginName=form.get('loginName'))
        if user is None or user['password'] != form.get('password'):
            return self.reply({'status': 0, 'data': {'status': 1}})
        data = {'status': user['status']}
        if user['status'] == 0:
            data['authInfo'] = {'menus': [{'menuName': m} for m in user['menus']], 'staff': user['staff']}
        elif user['status'] == 6:
            data['authInfo'] = {'staff': user['staff']}
        self.reply({'status': 0, 'data': data})

    def api_api_User_UpdatePwd(self, arg, q, body, ctype):
        user = None
        for u in self.store.db['users']:
            if u['staff']['staffCode'] == q.get('loginName'):
                user = u
        if user is None:
            return self.reply({'status': -1, 'data': -1, 'msg': '服务异常'})
        if user['password'] != q.get('oldPwd'):
            return self.reply({'status': -1, 'data': -2, 'msg': '原密码不正确'})
        user['password'] = q['newPwd']
        if user['status'] == 6:
            user['status'] = 0
        self.store.save()
        self.reply({'status': 0, 'data': 1, 'msg': '修改成功'})

    # --- pending lists (api.md 3) ---
    def api_api_Bus_GetAlertBusList(self, arg, q, body, ctype):
        s = self.store
        rows = [pending_row(r, s) for r in s.records(q.get('BusNo')) if r['checkFlag'] == 1]
        self.reply({'status': 0, 'msg': '', 'data': {'busList': rows}})

    def api_api_Bus_GetAllBusList(self, arg, q, body, ctype):
        s = self.store
        self.reply({'status': 0, 'msg': '', 'data': {'busList': [pending_row(r, s) for r in s.records(q.get('BusNo'))]}})

    def api_api_Bus_GetParkBusInfo(self, arg, q, body, ctype):
        rows = [{'parkName': p, 'busCount': len(self.parked(p))} for p in ('长陵', '定陵')]
        self.reply({'status': 0, 'msg': '', 'data': rows})

    def parked(self, park):
        return [r for r in self.store.records() if r['checkFlag'] == 1 and r.get('park') == park]

    def api_api_Bus_GetParkBusList(self, arg, q, body, ctype):
        rows = [pending_row(r, self.store) for r in self.parked('长陵' if q.get('parkFlag') == '1' else '定陵')]
        self.reply({'status': 0, 'msg': '', 'data': {'busList': rows, 'totalNum': len(rows)}})

    # --- treatment (api.md 4) ---
    def api_api_Bus_TreatBus(self, arg, q, body, ctype):
        r = self.store.record(arg)
        if r is None or handled(r):
            return self.reply({'status': 0, 'msg': '已处理', 'data': -1})
        r.update({'checkFlag': 4, 'treatType': int(q.get('treatType') or 1), 'treatWord': q.get('treatWord', ''),
                  'personName': q.get('busName', ''), 'personPhone': q.get('busPhone', ''),
                  'treatManName': q.get('treatName', ''), 'treatPhone': q.get('treatPhone', ''),
                  'companyName': q.get('companyName', ''), 'timeLong': q.get('timeLong', ''),
                  'treatTime': datetime.datetime.now().strftime(FMT)})
        self.store.save()
        self.reply({'status': 0, 'msg': 'ok', 'data': 1})

    def api_api_Bus_BusPass(self, arg, q, body, ctype):
        r = self.store.record(arg)
        if r is None or handled(r):
            return self.reply({'status': 0, 'msg': '已处理', 'data': -1})
        r.update({'checkFlag': 3, 'personName': q.get('busName', ''), 'personPhone': q.get('busPhone', ''),
                  'treatManName': q.get('treatName', ''), 'treatTime': datetime.datetime.now().strftime(FMT)})
        self.store.save()
        self.reply({'status': 0, 'msg': 'ok', 'data': 1})

    def save_parts(self, body, ctype, folder):
        """Keeps the files of a multipart form in the folder; returns the form's text fields and file names."""
        form = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b'Content-Type: ' + ctype.encode('latin-1') + b'\r\n\r\n' + body)
        fields, names = {}, []
        for part in form.iter_parts() if form.is_multipart() else []:
            if part.get_filename():
                os.makedirs(folder, exist_ok=True)
                names.append(os.path.basename(part.get_filename()))
                with open(os.path.join(folder, names[-1]), 'wb') as f:
                    f.write(part.get_payload(decode=True))
            else:
                fields[part.get_param('name', header='content-disposition')] = part.get_payload(decode=True).decode('utf-8')
        return fields, names

    def api_api_File_Post(self, arg, q, body, ctype):
        fields, names = self.save_parts(body, ctype, os.path.join(self.store.files, str(arg)))
        if not names:
            return self.reply({'status': -1, 'msg': '没有文件'})
        self.reply({'status': 0, 'msg': '上传文件成功'})

    # --- text-and-picture report (Newshangchuantupian) ---
    def api_AddCircle(self, arg, q, body, ctype):
        reports = self.store.db.setdefault('reports', [])
        fields, names = self.save_parts(body, ctype, os.path.join(self.store.files, 'report-%d' % (len(reports) + 1)))
        reports.append({'Id': fields.get('Id'), 'ExaminationReport': fields.get('ExaminationReport', ''), 'files': names})
        self.store.save()
        self.reply({'status': 0, 'msg': '上传成功'})

    # --- record detail and media (api.md 5) ---
    def api_api_File_GetFiles(self, arg, q, body, ctype):
        folder = os.path.join(self.store.files, str(arg))
        names = sorted(os.listdir(folder)) if os.path.isdir(folder) else []
        self.reply({'status': 0, 'msg': '', 'data': [{'webUrl': self.base() + 'files/%s/%s' % (arg, n)} for n in names]})

    def api_api_Bus_FindBusPic(self, arg, q, body, ctype):
        if self.store.record(arg) is None:
            return self.reply({'status': -1, 'msg': '没有抓拍', 'data': None})
        self.reply({'status': 0, 'data': {'qjtp': self.base() + 'snap/%s.png' % arg}})

    def api_api_Bus_GetAlertBusModel(self, arg, q, body, ctype):
        r = self.store.record(arg)
        if r is None:
            return self.reply({'status': -1, 'msg': '没有记录', 'data': {}})
        row = item(r, self.store)
        row['id'] = str(row['id'])
        self.reply({'status': 0, 'data': row})

    def api_api_Bus_GetBusPath(self, arg, q, body, ctype):
        r = self.store.record(arg)
        points = [] if r is None else r.get('points', [])
        self.reply({'status': 0, 'data': [{'pointID': i + 1, 'pointName': p['pointName'], 'pointTime': text(p['pointTime']),
                                           'lat': p['lat'], 'lon': p['lon'], 'org': p['org']}
                                          for i, p in enumerate(points)]})

    # --- history and search (api.md 6) ---
    def api_api_Bus_GetAlertBusHistory(self, arg, q, body, ctype):
        begin, end = bound(q['beginDateTime'], False), bound(q['endDateTime'], True)
        rows = [r for r in self.store.records() if handled(r) and begin <= when(r['treatTime']) <= end]
        rows.sort(key=lambda r: when(r['treatTime']), reverse=True)
        page, size = int(q.get('pageIndex') or 1), int(q.get('pageSize') or 15)
        chosen = rows[(page - 1) * size: page * size]
        self.reply({'status': 0, 'data': {'count': len(rows), 'list': [item(r, self.store) for r in chosen]}})

    def by_bus(self, q, keep):
        rows = [item(r, self.store) for r in self.store.records() if r['busNo'] == q['BusNo'] and keep(r)]
        for row in rows:
            row['stayTime'] = int(row['stayTime'])
        return rows

    def api_api_Bus_FindAllListByBusNo(self, arg, q, body, ctype):
        rows = self.by_bus(q, lambda r: q.get('dayFlg') != '2' or period(r, 'day'))
        page, size = int(q.get('pageIndex') or 1), int(q.get('pageSize') or 15)
        self.reply({'status': 0, 'data': rows[(page - 1) * size: page * size]})

    def api_api_Bus_FindYearListByBusNo(self, arg, q, body, ctype):
        self.reply({'status': 0, 'data': self.by_bus(q, lambda r: period(r, 'year'))})

    def api_api_Bus_FindMonthListByBusNo(self, arg, q, body, ctype):
        self.reply({'status': 0, 'data': self.by_bus(q, lambda r: period(r, 'month'))})

    # --- statistics (api.md 7) ---
    def totals(self, unit):
        rows = [r for r in self.store.records() if period(r, unit)]
        counts = [len(rows)] + [sum(r.get('place') == p for r in rows) for p in PLACES]
        counts += [sum(r.get('isAlert', 1) == 1 for r in rows), sum(r['checkFlag'] == 4 for r in rows)]
        names = ['total', 'shenlu', 'zhaoling', 'dingling', 'changling', 'yisi', 'chachu']
        self.reply({'status': 0, 'data': [{'dateName': n, 'countName': str(c)} for n, c in zip(names, counts)]})

    def api_api_Bus_FindReportListToday(self, arg, q, body, ctype):
        self.totals('day')

    def api_api_Bus_FindReportListThisMonth(self, arg, q, body, ctype):
        self.totals('month')

    def api_api_Bus_FindReportListThisYear(self, arg, q, body, ctype):
        self.totals('year')

    def checks(self, slots, unit, label):
        done = [r for r in self.store.records() if handled(r)]
        items = [{'dateName': d.strftime(label),
                  'countName': str(sum(period({'pointTime': r['treatTime']}, unit, d) for r in done))} for d in slots]
        self.reply({'status': 0, 'data': [{'busList': items}]})

    def api_api_Bus_FindReportListByDayCheck(self, arg, q, body, ctype):
        today = datetime.date.today()
        self.checks([today - datetime.timedelta(days=n) for n in range(6, -1, -1)], 'day', '%Y-%m-%d')

    def api_api_Bus_FindReportListByMonthCheck(self, arg, q, body, ctype):
        self.checks([months_back(n) for n in range(6, -1, -1)], 'month', '%Y-%m')

    def api_api_Bus_FindReportListByYearCheck(self, arg, q, body, ctype):
        year = datetime.date.today().year
        self.checks([datetime.date(year, m, 1) for m in range(1, 13)], 'month', '%Y-%m')


def main():
    # The scenic area's backend keeps China's time, as the app (UTC+8) expects.
    os.environ['TZ'] = 'Asia/Shanghai'
    time.tzset()
    p = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    p.add_argument('--port', type=int, default=8001)
    p.add_argument('--data', default=os.path.join(HERE, 'data.json'))
    a = p.parse_args()
    Handler.store = Store(a.data)
    server = ThreadingHTTPServer(('127.0.0.1', a.port), Handler)
    print('stub server on http://127.0.0.1:%d/ with %s' % (server.server_port, a.data), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
