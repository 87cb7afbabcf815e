#!/usr/bin/env bash
# Starts the stand-in for ES's ODS Oracle database: a private PostgreSQL cluster (Debian's binaries) on
# localhost:$ES_PGPORT (default 54329), database esdb, user es (password es), loaded with schema.sql,
# tm.sql (if present) and data.sql of this folder. Installs nothing. Does nothing when a server already
# answers on the port; otherwise the cluster is made afresh in $ES_PGDATA (default /tmp/es-pgdata).
# Run it as root (the server then runs as the postgres user) or as any other user. Stop it with stop.sh.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
PORT=${ES_PGPORT:-54329}
DIR=${ES_PGDATA:-/tmp/es-pgdata}
BIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
AS=()
if [ "$(id -u)" = 0 ]; then AS=(runuser -u postgres --); fi

# one start at a time (the server must not keep the lock: 9>&- below)
exec 9>"$DIR.startlock"
flock 9
if "$BIN/pg_isready" -q -h localhost -p "$PORT"; then
	echo "ODS database stand-in already answers on localhost:$PORT"
	exit 0
fi
if [ -f "$DIR/data/postmaster.pid" ]; then
	"${AS[@]}" "$BIN/pg_ctl" -D "$DIR/data" -m immediate -w stop >/dev/null 2>&1 || true
fi
rm -rf "$DIR"
mkdir -p "$DIR"
if [ ${#AS[@]} -gt 0 ]; then chown postgres: "$DIR"; fi
"${AS[@]}" "$BIN/initdb" -D "$DIR/data" -U postgres -A trust -E UTF8 --no-sync >"$DIR/initdb.log"
"${AS[@]}" "$BIN/pg_ctl" -D "$DIR/data" -l "$DIR/server.log" -w \
	-o "-p $PORT -c listen_addresses=localhost -c unix_socket_directories=$DIR -c fsync=off" start >/dev/null 9>&-

psql() { "$BIN/psql" -X -q -v ON_ERROR_STOP=1 -h localhost -p "$PORT" "$@"; }
psql -U postgres -d postgres -c "create role es login password 'es'" -c "create database esdb owner es"
for f in schema.sql tm.sql data.sql; do
	if [ -f "$HERE/$f" ]; then psql -U es -d esdb -f "$HERE/$f"; fi
done
echo "ODS database stand-in runs on localhost:$PORT (database esdb, user es/es); files in $DIR, log $DIR/server.log"
