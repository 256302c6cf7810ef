#!/usr/bin/env bash
# Puts the AAR dependencies' classes on the class path and makes R and the resource APKs with aapt.
# androidx and material resources clash with the support library's in one aapt run, so they go into a
# second run with src/androidx (the bundled packages' own resources), its own R and its own resource APK.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$t/aar-x"
# com.raltatia.datacollection reads its R.raw.default_config from the app's resources.
res=() pkgs=(com.raltatia.datacollection) xres=() xpkgs=()
for aar in "$t"/aar/*.aar; do
  d="$t/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x 'META-INF/*'; done
  fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    case "$(basename "$aar")" in
      androidx.*|com.google.android.material.*) xpkgs+=("$p"); [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && xres+=(-S "$d/res") ;;
      *) [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res") && pkgs+=("$p") ;;
    esac
  fi
done
pkgs+=(data.acquisition.sdk)  # R of the bundled data.acquisition package (its raw filters)
fw=/usr/share/android-framework-res/framework-res.apk
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets ) -I $fw \
  -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
aapt package -f -m --auto-add-overlay -M src/androidx/AndroidManifest.xml \
  $( [ -d src/androidx/res ] && echo -S src/androidx/res ) "${xres[@]}" -I $fw \
  -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${xpkgs[*]}")" -F "$t/resources-androidx.ap_"
echo "android_resource_apk=$(pwd)/$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
# Read by the androidx-based packages' tests (their runner hands Robolectric this APK instead).
echo "android_resource_apk=$(pwd)/$t/resources-androidx.ap_" > "$t/test-classes/com/android/tools/test_config_androidx.properties"
