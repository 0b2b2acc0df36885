# Generates R (Debian's aapt), the AIDL binder interfaces (Debian's aidl) and the protobuf classes (Debian's protoc).
set -e
t=target; S=""; P=""
for d in $t/aars/*.aar.d; do
  [ -d "$d/res" ] || continue
  S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
mkdir -p $t/generated-sources/r $t/generated-sources/aidl $t/generated-sources/proto
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_resources=$(pwd)/src/main/res
android_merged_assets=$(pwd)/src/main/assets
android_resource_apk=$(pwd)/$t/resources.ap_
android_custom_package=com.prirator.android.studyfun
P
if [ -d src/main/aidl ]; then
  find src/main/aidl -name '*.aidl' | while read -r f; do
    aidl --lang=java -Isrc/main/aidl -o$t/generated-sources/aidl "$f"
  done
fi
if [ -d src/main/proto ]; then
  protoc -Isrc/main/proto --java_out=$t/generated-sources/proto src/main/proto/*.proto
fi
