#!/bin/sh
# Unpacks the AARs that Maven copied into target/aars (their classes into target/classes) and makes
# R and target/resources.ap_ from src/main/res, src/main/assets and the AARs' resources with
# Debian's aapt.
set -e
T=target
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/generated-sources/r
res=""
pkgs=""
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$T/aar/$name"
  if [ -f "$T/aar/$name/classes.jar" ]; then
    unzip -qo "$T/aar/$name/classes.jar" -d $T/classes -x 'META-INF/*'
  fi
  case "$name" in com.android.support.*|android.arch.*) continue ;; esac
  [ -d "$T/aar/$name/res" ] && res="$res -S $T/aar/$name/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$name/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $res \
  --extra-packages "${pkgs#:}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
