#!/bin/bash
# Build step (generate-sources): unpacks the AARs that copy-dependencies put in target/aar, puts
# their classes on the class path (androidx test AARs on the test side only), compiles the app's
# res/ with theirs into R classes and a resource apk, and tells Robolectric where these are.
set -e
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar/$(basename $aar .aar)
  rm -rf $d && unzip -q $aar -d $d
  out=$t/classes
  case $(basename $aar) in
    androidx.*) out=$t/test-classes ;;
    *) [ -d $d/res ] && res+=(-S $d/res)
       pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)) ;;
  esac
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $out
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.veldenia.mcuvideoapp
END
