#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their
# classes on the class paths, and links the module's, the stand-ins' and the AARs' resources with
# Debian's aapt into R.java, the resource package, and the config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res_args=()
pkgs=(com.fenrorex.travel3.common)
unpack() { # $1: the AAR, $2: where its classes go, $3: "res" to link its resources
    local d=$T/aar-unpacked/$(basename "$1" .aar)
    unzip -q -o "$1" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
    if [ "$3" = res ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt 10 rejects two aapt2 forms in values XML
        find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
            's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#<attr format="[^"]*" (name="android:)#<attr $1#g; s#(<attr name="android:[^"]+")\s+format="[^"]*"#$1#g' {} +
        res_args+=(-S "$d/res")
        pkgs+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")")
    fi
}
for a in "$T"/aars/main/*.aar; do unpack "$a" "$T/classes" res; done
for a in "$T"/aars/test/*.aar; do
    if [ ! -f "$T/aars/main/$(basename "$a")" ]; then unpack "$a" "$T/test-classes" no; fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res -S stubs/res "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.fenrorex.tongsheng
PROPS
