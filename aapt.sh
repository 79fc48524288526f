#!/bin/bash
# Build step (mvn generate-sources): unpacks each AAR that Maven copied to target/aar, puts its classes.jar on
# the class path (the support library's in target/classes, Robolectric's androidx ones in target/test-classes),
# then has Debian's aapt make R for the app and each library package, and the resource APK that Robolectric loads.
set -e
t=target
res=() pkgs=()
for aar in $(find $t/aar -name '*.aar' | sort); do
  d=$t/aar-unpacked/${aar#$t/aar/}; d=${d%.aar}
  rm -rf $d; mkdir -p $d; unzip -q -o $aar -d $d
  case $aar in */androidx/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $out
  [ $out = $t/test-classes ] && continue
  [ -d $d/res ] && res+=(-S $d/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
END
