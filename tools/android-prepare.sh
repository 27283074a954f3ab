#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes into target/classes,
# compiles every res/ folder with Debian's aapt into R and target/resources.ap_, and builds the
# renderer stand-in (stubs/native) into target/native. Argument: the JDK home.
set -euo pipefail
jdk="$1"
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/native"
res=(-S src/main/res)
pkgs=()
for aar in "$t"/aar-files/*.aar; do
    d="$t/aar/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
    for jar in "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/resources.ap_" --extra-packages "$extra"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$t/native/libJFWipet.so" stubs/native/JFWipet.c
