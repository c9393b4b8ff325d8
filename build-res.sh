#!/usr/bin/env bash
# Unpacks the aar dependencies onto the class path and runs aapt over the app's and the aars' resources:
# it makes R (target/generated-sources/r), the resource apk and the test config that Robolectric reads.
set -euo pipefail
aars=$1; target=$2; framework=$3
classes=$target/classes
res_args=(-S src/main/res); asset_args=(); packages=()
[ -d src/main/assets ] && asset_args+=(-A src/main/assets)
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
    done
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_args[@]}" \
  "${asset_args[@]}" -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.nordalix.avanti.stationfinder
PROPS
# The TLS certificate of the stand-in servers for the https hosts the app calls; the tests trust it.
if [ ! -f "$target/stub-tls.jks" ] || [ build-res.sh -nt "$target/stub-tls.jks" ]; then
  rm -f "$target/stub-tls.jks"
  keytool -genkeypair -keystore "$target/stub-tls.jks" -storepass changeit -keypass changeit -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=maps.googleapis.com -ext SAN=dns:maps.googleapis.com,dns:maps.google.com,dns:gis.example,dns:geoapi.example,dns:api-test.example >/dev/null 2>&1
fi
