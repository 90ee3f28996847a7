#!/usr/bin/env bash
# Build step run by pom.xml with the path of every .aar dependency: unpacks each one's classes into
# target/classes, then has aapt make R.java (target/gen) and target/resources.ap_ for Robolectric.
set -e
mkdir -p target/classes target/gen target/aar
res=()
packages=()
for aar in "$@"; do
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
done
aapt package -f -m --auto-add-overlay -J target/gen -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
# aapt writes a Manifest.java for the declared permission; the project keeps its own app.longi.Manifest.
find target/gen -name Manifest.java -delete
