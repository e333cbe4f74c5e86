#!/usr/bin/env bash
# Run by the pom before compiling: unzips the AARs that maven-dependency-plugin copied to target/aar, puts their
# classes in target/classes, compiles src/main/res with theirs through aapt, compiles the AARs' R classes (the
# app's own R.java stays as written) and writes the test config through which Robolectric finds the resources.
set -euo pipefail
cd "$(dirname "$0")"
out=$PWD/target
rm -rf "$out/aars" "$out/gen"
mkdir -p "$out/aars" "$out/gen" "$out/classes/com/android/tools"
res=(-S src/main/res)
packages=()
for aar in "$out"/aar/*.aar; do
    dir=$out/aars/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes"; fi
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 reads neither aapt2's <id name="x"/> nor android:lStar (API 31).
        find "$dir/res" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" -J "$out/gen" -F "$out/app.apk"
rm -r "$out/gen/tellalio"
javac -nowarn -d "$out/classes" $(find "$out/gen" -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=tellalio.me.electricman2\n' \
    "$PWD/src/main/AndroidManifest.xml" "$out/app.apk" > "$out/classes/com/android/tools/test_config.properties"
