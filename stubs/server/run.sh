#!/usr/bin/env bash
# Runs a command with the server stand-in (StubServer.java) up on 127.0.0.1:443, then stops it.
# The JVM under test reaches it through run/hosts (the four server names -> 127.0.0.1) and
# run/truststore.p12 (the stand-in's self-signed certificate), as the pom's surefire argLine says.
# Usage: stubs/server/run.sh mvn -B test
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
run="$here/run"
mkdir -p "$run"
if [ ! -f "$run/truststore.p12" ]; then
  rm -f "$run/server.p12" "$run/server.pem"
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=mobileapi.example" \
    -ext "SAN=dns:mobileapi.example,dns:wells-api.example,dns:upload.example,dns:uploads.example,dns:localhost,ip:127.0.0.1" \
    -keystore "$run/server.p12" -storetype PKCS12 -storepass changeit
  keytool -exportcert -rfc -alias server -keystore "$run/server.p12" -storepass changeit -file "$run/server.pem"
  keytool -importcert -noprompt -alias server -file "$run/server.pem" -keystore "$run/truststore.p12" -storetype PKCS12 -storepass changeit
fi
echo "127.0.0.1 localhost mobileapi.example wells-api.example upload.example uploads.example" > "$run/hosts"

java "$here/StubServer.java" 443 "$run/server.p12" changeit "$here/seed.tsv" "$run/uploads" > "$run/server.log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null || true' EXIT
until grep -q "listening" "$run/server.log"; do
  kill -0 $pid 2>/dev/null || { cat "$run/server.log"; exit 1; }
  sleep 0.2
done
"$@"
