#!/usr/bin/env bash
# Build step run by the pom (generate-sources): puts stubs/ beside the gathered sources, the AARs'
# classes onto the class path, and has Debian's aapt compile src/main/res with the AARs' res/ into
# one resource table: R (and ButterKnife's R2) for every package the code reads R from, the
# resources apk, and Robolectric's test_config.properties (binary resource mode).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
src=$t/src
fw=/usr/share/android-framework-res/framework-res.apk
[ -f "$fw" ] || { echo "missing $fw: apt-get install aapt android-framework-res" >&2; exit 1; }

for d in "$root"/stubs/*/; do [ -d "$d" ] && cp -r "$d". "$src"/; done

mkdir -p "$t/classes" "$t/test-classes"
res=(-S "$root/src/main/res")
libs=()
for f in "$t"/aar/*.aar; do
  a=${f%.aar}
  if [ ! -d "$a" ]; then
    unzip -q -o "$f" -d "$a"
    # aapt 1 knows <item type="id">, not the newer <id> tag
    [ -d "$a/res" ] && find "$a/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
  fi
  # androidx.test's monitor is a test library: its classes go to the tests' class path only
  case "$a" in *monitor*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  [ -f "$a/classes.jar" ] && unzip -q -o "$a/classes.jar" -d "$out"
  [ -d "$a/res" ] && [ -n "$(ls -A "$a/res")" ] && res+=(-S "$a/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && libs+=("$pkg")
done

# the app's own packages that import R (and R2)
own=(m25 m18base m18core m18common m18push m18claimessp m18erptrdg m18erpcore m18leaveessp m18attessp
     m18payessp m18hklawessp m18recruitessp m18roster m18schedule m18telescope m18workflow statelayout
     macsdk)
extra=$(printf 'com.zaldator.%s:' "${own[@]}")$(IFS=:; echo "${libs[*]}")

mkdir -p "$t/gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" -I "$fw" \
  -J "$t/gen" --extra-packages "$extra" -F "$t/resources.ap_"
cp -r "$t/gen/." "$src/"
for p in "${own[@]}"; do
  d=$src/com/zaldator/$p
  sed 's/public final class R {/public final class R2 {/' "$d/R.java" > "$d/R2.java"
done

mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.zaldator.m25mobile
PROPS
