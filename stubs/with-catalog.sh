#!/usr/bin/env bash
# Starts the catalog stand-in (catalog_server.py) on 127.0.0.1:443, runs the given command, then stops it.
# Its certificate for catalog.example is made anew each time; the tests' JVM trusts it through the
# trust store that CATALOG_TRUSTSTORE names (pom.xml's argLine).
cd "$(dirname "$0")/.."
tls=$(mktemp -d)
openssl req -x509 -newkey rsa:2048 -nodes -days 2 -subj /CN=catalog.example \
    -addext subjectAltName=DNS:catalog.example -keyout "$tls/key.pem" -out "$tls/cert.pem" 2>/dev/null
keytool -importcert -noprompt -alias catalog -file "$tls/cert.pem" -keystore "$tls/trust.p12" \
    -storetype PKCS12 -storepass changeit > /dev/null 2>&1
export CATALOG_TRUSTSTORE="$tls/trust.p12"
python3 stubs/catalog_server.py "$tls/cert.pem" "$tls/key.pem" &
server=$!
trap 'kill $server; rm -rf "$tls"' EXIT
for _ in $(seq 50); do
    python3 -c 'import socket; socket.create_connection(("127.0.0.1", 443), 1)' 2>/dev/null && break
    sleep 0.2
done
"$@"
