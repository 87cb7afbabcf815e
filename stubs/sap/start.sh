#!/bin/bash
# Starts the SAP stand-in (com.hp.es.stubs.sap.SapStandIn) in the background on localhost:18090
# and waits until it answers. Work files (classes, log, pid) go to $ES_BUILD_DIR/sap-standin (default target/).
set -e
cd "$(dirname "$0")/../.."
PORT=${SAP_STANDIN_PORT:-18090}
WORK=${ES_BUILD_DIR:-target}/sap-standin
mkdir -p "$WORK/classes"
WORK=$(cd "$WORK" && pwd)
if [ -f "$WORK/pid" ] && kill -0 "$(cat "$WORK/pid")" 2>/dev/null; then
	echo "SAP stand-in already running (pid $(cat "$WORK/pid"))"; exit 0
fi
[ -s "$WORK/cp.txt" ] || mvn -B -q -o dependency:build-classpath -Dmdep.outputFile="$WORK/cp.txt" >/dev/null \
	|| mvn -B -q dependency:build-classpath -Dmdep.outputFile="$WORK/cp.txt" >/dev/null
javac -nowarn -d "$WORK/classes" -cp "$(cat "$WORK/cp.txt")" stubs/java/com/hp/es/stubs/sap/SapStandIn.java
nohup java -cp "$WORK/classes:$(cat "$WORK/cp.txt")" com.hp.es.stubs.sap.SapStandIn "$PORT" stubs/sap/data > "$WORK/log" 2>&1 &
echo $! > "$WORK/pid"
for i in $(seq 1 60); do
	if grep -q "listening" "$WORK/log"; then echo "SAP stand-in started (pid $(cat "$WORK/pid"), log $WORK/log)"; exit 0; fi
	kill -0 "$(cat "$WORK/pid")" 2>/dev/null || break
	sleep 0.5
done
echo "SAP stand-in did not start, see $WORK/log" >&2; cat "$WORK/log" >&2; exit 1
