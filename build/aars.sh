#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go to
# target/classes, and aapt builds R (for the app and every library package) and target/resources.ap_.
set -euo pipefail
out=target/exploded
rm -rf "$out" && mkdir -p "$out" target/classes target/generated-sources/r
res=() pkgs=()
for aar in $(find target/aar -name '*.aar' | sort); do
    dir="$out/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -n "$jar" -d target/classes -x 'META-INF/*'
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
