#!/usr/bin/env bash
# Starts the app here: the stand-in ad network of stubs/ on a local port, and the app from its launcher
# activity under Robolectric (src/host/java/com/pelbelio/hsc/AppHost.java), which prints each screen.
set -euo pipefail
cd "$(dirname "$0")"
port=${1:-8089}
java stubs/AdNetworkStub.java "$port" &
stub=$!
trap 'kill $stub' EXIT
mvn -B -Dstyle.color=never test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -Dstub.port="$port" \
    | grep --line-buffered -vE '\[(INFO|WARNING)\]|^\s*$'
