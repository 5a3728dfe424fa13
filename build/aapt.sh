#!/usr/bin/env bash
# Makes R for the app and every library package, and the resource apk Robolectric reads.
# Usage: aapt.sh <basedir> <build dir> <app package>
set -euo pipefail
base=$1; out=$2; pkg=$3
fw=/usr/share/android-framework-res/framework-res.apk
unpack() { # $1 aar dir, $2 target dir, $3 classes dir
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$2/$(basename "$f" .aar)"
    [ -d "$d" ] && [ "$d" -nt "$f" ] && continue
    rm -rf "$d"; unzip -qo "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qqo "$j" -x 'META-INF/*' -d "$3"
    done
    find "$d/res" -path '*/values*/*.xml' -exec sed -E -i \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} + 2>/dev/null || true
    find "$d/res" \( -path '*/layout*/*.xml' -o -path '*/menu*/*.xml' -o -path '*/xml*/*.xml' \) \
      -exec sed -i 's#="@id/#="@+id/#g' {} + 2>/dev/null || true
  done
}
mkdir -p "$out/classes" "$out/test-classes"
unpack "$out/aar-files/main" "$out/aars" "$out/classes"
# test-only AARs
mkdir -p "$out/aar-files/test-only"
for f in "$out"/aar-files/test/*.aar; do
  [ -e "$f" ] || continue
  [ -e "$out/aar-files/main/$(basename "$f")" ] || cp -u "$f" "$out/aar-files/test-only/"
done
unpack "$out/aar-files/test-only" "$out/test-aars" "$out/test-classes"

args=(); pkgs=()
for d in "$out"/aars/*/; do
  # the old support library gives ACRA its classes only; its attrs clash with androidx core's
  case "$d" in */support-compat*/) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
mkdir -p "$out/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
rm -f "$out/resources.ap_"
if ! aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${args[@]}" -I "$fw" -J "$out/generated-sources/r" \
  --extra-packages "$extra" -F "$out/resources.ap_" > "$out/aapt.log" 2>&1; then
  grep -v 'warning' "$out/aapt.log"; echo "aapt failed"; exit 1
fi
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
P
