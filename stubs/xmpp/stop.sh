#!/bin/bash
# Stops the prosody that stubs/xmpp/start.sh started (the pid it wrote), if it runs.
cd "$(dirname "$0")/../.."
PIDFILE=target/xmpp/prosody.pid
[ -f $PIDFILE ] || exit 0
PID=$(cat $PIDFILE)
if kill -0 "$PID" 2>/dev/null; then
  kill "$PID"
  for i in $(seq 1 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
  echo "prosody stopped (pid $PID)"
fi
rm -f $PIDFILE
