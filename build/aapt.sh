#!/usr/bin/env bash
# Puts the classes of the AARs Maven copied on the main or (androidx.test) test class path, and makes R
# and target/resources.ap_ with aapt.
set -e
cd target
mkdir -p classes test-classes generated-sources/r
for a in aar/*/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  out=classes; [[ $d == */monitor-* || $d == */espresso-* ]] && out=test-classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*'
  [ $out = classes ] || continue
  pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
  [[ -d $d/res && $d != */core-1.0.0* && $d != */coordinatorlayout-1.0.0* ]] && res="$res -S $d/res"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res $res --extra-packages "${pkgs#:}" -J generated-sources/r -F resources.ap_
