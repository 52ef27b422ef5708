#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class paths and
# runs Debian's aapt: R.java for com.gallelor and each library package, and the resource apk that
# Robolectric reads. Arguments: the project folder and the build folder.
set -euo pipefail
base=$1; target=$2
aars=$target/aars; gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes"
res=(); packages=()
for scope in main test; do
    [ "$scope" = main ] && classes=$target/classes || classes=$target/test-classes
    for aar in "$aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$aars/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
        if [ "$scope" = main ]; then
            [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
    --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
