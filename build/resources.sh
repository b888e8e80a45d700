#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that
# dependency:copy-dependencies put in target/aars, puts their classes on the
# class path (target/classes), and has Debian's aapt compile src/main/res with
# the AARs' resources into target/resources.ap_ and the R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

# R packages the code imports; those whose R stands in src/main/java are left out.
PACKAGES="com.xiaomi.jr com.xiaomi.jr.app com.xiaomi.jr.base com.xiaomi.jr.card com.xiaomi.jr.guard
com.xiaomi.jr.verification com.norlatix.counter com.norlatix.installment com.norlatix.identity
com.norlatix.info com.norlatix.common com.norlatix.wallet.platform com.norlatix.channel.unionpay
com.norlatix.channel.ums com.baidu.idl.face.platform.ui com.xiaomi.market.sdk miuicompat.widget
com.xiaomi.passport"
OWN_R=$(cd src/main/java && grep -rl --include=R.java '^public final class R' . | sed 's|^\./||; s|/R\.java$||; s|/|.|g')

RES=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "../../../$aar")
  if [ -f "$dir/classes.jar" ]; then (cd "$T/classes" && jar xf "../aar/$name/classes.jar"); fi
  rm -rf "$T/classes/META-INF"
  # aapt v1 can't read <id name=".."/> tags (lifecycle, savedstate): their ids are declared in src/main/res.
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && ! grep -rqs '<id name=' "$dir/res"; then
    # nor a format given again to a framework attribute (constraintlayout 2)
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    RES+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then PACKAGES="$PACKAGES $pkg"; fi
done

EXTRA=$(for p in $PACKAGES; do echo "$p"; done | grep -vxF -f <(echo "$OWN_R"; echo com.norlatix.wallet) | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" --extra-packages "$EXTRA" -F "$T/resources.ap_"

# Robolectric reads the compiled resources and the manifest from here.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.norlatix.wallet
PROPS
