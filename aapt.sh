#!/bin/sh
# Run by the build (process-sources): puts the AARs' classes into target/classes, makes R with
# Debian's aapt from the app's and the AARs' resources, and compiles it.
set -e
T=$PWD/target; rm -rf $T/aars $T/gen; mkdir -p $T/classes $T/gen
res= pkgs=
for a in $T/aar/*.aar; do
    d=$T/aars/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
    [ -d $d/res ] && res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay --extra-packages ${pkgs#:} -M src/main/AndroidManifest.xml \
    -S src/main/res $res -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/gen -F $T/app.apk
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
