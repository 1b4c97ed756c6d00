#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) from the project root.
# Unpacks every AAR that maven-dependency-plugin copied to target/aar, puts their classes
# into target/classes, and runs aapt to make R classes for the app and each (non-AndroidX)
# library plus target/resources.ap_, the compiled resources Robolectric loads.
set -euo pipefail

AAR_DIR=target/aar
UNPACK_DIR=target/aar-unpacked
CLASSES=target/classes
R_DIR=target/generated-sources/r
TEST_CONFIG_DIR=target/generated-test-resources/com/android/tools
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$UNPACK_DIR" "$CLASSES" "$R_DIR" "$TEST_CONFIG_DIR"

res_args=(-S src/main/res)
packages=()

for aar in "$AAR_DIR"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$UNPACK_DIR/$name"
    if [ ! -f "$dir.done" ]; then
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        touch "$dir.done"
    fi
    # Library classes go where the compiler and surefire already look.
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -q -n "$jar" -d "$CLASSES"
        fi
    done
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    # AndroidX resources clash with the support library's: their classes load, their res/ is left out.
    case "$package" in
        androidx.*) continue ;;
    esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    packages+=("$package")
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    "${res_args[@]}" \
    "${asset_args[@]}" \
    -I "$FRAMEWORK" \
    --extra-packages "$extra" \
    -J "$R_DIR" \
    -F target/resources.ap_

cat > "$TEST_CONFIG_DIR/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/target/resources.ap_
android_custom_package=com.oblavo.housefull
PROPS
