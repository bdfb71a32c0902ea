#!/usr/bin/env bash
# aapt.sh APP_DIR TARGET_DIR AAR_DIR [FRAMEWORK_RES_APK]
# Runs Debian's aapt over the app's res/ and every unpacked AAR's res/ (AAR_DIR/<name>/res):
#   - R.java for the app package and, via --extra-packages, for each library package
#     (AARs ship no R classes) into TARGET_DIR/generated-sources/r
#   - the compiled resources (TARGET_DIR/resources.ap_) that Robolectric loads
# and writes Robolectric's TARGET_DIR/test-classes/com/android/tools/test_config.properties.
# Installs aapt + android-framework-res with apt-get when missing (needs root).
set -euo pipefail
app=$1; target=$2; aars=$3
framework=${4:-/usr/share/android-framework-res/framework-res.apk}

if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$framework" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    echo "[aapt.sh] installing Debian packages aapt + android-framework-res"
    export DEBIAN_FRONTEND=noninteractive
    apt-get install -y -q aapt android-framework-res >/dev/null 2>&1 \
      || { apt-get update -q >/dev/null && apt-get install -y -q aapt android-framework-res >/dev/null; }
  else
    echo "[aapt.sh] missing aapt: run  sudo apt-get install -y aapt android-framework-res" >&2
    exit 1
  fi
fi

manifest=$app/src/main/AndroidManifest.xml
res_args=(-S "$app/src/main/res")
if [ -d "$app/src/main/assets" ]; then res_args+=(-A "$app/src/main/assets"); fi
pkgs=(com.elritor.viewer)
shopt -s nullglob
for d in "$aars"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -I "$framework" \
  "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$target/resources.ap_"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
cfg=$target/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "[aapt.sh] R.java for $app_pkg and $(tr : '\n' <<<"$extra" | grep -c .) library packages"
