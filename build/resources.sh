#!/usr/bin/env bash
# Build step (run by the pom at generate-sources): unpacks the support library AARs onto the class path,
# runs Debian's aapt to make R for the app and each library package plus the resource apk, and writes what
# Robolectric and the cloud stand-in need (test_config.properties, the stand-in's certificate, a hosts file).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t="$root/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-x"
res_args=()
packages=()
for aar in "$t"/aar/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir="$t/aar-x/$scope/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    dest="$t/classes"
    [ "$scope" = test ] && dest="$t/test-classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" || true
    done
    [ "$scope" = test ] && continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
    -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=com.belbera.contractor
PROPS
# The cloud stand-in answers the code's own host names on this machine (see README).
echo "127.0.0.1 maps.googleapis.com service.example ess.example localhost" > "$t/hosts"
[ -f "$t/cloud.p12" ] || keytool -genkeypair -alias cloud -keyalg RSA -validity 36500 -storetype PKCS12 \
    -storepass standin -keypass standin -dname CN=standin -keystore "$t/cloud.p12" \
    -ext SAN=dns:maps.googleapis.com,dns:service.example,dns:ess.example,dns:localhost,ip:127.0.0.1 2>/dev/null
