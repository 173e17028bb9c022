#!/usr/bin/env bash
# Run by the build in target/: puts each AAR's classes into the output dirs (Maven puts no AAR on a
# class path), then aapt makes R and resources.ap_ from the app's res/ first, then each AAR's.
# $1: the framework-res.apk to link against; $2: the app's root.
set -e
rm -rf aar; mkdir -p classes test-classes generated-sources/r res
S=; P=
for kind in main test; do
  for a in aars/$kind/*.aar; do
    n=$(basename $a .aar); out=classes
    if [ $kind = test ]; then [ -f aars/main/$n.aar ] && continue; out=test-classes; fi
    mkdir -p aar/$n; (cd aar/$n && jar xf ../../$a)
    for j in aar/$n/classes.jar aar/$n/libs/*.jar; do [ -f $j ] && (cd $out && jar xf ../$j); done
    if [ $kind = main ] && [ -n "$(ls -A aar/$n/res 2>/dev/null)" ]; then
      S="$S -S aar/$n/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/$n/AndroidManifest.xml)"
    fi
  done
done
rm -rf classes/META-INF test-classes/META-INF
aapt package -f -m --auto-add-overlay -M $2/src/main/AndroidManifest.xml -I $1 -S $2/src/main/res $S \
  --extra-packages ${P#:} -J generated-sources/r -F res/resources.ap_
