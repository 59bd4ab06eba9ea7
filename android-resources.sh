#!/usr/bin/env bash
# Build step (Maven's generate-sources): puts the support libraries' AARs on the class paths and
# compiles src/main/res with their res/ through Debian's aapt, which writes R for the app and for
# each support package that reads its own R.
set -euo pipefail
cd "$(dirname "$0")"

# With "install", it only installs what it needs when missing (as .ci/run does).
framework=/usr/share/android-framework-res/framework-res.apk
missing=()
command -v aapt >/dev/null || missing+=(aapt)
[ -f "$framework" ] || missing+=(android-framework-res)
command -v unzip >/dev/null || missing+=(unzip)
if [ ${#missing[@]} -gt 0 ]; then
    apt-get update -qq && apt-get install -y -qq "${missing[@]}"
fi
[ "${1:-}" != install ] || exit 0

res=(-S src/main/res)
packages=()
unpack() { # $1: main or test, $2: the class folder that gets their classes
    for aar in target/aar/"$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=target/aar/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" "$2"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
        if [ "$1" = main ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
}
unpack main target/classes
unpack test target/test-classes

mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
    -J target/generated-sources/r -F target/android-resources.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
