#!/usr/bin/env bash
# Makes the backend stand-in's self-signed certificate for the app's https hosts; the tests trust it.
set -euo pipefail
cd "$(dirname "$0")/.."
store=target/stub-keystore.p12
[ -f "$store" ] && exit 0
mkdir -p target
san=$(grep -v '^#' stubs/backend/hosts | awk 'NF>1 {print "dns:" $2}' | paste -sd, -)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
  -ext "SAN=$san" -storetype PKCS12 -keystore "$store" -storepass changeit -keypass changeit >/dev/null
