#!/bin/bash
# Makes R (for the app and for each AAR's package) and target/resources.ap_ with Debian's aapt,
# and points Robolectric at them through com/android/tools/test_config.properties.
set -e
app="$(cd "$(dirname "$0")" && pwd)"
main="$app/../src/main"
aars="$app/../support/target/aars"
target="$app/target"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
args=() packages=()
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" \
  -A "$main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_custom_package=com.calrerio.app
PROPS
