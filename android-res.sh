#!/bin/bash
# Run by the Maven build (generate-sources) with the target folder as $1. Unpacks the AARs that
# maven-dependency-plugin copied, puts their classes on the class paths, and has Debian's aapt make
# R (for the app and the AARs' packages) and target/resources.ap_, which Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=() packages=()
for aar in "$target"/aars-main/*.aar "$target"/aars-test/*.aar; do
    [ -f "$aar" ] || continue
    dir="$target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    case "$aar" in */aars-test/*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
    for lib in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$lib" ] && (cd "$out" && jar xf "$lib" && rm -rf META-INF/MANIFEST.MF)
    done
    [ "$out" = "$target/classes" ] || continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/resources.ap_" --extra-packages "$extra"
