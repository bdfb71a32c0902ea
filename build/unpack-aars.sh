#!/usr/bin/env bash
# unpack-aars.sh AAR_DIR CLASSES_DIR
# Unzips every AAR_DIR/*.aar into AAR_DIR/<name>/ and the classes of its classes.jar and
# libs/*.jar into CLASSES_DIR. Called by exec-maven-plugin.
set -euo pipefail
aars=$1; dest=$2
mkdir -p "$dest"
shopt -s nullglob
for f in "$aars"/*.aar; do
  d=${f%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
done
rm -f "$dest/META-INF/MANIFEST.MF"
