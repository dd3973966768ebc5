#!/usr/bin/env bash
# Generates R (app + every AAR's package) with Debian's aapt, unpacks AAR classes onto the class path,
# and writes Robolectric's test_config.properties.
set -euo pipefail
root=$(pwd)
t=${1:-$root/target}
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-res"
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$t/aar-res"
args=() pkgs=()
for f in "$t"/aar-packages/*.aar; do
  n=$(basename "$f" .aar)
  [ -d "$t/aars/$n" ] && [ "$t/aars/$n" -nt "$f" ] || { rm -rf "$t/aars/$n"; mkdir -p "$t/aars/$n"; unzip -qo "$f" -d "$t/aars/$n"; }
done
for f in "$t"/aar-packages/*.aar; do
  n=$(basename "$f" .aar); d=$t/aars/$n
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$t/classes" && unzip -qo "$j" -x 'META-INF/*' || [ $? = 11 ]); fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    rm -rf "$t/aar-res/$n"; cp -r "$d/res" "$t/aar-res/$n"
    # aapt v1 does not know <id name="x"/>
    grep -rl '<id name=' "$t/aar-res/$n/values" 2>/dev/null | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' || true
    args+=(-S "$t/aar-res/$n")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" -S src/main/res "${args[@]}" \
  "${assets[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/app-res.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/app-res.apk
android_merged_assets=$root/src/main/assets
android_custom_package=com.galrenor.moj
P
