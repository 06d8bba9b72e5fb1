#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies left in
# $1, compiles the app's and the AARs' resources with Debian's aapt into the resource apk $3 and R
# sources under $2/generated-sources/r, and puts each AAR's classes on the class path.
set -euo pipefail
aars=$1 target=$2 apk=$3
here=$(cd "$(dirname "$0")" && pwd)
res=(-S "$here/src/main/res")
packages=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    # androidx.test's monitor is Robolectric's, so its classes go on the test class path only.
    case "$aar" in
        */androidx.test.*) out=$target/test-classes ;;
        *) out=$target/classes ;;
    esac
    mkdir -p "$out"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    [ "$out" = "$target/classes" ] || continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$here/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$apk"
