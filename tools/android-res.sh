#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied every AAR dependency (transitive ones included) to target/aars/main/*.aar (compile
# scope) and target/aars/test/*.aar (every scope; only those not also in main are used).
#  0. unzips each AAR to target/aars/{main,test}/<name>/ (plexus-archiver has no "aar" unarchiver);
#  1. puts each AAR's classes.jar and libs/*.jar contents into target/classes (test AARs:
#     target/test-classes), so they are on javac's and surefire's class path;
#  2. runs Debian's aapt over app res + all AAR res -> R.java for the app package, every AAR
#     package that has an R.txt, and the second app package; plus target/resources.ap_;
#  3. zips src/main/h5 into the assets as H5.zip and copies Debian's eng.traineddata there;
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources).
set -euo pipefail
BASE=$1; OUT=$2; APP_PKG=$3; EXTRA_APP_PKGS=${4:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MAIN=$OUT/aars/main; TEST=$OUT/aars/test
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

unjar() { # dest aar-dir...
  local dest=$1; shift; mkdir -p "$dest"
  for d in "$@"; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qqo "$j" -d "$dest"
    done
  done; return 0
}
shopt -s nullglob
for a in "$TEST"/*.aar; do [ -f "$MAIN/${a##*/}" ] && rm "$a"; done   # keep test-only AARs
for a in "$MAIN"/*.aar "$TEST"/*.aar; do
  d=${a%.aar}; [ -d "$d" ] && [ "$d" -nt "$a" ] || { rm -rf "$d"; unzip -qo "$a" -d "$d"; }
done
unjar "$OUT/classes" "$MAIN"/*/
unjar "$OUT/test-classes" "$TEST"/*/

S=(-S "$BASE/src/main/res"); PKGS=()
ASSETS=$OUT/merged-assets; rm -rf "$ASSETS"; mkdir -p "$ASSETS"
for d in "$MAIN"/*/; do   # alphabetical; app res stays first (= wins)
  [ -d "${d}res" ] && [ -n "$(find "${d}res" -type f -print -quit)" ] && S+=(-S "${d}res")
  [ -d "${d}assets" ] && cp -r "${d}assets/." "$ASSETS/"
  if [ -s "${d}R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
  fi
done
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$ASSETS/"
# the H5 bundle, kept as text under src/main/h5, ships zipped (top-level folder H5/)
(cd "$BASE/src/main/h5" && rm -f "$ASSETS/H5.zip" && zip -qrX "$ASSETS/H5.zip" H5)
# tesseract's English data from Debian's tesseract-ocr-eng, read by the OCR screens
TESSDATA=$(ls /usr/share/tesseract-ocr/*/tessdata/eng.traineddata 2>/dev/null | head -1 || true)
[ -n "$TESSDATA" ] && mkdir -p "$ASSETS/tessdata" && cp "$TESSDATA" "$ASSETS/tessdata/"
for p in ${EXTRA_APP_PKGS//:/ }; do PKGS+=("$p"); done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)

GEN=$OUT/generated-sources/r; rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${S[@]}" -A "$ASSETS" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$EXTRA" \
  -F "$OUT/resources.ap_"

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
