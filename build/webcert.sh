#!/usr/bin/env bash
# Makes the certificate of the public-web stand-in (stubs/host PublicWeb) and a trust store with
# it, so that the test JVM reaches the hosts NetworkChecker probes on this machine over https.
set -euo pipefail
cd "$(dirname "$0")/../target"
[ -f web-standin.p12 ] && exit 0
keytool -genkeypair -alias web -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=web-standin" \
  -ext "SAN=dns:www.wechat.com,dns:www.google.com,dns:developer.huawei.com" \
  -keystore web-standin.p12 -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias web -keystore web-standin.p12 -storepass changeit -file web-standin.cer
keytool -importcert -noprompt -alias web -file web-standin.cer -keystore web-standin-trust.p12 \
  -storetype PKCS12 -storepass changeit
