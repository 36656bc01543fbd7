#!/usr/bin/env bash
# Makes the self-signed certificate of the telematics and download server stand-ins (for the
# names that the code uses) and a trust store holding it, for the test JVM.
# Usage (run by the pom): build/server-cert.sh <target dir> <java home>
set -euo pipefail
dir=$1/telematics
keytool=$2/bin/keytool
[ -f "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"
"$keytool" -genkeypair -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -alias server \
	-keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.telematics.example -ext SAN=dns:api.telematics.example,dns:downloads.example
"$keytool" -exportcert -keystore "$dir/server.p12" -storepass changeit -alias server -file "$dir/server.cer"
"$keytool" -importcert -noprompt -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit \
	-alias server -file "$dir/server.cer"
