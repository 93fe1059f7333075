#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (their classes into the
# class folders) and runs aapt once over the app's and the AARs' resources, writing R and app.ap_.
set -e
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
RES="-S src/main/res"
PKGS=""
for scope in compile runtime test; do
  [ -d $T/aars/$scope ] || continue
  case $scope in test) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for aar in $T/aars/$scope/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    [ $scope = test ] && continue
    [ -d "$d/res" ] && RES="$RES -S $d/res"
    if [ -s "$d/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      PKGS="${PKGS:+$PKGS:}$p"
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk ${PKGS:+--extra-packages $PKGS} \
  -J $T/generated-sources/r -F $T/app.ap_
# The project holds its own minevia.moonphasecalendar.Manifest.
find $T/generated-sources/r -name Manifest.java -delete
