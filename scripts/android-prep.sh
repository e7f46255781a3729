#!/bin/bash
# Android build steps that Maven lacks, run by maven-antrun-plugin from the project root.
#   classes:   unpack the AARs copied to target/aar/{main,test}: each classes.jar into target/classes
#              (test-only AARs into target/test-classes), META-INF/*.kotlin_module included.
#   resources: link src/main/res and the AARs' res with Debian's aapt into target/musikerhelfer.ap_,
#              generate the libraries' R classes and Robolectric's test_config.properties.
set -euo pipefail
t=target
case "$1" in
classes)
  mkdir -p $t/classes $t/test-classes $t/aar/x
  for aar in $t/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    out=$t/test-classes; [ -f $t/aar/main/$name.aar ] && out=$t/classes
    x=$t/aar/x/$name
    rm -rf "$x"; unzip -qo "$aar" -d "$x"
    unzip -qo "$x/classes.jar" -d $out
    # Values that Debian's aapt does not take: <id name=…/>, and format= on android: attributes.
    find "$x" -path '*/res/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  done ;;
resources)
  res=(); pkgs=()
  for aar in $t/aar/main/*.aar; do
    x=$t/aar/x/$(basename "$aar" .aar)
    [ -n "$(ls -A "$x/res" 2>/dev/null)" ] && res+=(-S "$x/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")
    # An R is needed only for the packages whose classes read it.
    grep -rqaF "${pkg//.//}/R\$" $t/classes && pkgs+=("$pkg")
  done
  gen=$t/generated-sources/r
  rm -rf $gen; mkdir -p $gen $t/test-classes/com/android/tools
  aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -F $t/musikerhelfer.ap_ -J $gen --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
  # The app's own R is the committed src/main/java/.../R.java.
  rm $gen/com/pelveno/musikerhelfer/R.java
  cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/musikerhelfer.ap_
android_custom_package=com.pelveno.musikerhelfer
PROPS
  ;;
esac
