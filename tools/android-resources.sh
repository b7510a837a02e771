#!/bin/bash
# Android resource step of the Maven build (generate-sources): unpacks the AARs that Maven copied into
# target/aars and target/test-aars, adapts their res/ to Debian's aapt (v1), makes the R classes of the app,
# of the extra packages and of each library, puts the AAR classes on the class path and writes the
# properties file through which Robolectric reads the binary resources.
# Usage: android-resources.sh <basedir> <target> <app package> <extra packages a:b> <framework-res.apk>
set -euo pipefail
BASE=$1; T=$2; PKG=$3; EXTRA=$4; FW=$5
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar-res"

# a) unpack each AAR in its own folder, once
for a in "$T"/aars/*/*.aar "$T"/test-aars/*/*.aar; do
  [ -f "$a" ] || continue
  d=$(dirname "$a")
  [ -f "$d/AndroidManifest.xml" ] || unzip -qo "$a" -d "$d"
done

# b) library res/ adapted to aapt v1, and the library packages
RES_ARGS=()
PKGS=$EXTRA
for d in "$T"/aars/*/; do
  n=$(basename "$d")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
  [ -d "$d/res" ] || continue
  r="$T/aar-res/$n"
  if [ ! -d "$r" ]; then
    cp -r "$d/res" "$r"
    # API 30+ folders name framework resources that the API 29 framework-res.apk lacks
    find "$r" -maxdepth 1 -type d | grep -E -- '-v(3[0-9])($|-)' | xargs -r rm -rf || true
    find "$r" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<item name="([^"]+)" type="id"\s*/>#<item name="\1" type="id"></item>#g' \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[A-Za-z]+")\s+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[A-Za-z]+")#<attr \1#g' \
      -e 's#>([0-9.]+)%</dimen>#>\1dp</dimen>#g' \
      -e 's#@\+?id/#@+id/#g'
  fi
  RES_ARGS+=(-S "$r")
done

# c) aapt: R.java for every package (same ids) and the binary resource apk
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$PKGS" \
  -F "$T/resources.ap_"

# d) library classes on the class path
for d in "$T"/aars/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
done
for d in "$T"/test-aars/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/test-classes"; done
done

# e) the R classes, compiled
find "$T/generated-sources/r" -name '*.java' > "$T/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 8 -d "$T/classes" @"$T/r-sources.txt" 2>&1 | grep -v '^warning\|^Note\|^1 warning' || true

# f) Robolectric reads the binary resources through this file
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOF
