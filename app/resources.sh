#!/usr/bin/env bash
# Links src/main/res with every AAR's res through Debian's aapt (v1) against Android 10's
# framework-res.apk: writes the R classes of the app and of each library package, the linked
# resources (resources.ap_), and the test config through which Robolectric reads them. Clears
# target/sources, which the build then fills with the sources that compile.
set -euo pipefail
root=$1; target=$2; aarres=$3; framework=$4
own_packages="com.renrezo.base:com.media.vortex.hub:com.media.vortex.basic"
libs=()
for d in "$aarres"/*/res; do libs+=(-S "$d"); done
extra=$(paste -sd: "$aarres/packages.txt")
rm -rf "$target/sources" "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
    "${libs[@]}" $([ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets") -I "$framework" -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$own_packages:$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.talrovan.reader
PROPS
