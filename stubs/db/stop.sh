#!/usr/bin/env bash
# Stops the stand-in for the ODS database that start.sh started from $ES_PGDATA (default /tmp/es-pgdata);
# only that cluster. start.sh makes it afresh next time.
set -euo pipefail
DIR=${ES_PGDATA:-/tmp/es-pgdata}
BIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
AS=()
if [ "$(id -u)" = 0 ]; then AS=(runuser -u postgres --); fi

if [ -f "$DIR/data/postmaster.pid" ]; then
	"${AS[@]}" "$BIN/pg_ctl" -D "$DIR/data" -m fast -w stop
else
	echo "no ODS database stand-in runs from $DIR"
fi
