#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aars and target/test-aars.
# Puts the AARs' classes on the class path, makes the app's and the libraries' R.java with
# Debian's aapt, and the resource APK and test_config.properties that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
out=$top/target
rm -rf "$out/aar-unpacked" "$out/generated-sources/r"
mkdir -p "$out/aar-unpacked" "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools"

unpack_classes() { # aar, unpacked folder, class folder
    mkdir -p "$2"
    unzip -qo "$1" -d "$2"
    for jar in "$2"/classes.jar "$2"/libs/*.jar; do
        [ -f "$jar" ] || continue
        # 11: the jar has no META-INF to leave out.
        unzip -qo "$jar" -x 'META-INF/*' -d "$3" 2>/dev/null || [ $? -eq 11 ]
    done
    return 0
}

for aar in "$out"/test-aars/*.aar; do
    unpack_classes "$aar" "$out/aar-unpacked/test-$(basename "$aar" .aar)" "$out/test-classes"
done

res_args=()
packages=()
for aar in "$out"/aars/*.aar; do
    dir=$out/aar-unpacked/$(basename "$aar" .aar)
    unpack_classes "$aar" "$dir" "$out/classes"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    [ -d "$dir/res" ] || continue
    # Three things in the libraries' res that aapt 1 rejects.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$out/resources.apk"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.apk
android_custom_package=com.bralevel.audiovideoeditor.audiovideomixer
EOF
