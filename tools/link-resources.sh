#!/usr/bin/env bash
# Build step (generate-sources): unpacks the library aars onto the class path and links the app's
# manifest, resources and assets with Debian's aapt2 into the resource apk that Robolectric loads.
# The committed R.java files keep their numbers through --stable-ids; the library R classes are
# generated into target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_R=src/main/java/com/dalrelio/coloringmandala3/R.java
rm -rf "$T/aar" "$T/res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/res" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

# Unzips one aar's classes.jar and libs/*.jar into the given classes folder.
unpack() {
    local aar=$1 classes=$2 dir
    dir=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
}

overlays=()
packages=()
for aar in "$T"/aars/*.aar; do
    unpack "$aar" "$T/classes"
    dir=$T/aar/$(basename "$aar" .aar)
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
    if [ -d "$dir/res" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/res/$(basename "$aar" .aar).flata"
        overlays+=(-R "$T/res/$(basename "$aar" .aar).flata")
    fi
done
for aar in "$T"/test-aars/*.aar; do
    if [ -f "$aar" ]; then unpack "$aar" "$T/test-classes"; fi
done

# One stable id for every resource that R.java names, so aapt2 gives each the committed number.
awk '/static final class/ { type = $5 }
     /public static int [A-Za-z0-9_]+ = [0-9]+;/ && type != "styleable" {
         name = $4; sub(/;/, "", $6)
         printf "com.dalrelio.coloringmandala3:%s/%s = 0x%x\n", type, name, $6 }' "$APP_R" > "$T/res/stable-ids.txt"

aapt2 compile --dir src/main/res -o "$T/res/app.flata"
aapt2 link -o "$T/res/resources.ap_" -I "$FRAMEWORK" \
    --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${overlays[@]}" -R "$T/res/app.flata" -A src/main/assets \
    --min-sdk-version 21 --target-sdk-version 34 \
    --stable-ids "$T/res/stable-ids.txt" \
    --java "$T/generated-sources/r" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" 2>&1 \
    | grep -v "generated id 'android:id/" || true
test -f "$T/res/resources.ap_"
# The committed R.java stays the only R of the app's package.
rm -f "$T/generated-sources/r/com/dalrelio/coloringmandala3/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/res/resources.ap_
android_custom_package=com.dalrelio.coloringmandala3
EOF
