#!/usr/bin/env bash
# The Android part of the Maven build (run by exec-maven-plugin in generate-sources):
#  1. unpacks each AAR that maven-dependency-plugin copied to target/aar-files/ into
#     target/aar/<artifactId>/ and extracts its classes.jar (and libs/*.jar) into target/classes,
#     which is on the compile and test class paths; test-only AARs (target/aar-files-test/) go to
#     target/test-classes;
#  2. compiles the app's resources with those of every AAR, with Debian's aapt (v1, Android 10):
#       target/generated-sources/r/**/R.java  R of the app package, of the extra packages given,
#                                             and of every AAR package whose classes use their R
#       target/aapt/resources.ap_             binary manifest + resources.arsc + compiled res/,
#                                             which Robolectric reads (android_resource_apk)
# Usage: android.sh BASEDIR BUILD_DIR APP_PACKAGE [EXTRA_PACKAGES (colon separated)]
set -euo pipefail

base=$1
out=$2
app_package=$3
extra=${4:-}

framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aapt=${AAPT:-aapt}
if ! command -v "$aapt" >/dev/null || [ ! -f "$framework" ]; then
  echo "android.sh: needs Debian's aapt and framework-res.apk: apt-get install aapt android-framework-res" >&2
  exit 1
fi

# AAR resources are compiled by aapt2 at Google; three things it accepts that aapt v1 rejects are
# rewritten to their aapt v1 equivalent (same resources, same meaning):
#  - <id name="x"/> (lifecycle 2.3, savedstate 1.1 ...)  -> <item type="id" name="x"/>
#      aapt v1: "Found tag id where item is expected"
#  - <attr format="float" name="android:alpha"/> in a declare-styleable (constraintlayout 2.x):
#      the format of a framework attribute is dropped
#      aapt v1: 'Attribute "android:alpha" has already been defined'
#  - "@id/x" used in a layout before the "@+id/x" that defines it (material 1.4):  -> "@+id/x"
#      aapt v1: "No resource found that matches the given name (at 'checkedButton' with value '@id/x')"
normalize_res() { # RES_DIR
  find "$1" -path '*/values*/*.xml' -exec perl -0pi -e '
      s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
      s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?\bname="android:)}{$1$2}g;
      s{(<attr\b[^>]*?\bname="android:[^"]*")\s+format="[^"]*"}{$1}g;
    ' {} +
  find "$1" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
}

# 0. Native stand-in (stubs/native): the empty libAILinkBle-lib.so that AILinkPwdUtil loads with
#    System.loadLibrary; tests find it through -Djava.library.path=${project.build.directory}/native.
#    Rebuilt only when its source changed, and before the "up to date" exit below.
native_src=$base/stubs/native/AILinkBle-lib.c
native_lib=$out/native/libAILinkBle-lib.so
if [ -f "$native_src" ] && { [ ! -f "$native_lib" ] || [ "$native_src" -nt "$native_lib" ]; }; then
  if command -v gcc >/dev/null; then
    mkdir -p "$out/native"
    gcc -shared -fPIC -o "$native_lib" "$native_src"
  else
    echo "android.sh: no gcc, $native_lib not built" >&2
  fi
fi

# Nothing to do when no input changed since the last run (keeps R.java, so the compilers
# see no change either).
stamp=$out/aar/.android.sh.stamp
inputs=("$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$out/aar-files" "$out/aar-files-test" "$0")
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$*" ] && [ -f "$out/aapt/resources.ap_" ] \
    && [ -f "$out/classes/.aar-classes" ] && [ -z "$(find "${inputs[@]}" -newer "$stamp" -print -quit 2>/dev/null)" ]; then
  echo "android.sh: up to date"
  exit 0
fi

# 1. AARs -----------------------------------------------------------------------------------
unpack() { # DIR_OF_AARS DEST_OF_CLASSES
  local aar name dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$out/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
      [ -d "$dir/res" ] && normalize_res "$dir/res"
      touch "$dir"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
mkdir -p "$out/aar" "$out/classes" "$out/test-classes"
unpack "$out/aar-files" "$out/classes"
unpack "$out/aar-files-test" "$out/test-classes"
touch "$out/classes/.aar-classes"

# 2. aapt -----------------------------------------------------------------------------------
gen=$out/generated-sources/r
apk=$out/aapt/resources.ap_
rm -rf "$gen" "$out/aapt"
mkdir -p "$gen" "$out/aapt"

res_args=(-S "$base/src/main/res")
packages=()
if [ -n "$extra" ]; then IFS=: read -r -a packages <<<"$extra"; fi

for aar in "$out"/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  dir=$out/aar/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" 2>/dev/null | head -n1)
  [ -n "$pkg" ] || continue
  # An AAR's classes.jar has no R class: generate <pkg>.R where its code refers to it.
  if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" '*.class' 2>/dev/null \
      | grep -aF "${pkg//.//}/R\$" >/dev/null; then
    packages+=("$pkg")
  fi
done

extra_arg=()
if [ ${#packages[@]} -gt 0 ]; then
  extra_arg=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi

"$aapt" package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$framework" \
  -J "$gen" \
  --custom-package "$app_package" \
  "${extra_arg[@]}" \
  -0 arsc \
  -F "$apk"

echo "android.sh: R for $app_package ${packages[*]}; $(( ${#res_args[@]} / 2 )) res dirs -> $apk"
echo "$*" >"$stamp"
