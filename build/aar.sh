#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (lists written by maven-dependency-plugin), puts their classes
# beside the app's (test-scope AARs beside the tests'), and makes R and resources.ap_ with aapt.
# Usage: build/aar.sh <framework-res.apk>
set -euo pipefail
framework=$1
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
IFS=: read -ra main < $t/aars-main.txt || true
IFS=: read -ra all < $t/aars-test.txt || true
res=(-S src/main/res)
packages=()
for aar in "${all[@]}"; do
  dir=$t/aar/$(basename "$aar" .aar)
  out=$t/test-classes
  for m in "${main[@]}"; do [ "$m" = "$aar" ] && out=$t/classes; done
  # Unpacked once, so that a rebuild keeps the app's own classes that take a library class's place.
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  fi
  [ "$out" = $t/classes ] || continue
  [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
  [ ! -f "$dir/R.txt" ] || packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
