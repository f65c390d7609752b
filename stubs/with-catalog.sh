#!/usr/bin/env bash
# Starts the catalog stand-in (catalog_server.py) on 127.0.0.1:80, runs the given command, then stops it.
cd "$(dirname "$0")/.."
python3 stubs/catalog_server.py &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 50); do
    python3 -c 'import socket; socket.create_connection(("127.0.0.1", 80), 1)' 2>/dev/null && break
    sleep 0.2
done
"$@"
