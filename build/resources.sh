#!/bin/bash
# Unpacks the AAR libraries' classes, links all resources with Debian's aapt and writes R and Robolectric's test config.
set -e
T=${1:-target}
case $T in /*) ;; *) T=$PWD/$T ;; esac
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=""; P=""
for a in $T/aar/*.aar; do mkdir -p ${a%.aar}; unzip -qo $a -d ${a%.aar}; done
# SmartRefreshLayout's kernel is built against the old support library: rewrite it to AndroidX
ASM=$(find ~/.m2/repository/org/ow2/asm/asm/9.11.1 ~/.m2/repository/org/ow2/asm/asm-commons/9.11.1 -name '*9.11.1.jar' | tr '\n' ':')
for d in $T/aar/refresh-layout-*/; do
  [ -f $d/classes.jar ] && java -cp "$ASM" build/Jetify.java $d/classes.jar $d/classes-x.jar && mv $d/classes-x.jar $d/classes.jar
done
for d in $T/aar/*/; do
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'
  # Kotlin finds the libraries' top-level functions (ktx extensions) only through their module files
  [ -f $d/classes.jar ] && { unzip -qo $d/classes.jar 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true; }
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[A-Za-z]+)"#<attr name="\1"#g; s#(<attr name="android:[A-Za-z]+")\s+format="[^"]*"#\1#g; s#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' $d/res/values*/*.xml
    sed -i -E 's#"@id/#"@+id/#g' $d/res/layout*/*.xml 2>/dev/null || true
    S="$S -S $d/res"; P="$P:$(grep -oE 'package="[^"]+"' $d/AndroidManifest.xml | cut -d'"' -f2)"
  fi
done
# the libraries' assets (pdfbox-android's fonts and glyph lists), as an APK build merges them
mkdir -p $T/assets; for d in $T/aar/*/assets; do if [ -d $d ]; then cp -r $d/. $T/assets/; fi; done
# and the app's own (src/main/assets)
cp -r src/main/assets/. $T/assets/
# the app's other R packages that the code imports
P="$P:$(cat build/r-packages.txt | tr '\n' ':' | sed 's/:$//')"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A $T/assets \
  -I "$(dpkg -L android-framework-res | grep framework-res.apk)" -J $T/generated-sources/r --extra-packages ${P:1} -F $T/resources.ap_
# The app has a package named "fonts", whose classes folder would hide Robolectric's native fonts
# (looked up as the class-path resource "fonts/"): test-classes comes first on the test class path.
J=$(find ~/.m2/repository/org/robolectric/nativeruntime-dist-compat -name '*.jar' | head -1)
[ -n "$J" ] && unzip -qo "$J" 'fonts/*' -d $T/test-classes
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=all.documentreader.filereader.office.viewer
EOT
