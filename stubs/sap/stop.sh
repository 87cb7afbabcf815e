#!/bin/bash
# Stops the SAP stand-in started by stubs/sap/start.sh.
cd "$(dirname "$0")/../.."
PIDFILE=${ES_BUILD_DIR:-target}/sap-standin/pid
if [ -f "$PIDFILE" ]; then
	kill "$(cat "$PIDFILE")" 2>/dev/null && echo "SAP stand-in stopped"
	rm -f "$PIDFILE"
fi
