#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies, compiles the app's
# resources with Debian's aapt into R classes and a resource package for Robolectric, and makes
# the stand-in server's certificate with keytool.
# Usage: android-resources.sh <build dir> <framework-res.apk>
set -euo pipefail
base=$(cd "$(dirname "$0")/../.." && pwd)
out=$1
framework=$2
aars=$out/aars
work=$out/aar-unpacked
mkdir -p "$work" "$out/classes" "$out/assets" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$out/classes"
  fi
  if [ -d "$dir/assets" ]; then
    cp -r "$dir/assets/." "$out/assets/"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in "$out"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  unzip -q -o -p "$aar" classes.jar > "$work/test-classes.jar"
  unzip -q -o "$work/test-classes.jar" -d "$out/test-classes"
done
if [ -d "$base/src/main/assets" ]; then
  cp -r "$base/src/main/assets/." "$out/assets/"
fi

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -A "$out/assets" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$out/generated-sources/r" \
  -F "$out/resources.ap_"
# The app's Manifest class is already in the sources.
rm -f "$out/generated-sources/r/com/by/fourthreethree/Manifest.java"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.by.fourthreethree
PROPS

# The stand-in server's key (its certificate names the hosts in stubs/hosts) and the trust store
# that the app's JVM is given.
certs=$out/stub-server
if [ ! -f "$certs/truststore.p12" ]; then
  mkdir -p "$certs"
  san=$(awk '!/^#/ && NF > 1 {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' "$base/stubs/hosts")
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=localhost" -ext "san=$san,ip:127.0.0.1" \
    -keystore "$certs/keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias server -keystore "$certs/keystore.p12" -storepass changeit -file "$certs/server.cer"
  keytool -importcert -noprompt -alias server -file "$certs/server.cer" \
    -keystore "$certs/truststore.p12" -storetype PKCS12 -storepass changeit
fi
