#!/bin/bash
# Starts Debian's prosody (the real XMPP server, not a stand-in) with stubs/xmpp/prosody.cfg.lua in the background:
# data, pid and log under target/xmpp (fresh data on every start: accounts are made again by the stand-in helpdesk
# server, see that config's header). Port 7222 (client), 7582 (admin console), both 127.0.0.1 only. Waits until
# the client port answers. Stop with stubs/xmpp/stop.sh. A prosody already running from here is kept.
set -euo pipefail
cd "$(dirname "$0")/../.."
DIR=$(pwd)/target/xmpp
PIDFILE=$DIR/prosody.pid
if [ -f $PIDFILE ] && kill -0 "$(cat $PIDFILE)" 2>/dev/null; then
  echo "prosody already running (pid $(cat $PIDFILE)); stubs/xmpp/stop.sh first to start afresh"
  exit 0
fi
command -v prosody >/dev/null || { echo "prosody is not installed (apt-get install -y prosody)" >&2; exit 1; }
rm -rf $DIR
mkdir -p $DIR/data $DIR/certs
HELPDESK_XMPP_DIR=$DIR nohup prosody --config "$(pwd)/stubs/xmpp/prosody.cfg.lua" -F >$DIR/stdout.log 2>&1 9>&- &
echo $! > $PIDFILE
for i in $(seq 1 100); do
  if (exec 3<>/dev/tcp/127.0.0.1/7222) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/7582) 2>/dev/null; then
    echo "prosody running (pid $(cat $PIDFILE), log $DIR/prosody.log)"
    exit 0
  fi
  kill -0 "$(cat $PIDFILE)" 2>/dev/null || break
  sleep 0.1
done
echo "prosody did not start:" >&2
cat $DIR/stdout.log $DIR/prosody.log >&2 2>/dev/null || true
exit 1
