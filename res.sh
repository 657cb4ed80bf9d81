#!/bin/sh
# Unpacks the AAR dependencies, compiles the resources with aapt and writes R classes.
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes/com/android/tools
S=""; P="com.xh.business_module:com.xh.sign_module_new:com.xh.teasynplayer_module:com.xh.handtoolview:com.xh.answersheet:com.xh.classrecord_module:com.xh.microrecord:com.xh.pdf_material_module:com.xh.quickanswertea:com.xh.reading:com.xh.new_wenda_module"
for a in $T/aar/*.aar; do
  d=${a%.aar}
  rm -rf $d; unzip -qo $a classes.jar 'res/*' R.txt AndroidManifest.xml -d $d 2>/dev/null || true
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'
  if [ -d $d/res ]; then
    find $d/res -name '*.xml' -path '*values*' -exec sed -i -e 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g' -e '/<attr name="android:lStar"/d' -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
    S="$S -S $d/res"
  fi
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay --extra-packages "$P" -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
printf 'android_resource_apk=%s/%s/resources.ap_\nandroid_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_custom_package=com.xh.smartclasstch\n' "$PWD" $T "$PWD" > $T/classes/com/android/tools/test_config.properties
