#!/bin/bash
# Unpacks each AAR that Maven hands over (classes into target/classes), then makes R for the app and
# for each library with resources, and the resource apk that Robolectric loads, with one aapt call.
set -e
rm -rf target/aar target/gen
mkdir -p target/aar target/gen target/classes
res=()
packages=()
n=0
for aar in "$@"; do
    n=$((n + 1))
    dir=target/aar/$n
    unzip -qo "$aar" -d $dir
    if [ -f $dir/classes.jar ]; then unzip -qo $dir/classes.jar -d target/classes -x 'META-INF/*'; fi
    if [ -d $dir/res ]; then
        res+=(-S $dir/res)
        packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1))
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/gen -F target/app.apk
javac -nowarn -d target/classes $(find target/gen -name R.java)
