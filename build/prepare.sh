#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven can't put an aar's classes on a class path: this unpacks
# the aars copied to target/aars, puts their classes into target/classes, and has Debian's aapt
# build R.java and the resource table from the app's resources and theirs. It also writes the
# file through which Robolectric finds the manifest and the resource table.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aar-unpacked
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/test-classes/com/android/tools target/generated-sources/r
res=(-S src/main/res)
packages=()
for aar in target/aars/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
# Some jars store their entries without permissions.
chmod -R u+rwX target/classes "$out"
# aapt 1 doesn't know the newer <id name="..."/> tag.
find "$out" -path '*/res/values*' -name '*.xml' \
    -exec sed -i -E 's#<id name="([^"]+)" */>#<item name="\1" type="id"/>#g' {} +
aapt package -f -m --auto-add-overlay "${res[@]}" \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.gartevia.furniture.modsmapt
PROPERTIES
