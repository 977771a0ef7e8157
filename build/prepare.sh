#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar/{main,test}: their classes go on the
# class path (target/classes or target/test-classes), their res/ folders and manifest packages go to aapt,
# which builds R for the app's three packages and each AAR, and target/resources.ap_ for Robolectric.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar/x $T/aar/classes-main $T/aar/classes-test $T/generated-sources/r $T/empty-sourcepath
res_args=()
packages="com.aldaza.bangwoba:aldaza.osp.android"
unpack() { # aar, classes dir
  local name dir
  name=$(basename "$1" .aar); dir=$T/aar/x/$name
  if [ ! -d "$dir" ] || [ "$1" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
}
for aar in $T/aar/main/*.aar; do [ -f "$aar" ] && unpack "$aar" $T/aar/classes-main; done
for aar in $T/aar/test/*.aar; do [ -f "$aar" ] && unpack "$aar" $T/aar/classes-test; done
# An apklib (library served as source) gives its res/ and package like an AAR, and its Java sources to
# target/generated-sources/apklib; the WebView variants are left out (they call FloatMath, gone from the SDK).
for lib in $T/aar/main/*.apklib; do
  [ -f "$lib" ] || continue
  unpack "$lib" $T/aar/classes-main
  mkdir -p $T/generated-sources/apklib
  (cd "$T/aar/x/$(basename "$lib")/src" && find . -name '*.java' ! -name 'PullToRefreshWebView*.java' -exec cp --parents {} "$OLDPWD/$T/generated-sources/apklib" \;)
done
cp -r $T/aar/classes-main/. $T/classes/
cp -r $T/aar/classes-test/. $T/test-classes/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$packages"
# aapt writes Manifest.java for declared permissions; the checked-in copy is the compiled one.
rm -f $T/generated-sources/r/com/example/administrator/bangya/Manifest.java
