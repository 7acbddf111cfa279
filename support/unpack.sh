#!/bin/bash
# Unpacks each copied AAR into target/aars/<name>/ (res/, AndroidManifest.xml) and its classes.jar
# into target/classes, so that the modules depending on this one compile against them.
set -e
target="$1"
mkdir -p "$target/classes"
for aar in "$target"/aars/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  if [ -f "$dir/classes.jar" ]; then (cd "$target/classes" && jar xf "$dir/classes.jar"); fi
  for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && (cd "$target/classes" && jar xf "$lib"); done
done
rm -rf "$target/classes/META-INF"
