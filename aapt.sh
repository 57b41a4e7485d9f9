# Run by Maven in generate-sources: unpacks the AARs' classes into target/classes,
# makes R with Debian's aapt from the app's and the AARs' res, and writes Robolectric's config.
set -e
T=target; X=$T/aar/x; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $X $T/generated-sources/r; mkdir -p $X/ids/values $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
args=(); pkgs=()
for aar in $T/aar/*.aar; do
  d=$X/$(basename $aar .aar); unzip -qo $aar -d $d
  for jar in $d/classes.jar $d/libs/*.jar; do [ -f $jar ] && unzip -qqo $jar -d $T/classes; done
  [ -d $d/res ] || continue
  find $d/res -name '*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/; s/(<attr name="android:[^"]*") format="[^"]*"/\1/' {} +
  args+=(-S $d/res); pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res $X/*/res | sort -u | sed -E 's|@\+id/(.*)|<item type="id" name="\1"/>|' \
  | { echo '<resources>'; cat; echo '</resources>'; } > $X/ids/values/ids.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${args[@]}" -S $X/ids \
  --extra-packages $(IFS=:; echo "${pkgs[*]}") -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.quametro.onegame\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
