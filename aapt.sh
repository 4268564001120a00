#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied every
# AAR dependency (direct and transitive) to target/aar/<scope>/. Needs Debian's packages aapt,
# android-framework-res and unzip.
#  1. Each AAR's classes.jar (and libs/*.jar) is extracted into target/classes (compile and
#     runtime scope) or target/test-classes (test scope, e.g. androidx.test:monitor): those
#     folders are on javac's and Surefire's class paths, where a .aar file is useless.
#  2. aapt compiles src/main/res plus the AARs' res/ into target/resources.ap_ (which Robolectric
#     loads, see src/test/resources/com/android/tools/test_config.properties) and writes R.java for
#     this package and for every AAR package with resources (the AARs' classes.jar files hold no
#     R classes) into target/generated-sources/r.
#     stubs/assets (the stand-in region database) goes in as the app's assets.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "aapt.sh: $tool missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done

res=(-S src/main/res)
pkgs=(com.iap.sdk.billingclient)
rm -rf "$T/aar-unpacked"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
for aar in "$T"/aar/*/*.aar; do
  [ -f "$aar" ] || continue
  scope=$(basename "$(dirname "$aar")")
  d=$T/aar-unpacked/$scope/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  if [ "$scope" = test ]; then out=$T/test-classes; else out=$T/classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  rm -rf "$out/META-INF"
  [ "$scope" = test ] && continue
  if [ -d "$d/res" ]; then
    # aapt (v1) does not know aapt2's <id name="x"/> shorthand
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done

# framework-res.apk is API 29: an AAR resource naming a newer android: attribute (core's
# android:lStar, API 31) would not link. Inside declare-styleable it becomes a private attribute
# android_X, so R.styleable.Foo_android_X still exists (and has no value); style items setting
# it are dropped.
fw=" $(aapt dump resources "$FRAMEWORK_RES" | sed -n 's#.*spec resource 0x[0-9a-f]* android:attr/\([A-Za-z_]*\):.*#\1#p' | tr '\n' ' ') "
for a in $(cat "$T"/aar-unpacked/[cr]*/*/res/values*/*.xml 2>/dev/null | grep -o 'name="android:[A-Za-z_]*"' | sed 's/.*android:\(.*\)"/\1/' | sort -u); do
  [[ $fw == *" $a "* ]] && continue
  echo "aapt.sh: android:$a is not in $FRAMEWORK_RES, rewriting it"
  grep -rl "name=\"android:$a\"" "$T"/aar-unpacked/[cr]*/*/res | xargs sed -i \
    -e "s#<attr name=\"android:$a\"[[:space:]]*/>#<attr name=\"android_$a\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>#g" \
    -e "/<item name=\"android:$a\"/d"
done

extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -A stubs/assets \
  -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" "${extra[@]}"
