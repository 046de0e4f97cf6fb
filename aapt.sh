#!/usr/bin/env bash
# Unpacks the library AARs that Maven copied to target/aars and makes R with Debian's aapt.
set -euo pipefail
t=$1; root=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$t/aar" "$t/classes" "$t/test-libs" "$t/generated-sources/r"
res=(); pkgs=()
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar); d="$t/aar/$n"
  [ -d "$d" ] || { mkdir -p "$d"; (cd "$d" && jar xf "$a"); }
  case "$n" in androidx.test*) out="$t/test-libs";; *) out="$t/classes";; esac
  [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar")
  case "$n" in androidx.test*) continue;; esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" --extra-packages "$extra"
