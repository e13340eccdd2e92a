#!/usr/bin/env bash
# Prepares PostgreSQL with PostGIS, then starts the Parse server (with LiveQuery on the same port)
# in the background unless it already answers, and waits until it does. Log: server/server.log.
set -euo pipefail
cd "$(dirname "$0")"
url=http://localhost:1337/parse/health

if curl -sf "$url" > /dev/null; then
  echo "Parse server already answers at $url"
  exit 0
fi

[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund

pg_lsclusters -h | grep -q '^15 *main' || pg_createcluster 15 main
pg_ctlcluster 15 main start > /dev/null 2>&1 || true
for _ in $(seq 1 30); do pg_isready -q -h localhost && break; sleep 1; done
as_postgres() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qtA "$@"; }
[ "$(as_postgres -c "SELECT 1 FROM pg_roles WHERE rolname = 'parse'")" = 1 ] \
  || as_postgres -c "CREATE ROLE parse LOGIN PASSWORD 'parse'"
[ "$(as_postgres -c "SELECT 1 FROM pg_database WHERE datname = 'socializepoolando'")" = 1 ] \
  || as_postgres -c "CREATE DATABASE socializepoolando OWNER parse"
as_postgres -d socializepoolando -c "SET client_min_messages = warning; CREATE EXTENSION IF NOT EXISTS postgis"

nohup node_modules/.bin/parse-server config.js > server.log 2>&1 &
for _ in $(seq 1 60); do
  if curl -sf "$url" > /dev/null; then
    echo "Parse server answers at $url"
    exit 0
  fi
  sleep 1
done
echo "Parse server did not start; see server/server.log" >&2
tail -n 30 server.log >&2
exit 1
