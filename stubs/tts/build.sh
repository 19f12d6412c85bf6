#!/bin/sh
# Builds the offline speech engine stand-in: the seven libraries that SynthesizerJNI loads.
# Usage: build.sh <output dir> <java home>
set -e
out="$1"; jdk="$2"; here="$(dirname "$0")"
mkdir -p "$out"
for lib in sguex sgsegtp sgtex sgsex sgtegtp sgregtp; do
  gcc -shared -fPIC -O2 -Wl,-soname,lib$lib.so -o "$out/lib$lib.so" "$here/engine_part.c"
done
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -Wl,-soname,libttsoff.so \
  -o "$out/libttsoff.so" "$here/ttsoff.c"
