#!/usr/bin/env bash
# Run by the pom at generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class paths (target/classes), links the app's and the
# AARs' resources with Debian's aapt into target/resources.ap_ and R sources, and tells
# Robolectric where the linked resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$target/classes"
    done
    case "$(basename "$dir")" in androidx.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=ec.com.fastapp.drivers
PROPS
