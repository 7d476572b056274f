#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to TARGET/aar, puts their classes on the class path, makes R with
# Debian's aapt from src/main/res and the AARs' res, and writes Robolectric's test_config.properties.
# Usage: build/resources.sh TARGET   (run by the pom in generate-sources)
set -euo pipefail
T=$(realpath "$1")
cd "$(dirname "$0")/.."
ROOT=$(pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
# A class that stubs/ stands in for is not taken from the AARs.
replaced=()
while read -r f; do c=${f#stubs/}; c=${c%.java}; replaced+=("$c.class" "$c\$*.class"); done < <(find stubs -name '*.java')
res=()
pkgs=(androidx.media com.telvelia.camkeeper)
for a in "$T"/aar/*.aar; do
  n=$(basename "$a" .aar)
  d="$T/aar-x/$n"
  unzip -qo "$a" -d "$d"
  case $n in monitor-*|espresso-*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qqo "$j" -d "$out" -x 'META-INF/*' "${replaced[@]}" 2>/dev/null || [ $? = 11 ]; fi
  done
  if [ -d "$d/res" ] && [ "$out" = "$T/classes" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_custom_package=telvelia.ezconnect.app
PROPS
