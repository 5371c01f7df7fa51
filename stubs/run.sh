#!/usr/bin/env bash
# Starts the program against the stand-ins: inserts a token of KIND (see token/insert.sh; "none" for
# no token) with user PIN PIN, starts the CA server stand-in unless it already answers (its log:
# stubs/state/ca-server.log) and waits for it, then runs MAIN_CLASS (the program by default) in the
# working folder stubs/state/scratch with the settings that point it at the stand-ins.
# Usage: stubs/run.sh [KIND] [PIN]   (after the README's build)
set -e
cd "$(dirname "$0")/.."
root=$PWD
state=$root/stubs/state
if [ "${1:-hypersecu}" = none ]; then stubs/token/remove.sh; else stubs/token/insert.sh "${1:-hypersecu}" "${2:-11223344}"; fi
{ cat stubs/hosts; echo "127.0.0.1 $(hostname)"; } > "$state/hosts"
if ! (echo > /dev/tcp/127.0.0.1/443) 2> /dev/null; then
    java -cp "stubs/target/mycert-stubs.jar:stubs/target/lib/*" stubs.CaServer "$state" stubs/applications.json >> "$state/ca-server.log" 2>&1 &
    server=$!
    trap 'kill $server' EXIT
    until (echo > /dev/tcp/127.0.0.1/443) 2> /dev/null; do sleep 0.5; done
fi
mkdir -p "$state/scratch"
cd "$state/scratch"
SystemRoot=$state/windows SOFTHSM2_CONF=$state/softhsm2.conf java \
    --add-modules jdk.crypto.cryptoki \
    --add-exports jdk.crypto.cryptoki/sun.security.pkcs11=ALL-UNNAMED \
    --add-exports jdk.crypto.cryptoki/sun.security.pkcs11.wrapper=ALL-UNNAMED \
    -Djdk.net.hosts.file="$state/hosts" \
    -Djavax.net.ssl.trustStore="$state/truststore.p12" -Djavax.net.ssl.trustStorePassword=changeit \
    -Dwindows.root.store="$state/windows-root.p12" \
    -cp "$root/target/mycert.jar:$root/target/lib/*:$root/stubs/target/mycert-stubs.jar" "${MAIN_CLASS:-mycert.ProDigiStore}"
