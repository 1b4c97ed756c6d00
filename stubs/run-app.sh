#!/bin/bash
# Starts the app in its host here (Robolectric) against the restaurant backend's stand-in:
# the stub server on a free loopback port, then AppLauncher with -Dapi.url pointing at it.
# The server is stopped when this script ends. Run from anywhere: bash stubs/run-app.sh
set -euo pipefail
cd "$(dirname "$0")/.."

PORT=$(python3 -c 'import socket;s=socket.socket();s.bind(("127.0.0.1",0));print(s.getsockname()[1])')
java stubs/server/StubServer.java "$PORT" &
SERVER_PID=$!
trap 'kill "$SERVER_PID" 2>/dev/null || true' EXIT

# Wait until it answers (it compiles itself first).
for i in $(seq 60); do
    curl -s -o /dev/null "http://127.0.0.1:$PORT/v1/About" && break
    if [ "$i" = 60 ] || ! kill -0 "$SERVER_PID" 2>/dev/null; then
        echo "The stub server did not start." >&2
        exit 1
    fi
    sleep 1
done

mvn -B -q test -Dtest=AppLauncher -DfailIfNoTests=false -Dsurefire.failIfNoSpecifiedTests=false \
    -Dapi.url="http://127.0.0.1:$PORT/"
