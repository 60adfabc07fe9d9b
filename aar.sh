#!/bin/sh
# Turns the AARs that maven-dependency-plugin copied to target/aar into what javac, kotlinc and Robolectric need.
set -e
T=target A=target/aar G=target/generated-sources/r
rm -rf $G; mkdir -p $T/classes $T/test-classes/com/android/tools $G
RES="" PKGS=""
for f in $A/*.aar; do
  d=${f%.aar}
  rm -rf "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi; done
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"; fi
done
# aapt2-only <macro>s (material >= 1.8): inline every @macro/x reference, then drop the definitions
sed -n 's#.*<macro name="\([^"]*\)">\(.*\)</macro>.*#s|@macro/\1\\([<"]\\)|\2\\1|g#p' $A/*/res/values/values.xml > $T/macros.sed
echo '/<macro name=/d' >> $T/macros.sed
find $A -path '*/res/*/*.xml' -exec sed -i -f $T/macros.sed {} +
# aapt1 rejects three aapt2-isms: <id name=x/>, a format= on a redeclared android: attr, @id/x used before @+id/x
find $A -path '*/res/values*/*.xml' -exec sed -i -e 's#<id name=#<item type="id" name=#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e '/<attr name="android:lStar"\/>/d' \
  -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#' {} +
rm -rf $A/*/res/*-v3[0-9]*   # API 30+ resources name framework symbols that API 29's framework-res lacks
find $A -path '*/res/*/*.xml' ! -path '*/res/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${PKGS#:}" -J $G -F $T/resources.ap_
# core >= 1.7 code reads R.styleable.X_android_lStar (API 31 attr, dropped above): alias it to the app attr X_lStar
find $G -name R.java -exec sed -i 's#^\( *public static final int \)\([A-Za-z0-9_]*\)_lStar = \([0-9]*\);#&\n\1\2_android_lStar = \3;#' {} +
javac -nowarn -d $T/classes $(find $G -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.ralranor.autopastekey\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
rm -rf $A   # copy-dependencies never prunes: start from the current set on the next build
