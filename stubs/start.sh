#!/bin/bash
# Starts the stand-in helpdesk server (stubs/server, its own process, not part of the app) in the background:
# compiles its sources into target/stub-server, makes a fresh self-signed certificate for every host name in
# stubs/hosts, writes target/stub-truststore.jks (the JDK's CAs + that certificate; the tests' JVM trusts it
# through -Djavax.net.ssl.trustStore in pom.xml), starts HTTP on 80 and HTTPS on 443 and waits until it answers.
# Log: target/stub-server/server.log. Stop with stubs/stop.sh. A server already running from here is kept.
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=target/stub-server
PIDFILE=$OUT/server.pid
if [ -f $PIDFILE ] && kill -0 "$(cat $PIDFILE)" 2>/dev/null; then
  echo "stand-in helpdesk server already running (pid $(cat $PIDFILE)); stubs/stop.sh first to rebuild and reseed"
  exit 0
fi
mkdir -p $OUT
rm -rf $OUT/classes $OUT/ready
javac -nowarn -encoding UTF-8 -d $OUT/classes $(find stubs/server/src -name '*.java')

JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")}
SAN=$(awk '!/^#/ && NF>=2 && $2!="localhost" {printf "%sdns:%s", (n++?",":""), $2}' stubs/hosts),ip:127.0.0.1
rm -f $OUT/server.p12 $OUT/server.cer target/stub-truststore.jks
keytool -genkeypair -alias helpdesk -keyalg RSA -keysize 2048 -validity 30 -dname "CN=helpdesk.example" \
  -ext "SAN=$SAN" -keystore $OUT/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
keytool -exportcert -alias helpdesk -keystore $OUT/server.p12 -storepass changeit -file $OUT/server.cer 2>/dev/null
keytool -importkeystore -srckeystore "$JAVA_HOME/lib/security/cacerts" -srcstorepass changeit \
  -destkeystore target/stub-truststore.jks -deststoretype JKS -deststorepass changeit -noprompt >/dev/null 2>&1
keytool -importcert -noprompt -alias helpdesk-stand-in -file $OUT/server.cer \
  -keystore target/stub-truststore.jks -storetype JKS -storepass changeit >/dev/null 2>&1

# 9>&-: the server must not inherit the build lock (the restart runs under flock 9), or it holds it for good
nohup java --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED -cp $OUT/classes helpdesk.HelpdeskServer --seed stubs/server --keystore $OUT/server.p12 \
  --storepass changeit --ready $OUT/ready >$OUT/server.log 2>&1 9>&- &
echo $! > $PIDFILE
for i in $(seq 1 150); do
  [ -f $OUT/ready ] && { echo "stand-in helpdesk server running (pid $(cat $PIDFILE), log $OUT/server.log)"; exit 0; }
  kill -0 "$(cat $PIDFILE)" 2>/dev/null || break
  sleep 0.2
done
echo "stand-in helpdesk server did not start:" >&2
cat $OUT/server.log >&2
exit 1
