#!/bin/bash
# Run by Maven (generate-sources) in target/: unpacks the AARs that copy-dependencies put in aars/
# (their classes into classes/, androidx.test's into test-classes/), makes R for the app and each
# library package with Debian's aapt into r/ and the resources into resources.ap_, and makes the
# review server stand-in's key store. Arguments: the project folder, the key store file.
set -e
base=$1 keystore=$2
mkdir -p classes test-classes r
S= P=
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  case $f in aars/androidx.test.*) out=test-classes ;; *) out=classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*'
  [ $out = classes ] || continue
  [ -d "$d/res" ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" $S \
  --extra-packages "${P#:}" -J r -F resources.ap_
[ -f "$keystore" ] || keytool -genkeypair -alias review -keyalg RSA -validity 3650 -dname CN=localhost \
  -ext SAN=dns:localhost -storetype PKCS12 -keystore "$keystore" -storepass changeit
