#!/usr/bin/env bash
# Makes com.hjq.demo.R and each library's R from src/main/res and the unpacked AARs with Debian's aapt,
# puts the AARs' classes where compile and test class paths see them, and tells Robolectric where the
# compiled resources are. Run by Maven in generate-sources, after the AARs are unpacked into target/aar.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
target=$PWD/target
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"

# Each AAR copied by Maven is unpacked once into a folder of its own name. The SmartRefreshLayout AARs are built
# against the old support library, and the WeChat SDK's stack map frames are refused by the JVM: build/PrepareJar.java
# mends both.
for kind in main test; do
  for file in "$target"/aar/$kind/*.aar; do
    [ -f "$file" ] || continue
    dir=${file%.aar}
    [ -d "$dir" ] && continue
    unzip -qo "$file" -d "$dir"
    case $(basename "$dir") in
      refresh-*) java -cp "$target/tools/*" build/PrepareJar.java androidx "$dir/classes.jar" ;;
      wechat-sdk-*) java -cp "$target/tools/*" build/PrepareJar.java old-verifier "$dir/classes.jar" ;;
    esac
  done
done

# The stand-ins in stubs/ bring their own resources, with an R in each package that reads them.
res=(-S src/main/res -S stubs/res)
packages=(com.hjq.bar)
for aar in "$target"/aar/main/*/; do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then res+=(-S "$aar/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
  done
done
for aar in "$target"/aar/test/*/; do
  if [ -f "$aar/classes.jar" ]; then unzip -qo "$aar/classes.jar" -d "$target/test-classes"; fi
done

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra" -I "$framework" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.hjq.demo
PROPS
