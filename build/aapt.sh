#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml). Inputs come as env vars.
#  0. unzips target/aar/*.aar (copied there by maven-dependency-plugin)
#  1. copies every AAR's classes.jar (and libs/*.jar) into target/classes  -> compile + test classpath
#     (test-scope AARs from target/aar-test: into target/test-classes)
#  2. aapt package: app res + every AAR's res (overlays) -> R.java for the app and for each
#     library package (--extra-packages), and the binary resources apk (manifest, resources.arsc,
#     compiled xml, assets) that Robolectric loads through test_config.properties, and a copy of
#     the manifest with the application id (aapt's --rename-manifest-package) for Robolectric.
set -euo pipefail
: "${APP_ID:=com.prirator.android.mt.parent.goldapple}" "${AAPT:=aapt}" "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}"

if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "ERROR: Debian's aapt not found. Run: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

# unzip is much faster than one `jar` JVM per archive; fall back to jar (always there with Maven)
if command -v unzip >/dev/null 2>&1; then x() { unzip -qo "$1"; }; else x() { jar xf "$1"; }; fi

mkdir -p "$CLASSES_DIR" "$TEST_CLASSES_DIR" "$R_DIR" "$(dirname "$RES_APK")"

# test-scope AARs (no resources needed): classes only, into target/test-classes
for aar in "$AAR_DIR"-test/*.aar; do
  [ -f "$aar" ] || continue
  lib=${aar%.aar}
  rm -rf "$lib" && mkdir -p "$lib" && (cd "$lib" && x "$aar")
  for jar in "$lib/classes.jar" "$lib"/libs/*.jar; do
    if [ -f "$jar" ]; then (cd "$TEST_CLASSES_DIR" && x "$jar" && rm -f META-INF/MANIFEST.MF); fi
  done
done

res_args=(-S "$SRC_MAIN/res")
extra_pkgs=()
for aar in "$AAR_DIR"/*.aar; do
  lib=${aar%.aar}
  rm -rf "$lib" && mkdir -p "$lib" && (cd "$lib" && x "$aar")
  # classes.jar (+ bundled jars) -> target/classes
  for jar in "$lib/classes.jar" "$lib"/libs/*.jar; do
    if [ -f "$jar" ]; then (cd "$CLASSES_DIR" && x "$jar" && rm -f META-INF/MANIFEST.MF); fi
  done
  # resources: only libraries that have any get an -S and an R class
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
    res_args+=(-S "$lib/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ]; then extra_pkgs+=("$pkg"); fi
  fi
done

extra_args=()
if [ ${#extra_pkgs[@]} -gt 0 ]; then extra_args=(--extra-packages "$(IFS=:; echo "${extra_pkgs[*]}")"); fi
cmd=("$AAPT" package -f -m --auto-add-overlay \
  -M "$SRC_MAIN/AndroidManifest.xml" \
  "${res_args[@]}" \
  -A "$SRC_MAIN/assets" \
  -I "$FRAMEWORK_RES" \
  --rename-manifest-package "$APP_ID" \
  -J "$R_DIR" \
  "${extra_args[@]}" \
  -F "$RES_APK")
# Robolectric reads the text manifest: give it the application id that aapt writes into the apk
sed "s/package=\"[^\"]*\"/package=\"$APP_ID\"/" "$SRC_MAIN/AndroidManifest.xml" > "$(dirname "$RES_APK")/AndroidManifest.xml"
if [ -n "${AAPT_VERBOSE:-}" ]; then echo "${cmd[*]}"; fi
"${cmd[@]}" || { echo "aapt failed: ${cmd[*]}" >&2; exit 1; }
