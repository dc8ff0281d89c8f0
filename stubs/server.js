// Stand-ins used by the tests and by the app's start command, in one Node process:
//  - the Firebase Realtime Database (the npm package firebase-server, empty data, ws://localhost:DB_PORT);
//  - the payment gateway (plain http + JSON on localhost:PAY_PORT). It answers unpaid
//    (boleto: waiting_payment, card: refused) unless a test's control call says otherwise.
//    A control call can also make the database refuse every read until control/reset.
// Run: node stubs/server.js [--db-port 5566] [--pay-port 5567]
// (or env FIREBASE_PORT / PAGAMENTO_PORT). Prints "stubs ready db=<port> pay=<port>" when listening.
'use strict';
const http = require('http');
const crypto = require('crypto');
const FirebaseServer = require('firebase-server');

function arg(name, envName, def) {
  const i = process.argv.indexOf(name);
  const v = i >= 0 ? process.argv[i + 1] : process.env[envName];
  const n = parseInt(v, 10);
  return Number.isInteger(n) && n >= 0 ? n : def;
}
const DB_PORT = arg('--db-port', 'FIREBASE_PORT', 5566);
const PAY_PORT = arg('--pay-port', 'PAGAMENTO_PORT', 5567);
const HOST = '127.0.0.1';

// ---- RSA key for card_hash (PKCS#1 v1.5, decrypted by hand: Node 20 refuses it in privateDecrypt)
const { publicKey, privateKey } = crypto.generateKeyPairSync('rsa', { modulusLength: 2048 });
const PUBLIC_PEM = publicKey.export({ type: 'spki', format: 'pem' });
const jwk = privateKey.export({ format: 'jwk' });
const big = (b64url) => BigInt('0x' + Buffer.from(b64url, 'base64url').toString('hex'));
const N = big(jwk.n), D = big(jwk.d), K = Buffer.from(jwk.n, 'base64url').length;

function modPow(b, e, m) {
  let r = 1n;
  b %= m;
  while (e > 0n) {
    if (e & 1n) r = (r * b) % m;
    b = (b * b) % m;
    e >>= 1n;
  }
  return r;
}

// Returns the plaintext Buffer, or null if the block is not valid PKCS#1 v1.5 type 2.
function rsaPkcs1Decrypt(buf) {
  if (buf.length !== K) return null;
  const c = BigInt('0x' + buf.toString('hex'));
  if (c >= N) return null;
  const em = Buffer.from(modPow(c, D, N).toString(16).padStart(K * 2, '0'), 'hex');
  if (em[0] !== 0 || em[1] !== 2) return null;
  const sep = em.indexOf(0, 2);
  if (sep < 10) return null; // at least 8 bytes of non-zero padding
  return em.subarray(sep + 1);
}

function cardFromHash(cardHash) {
  const m = /^(\d+)_([A-Za-z0-9+/=_-]+)$/.exec(String(cardHash || '').replace(/\s/g, ''));
  if (!m) return null;
  const plain = rsaPkcs1Decrypt(Buffer.from(m[2], 'base64'));
  if (!plain) return null;
  const card = new URLSearchParams(plain.toString('utf8'));
  const number = (card.get('card_number') || '').replace(/\D/g, '');
  return number ? { last4: number.slice(-4), holder: card.get('card_holder_name') } : null;
}

// ---- payment gateway
let nextHashKeyId = 1;
let nextTxId = 1000;
let payNextCard = false;
const transactions = new Map();

function send(res, code, obj) {
  const body = JSON.stringify(obj);
  res.writeHead(code, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(body) });
  res.end(body);
}
const notFound = (res) => send(res, 404, { errors: [{ message: 'not found' }] });

function parseBody(req, raw) {
  if (!raw) return {};
  if (/urlencoded/.test(req.headers['content-type'] || '')) return Object.fromEntries(new URLSearchParams(raw));
  try { return JSON.parse(raw); } catch (e) { return null; }
}

function createTransaction(body) {
  const { card_hash, card_number, card_cvv, ...rest } = body; // never keep card data
  const tx = { ...rest, id: nextTxId++, status: 'refused', boleto_url: null, refuse_reason: null };
  if (body.payment_method === 'boleto') {
    tx.status = 'waiting_payment';
    tx.boleto_url = `http://localhost:${PAY_PORT}/boletos/${tx.id}`;
  } else if (body.payment_method === 'credit_card') {
    const card = cardFromHash(card_hash);
    if (!card) {
      tx.refuse_reason = 'invalid card_hash';
    } else {
      tx.card_last_digits = card.last4;
      tx.card_holder_name = card.holder;
      if (payNextCard) { tx.status = 'paid'; payNextCard = false; } else tx.refuse_reason = 'cartao recusado';
    }
  } else {
    tx.refuse_reason = 'invalid payment_method';
  }
  transactions.set(tx.id, tx);
  return tx;
}

function route(req, res, raw) {
  const path = new URL(req.url, 'http://x').pathname.replace(/\/+$/, '');
  const m = req.method;
  let g;
  if (m === 'GET' && path === '/transactions/card_hash_key') {
    return send(res, 200, { id: nextHashKeyId++, public_key: PUBLIC_PEM });
  }
  if (m === 'POST' && path === '/transactions') {
    const body = parseBody(req, raw);
    if (!body || typeof body !== 'object') return send(res, 400, { errors: [{ message: 'invalid body' }] });
    return send(res, 200, createTransaction(body));
  }
  if (m === 'GET' && (g = /^\/transactions\/(\d+)$/.exec(path))) {
    const tx = transactions.get(Number(g[1]));
    return tx ? send(res, 200, tx) : notFound(res);
  }
  if (m === 'GET' && (g = /^\/boletos\/(\d+)$/.exec(path))) {
    const tx = transactions.get(Number(g[1]));
    if (!tx || !tx.boleto_url) return notFound(res);
    res.writeHead(200, { 'Content-Type': 'text/plain; charset=utf-8' });
    return res.end(`boleto ${tx.id} amount ${tx.amount} status ${tx.status}\n`);
  }
  if (m === 'POST' && (g = /^\/control\/pay\/(\d+)$/.exec(path))) {
    const tx = transactions.get(Number(g[1]));
    if (!tx) return notFound(res);
    tx.status = 'paid';
    tx.refuse_reason = null;
    return send(res, 200, { ok: true });
  }
  if (m === 'POST' && path === '/control/pay-next-card') { payNextCard = true; return send(res, 200, { ok: true }); }
  if (m === 'POST' && path === '/control/deny-read') { db.setRules({ rules: { '.read': false, '.write': true } }); return send(res, 200, { ok: true }); }
  if (m === 'POST' && path === '/control/reset') {
    payNextCard = false;
    db.setRules({ rules: { '.read': true, '.write': true } });
    return send(res, 200, { ok: true });
  }
  return notFound(res);
}

const pay = http.createServer((req, res) => {
  let raw = '';
  req.setEncoding('utf8');
  req.on('data', (c) => { raw += c; });
  req.on('end', () => {
    try { route(req, res, raw); } catch (e) { send(res, 500, { errors: [{ message: String(e.message) }] }); }
  });
});

// ---- start both, report readiness once
function fail(what, err) {
  console.error(`stubs: ${what} failed: ${err.message}`);
  process.exit(1);
}
let ready = 0;
function oneReady() {
  if (++ready === 2) console.log(`stubs ready db=${DB_PORT} pay=${PAY_PORT}`);
}
const db = new FirebaseServer({ port: DB_PORT, address: HOST }, `localhost:${DB_PORT}`);
db.wss.on('error', (e) => fail(`database on port ${DB_PORT}`, e));
db.wss.on('listening', oneReady);
pay.on('error', (e) => fail(`payment gateway on port ${PAY_PORT}`, e));
pay.listen(PAY_PORT, HOST, oneReady);

function stop() {
  setTimeout(() => process.exit(0), 1000).unref();
  pay.close();
  db.close().then(() => process.exit(0), () => process.exit(0));
}
process.on('SIGTERM', stop);
process.on('SIGINT', stop);
