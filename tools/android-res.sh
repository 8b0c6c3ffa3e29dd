#!/usr/bin/env bash
# Unpacks the AARs (classes into target/classes, res into target/aars), makes R and resources.ap_ with
# Debian's aapt, and writes Robolectric's test_config.properties.
# Usage: android-res.sh BASEDIR BUILDDIR AAR-CLASSPATH-FILE
set -euo pipefail
base=$1 build=$2 cpfile=$3
aars=$build/aars classes=$build/classes
mkdir -p "$aars" "$classes" "$build/generated-sources/r" "$build/test-classes/com/android/tools"
res_args=() packages=(com.marvhong.videoeffect)
IFS=: read -ra paths < "$cpfile" || true
for aar in "${paths[@]}"; do
  name=$(basename "$aar" .aar) dir=$aars/$(basename "$aar" .aar)
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ]; then
      # aapt2-only syntax that Debian's aapt (aapt1) rejects
      find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
        's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr) format="[^"]*" (name="android:)/$1 $2/g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    fi
    touch "$dir/.done"
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
rm -f "$classes/module-info.class" "$classes/META-INF/MANIFEST.MF"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -J "$build/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$build/resources.ap_"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_merged_assets=$base/src/main/assets
PROPS
