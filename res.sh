#!/usr/bin/env bash
# Builds the Android resources for Maven (called by antrun in generate-sources):
# unpacks the AARs into the class folders, links every res/ with aapt2 into target/resources.ap_
# keeping the ids of the committed R.java, and writes the library R classes to target/gen.
set -euo pipefail
cd "$(dirname "$0")"
T=target; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/gen $T/flat; mkdir -p $T/aar $T/gen $T/flat $T/classes $T/test-classes
libs=(); pkgs=()
for scope in compile runtime test; do
  for a in $T/aars/$scope/*.aar; do
    [ -e "$a" ] || continue
    n=$(basename "$a" .aar); d=$T/aar/$n; out=$T/classes
    [ $scope = test ] && out=$T/test-classes
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $out; done
    if [ $scope != test ] && [ -d "$d/res" ]; then
      aapt2 compile --dir "$d/res" -o $T/flat/$n.flata
      libs+=(-R $T/flat/$n.flata)
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt2 compile --dir src/main/res -o $T/flat/app.flata
awk '/static final class/{t=$5} /public static int/{split($4,a,"[=;]"); print "com.soltevel.trns:" t "/" a[1] " = " a[2]}' \
  src/main/java/com/soltevel/trns/R.java > $T/stable-ids.txt
aapt2 link -o $T/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${libs[@]}" -R $T/flat/app.flata --stable-ids $T/stable-ids.txt --java $T/gen \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
rm -rf $T/gen/com/soltevel/trns
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > $T/test-classes/com/android/tools/test_config.properties
