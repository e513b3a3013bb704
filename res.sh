#!/bin/sh
# Unpacks the AAR libraries and compiles all resources with Debian's aapt into target/resources.ap_ and R classes
# (the app's package, the extra packages the code imports, and each AAR's own package).
set -e
T=${1:-target}; cd $T/aar
for f in *.aar; do unzip -qo $f -d ${f%.aar}; done
EXTRA=com.lanmetro.base.ui:com.lanmetro.base.wrapper:com.lanmetro.common.library:com.zendavel.deviceicon:com.zendavel.qtshttp:com.android.camera:androidx.media
aapt package -f -m --auto-add-overlay -M $OLDPWD/src/main/AndroidManifest.xml -S $OLDPWD/src/main/res \
  $(for d in */res; do printf -- '-S %s ' $d; done) -A $OLDPWD/src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J ../generated-sources/r -F ../resources.ap_ \
  --extra-packages $EXTRA:$(sed -n 's/.*package="\([a-zA-Z0-9._]*\)".*/\1/p' */AndroidManifest.xml | sort -u | paste -sd:)
