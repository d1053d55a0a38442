#!/usr/bin/env bash
# Run by the build (pom.xml) in target/: puts each AAR's jar classes on the class paths, makes R for
# the app and the libraries with Debian's aapt, and writes the test config Robolectric reads.
set -eu
base=$1 framework=$2
unpack() {
  mkdir -p "$2"
  for a in "$1"/*/*.aar; do
    d=${a%/*}
    [ "$1" = aars ] || [ ! -d "aars/${d##*/}" ] || continue   # test AARs: those the app lacks
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  done
}
unpack aars classes
unpack test-aars test-aar-classes
res=() pkgs=
for d in aars/*/; do
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  pkgs=$pkgs${pkgs:+:}$p
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res[@]}" --extra-packages "$pkgs" -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.evnovan.taxi.meter.hk\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
