#!/usr/bin/env bash
# Unpacks the support AARs and runs Debian's aapt over the app's res/ and theirs:
# makes R (target/generated-sources/r) and the resource package (target/resources.ap_).
set -euo pipefail
target="$1"
top="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/aar-x" "$target/aar-classes" "$target/generated-sources/r"
res_args=(-S "$top/src/main/res")
pkgs=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/aar-classes" -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${res_args[@]}" \
  $( [ -d "$top/src/main/assets" ] && echo -A "$top/src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"
