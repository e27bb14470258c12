#!/usr/bin/env bash
# Run by the build (antrun, generate-sources) from the project root, with framework-res.apk as $1.
# Unpacks the AARs that maven-dependency-plugin copied into target/aar, puts their classes into
# target/classes, and compiles src/main/res with their resources through Debian's aapt into
# target/aapt/resources.ap_ (read by Robolectric) and the libraries' R classes.
set -eu
aar=target/aar
res=(-S src/main/res)
pkgs=()
mkdir -p target/classes target/aapt target/generated-sources/aapt
for d in "$aar"/*/; do
  unzip -qo "$d"*.aar -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d target/classes; fi
  done
  if [ -d "$d"res ]; then res+=(-S "$d"res); fi
  if [ -s "$d"R.txt ]; then
    pkgs+=("$(grep -v '^ *<!--' "$d"AndroidManifest.xml | grep -o 'package="[^"]*' | head -1 | cut -d'"' -f2)")
  fi
done
# aapt1 rejects `<id name=` and a format on an android: attr in some AARs' values.
sed -i -E 's/<id name=/<item type="id" name=/g; s/(<attr) format="[^"]*" (name="android:)/\1 \2/g' \
  "$aar"/*/res/values*/*.xml
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx androidx.appcompat | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -I "$1" \
  "${res[@]}" -J target/generated-sources/aapt --custom-package androidx.appcompat \
  --extra-packages "$extra" -F target/aapt/resources.ap_
