#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, compiles src/main/res with Debian's aapt
# (the AARs' res/ as overlays), writes the R classes of the library packages and the
# properties through which Robolectric finds the compiled resources.
# Usage (run by the pom): build/android.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
fwres=$2
cd "$(dirname "$0")/.."
base=$(pwd)
rm -rf "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=()
pkgs=()
for scope in main test; do
	dest=$target/classes
	[ "$scope" = test ] && dest=$target/test-classes
	for aar in "$target/aars/$scope"/*.aar; do
		[ -e "$aar" ] || continue
		name=$(basename "$aar" .aar)
		[ "$scope" = test ] && [ -e "$target/aars/main/$name.aar" ] && continue
		dir=$target/aar/$name
		[ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
		[ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
		if [ "$scope" = main ]; then
			[ -d "$dir/res" ] && res+=(-S "$dir/res")
			pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
		fi
	done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
	-M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$fwres" \
	-F "$target/resources.ap_" -J "$target/generated-sources/r"
# The app's own R.java and Manifest.java are kept in src/main/java; public.xml pins the ids R gives.
rm -rf "$target/generated-sources/r/com/philips/gopure3"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.philips.gopure3
PROPS
