#!/usr/bin/env bash
# Build step run by Maven: compiles the stand-ins of the native libraries in stubs/native
# with the machine's gcc into target/native, which surefire puts on java.library.path.
set -euo pipefail
cd "$(dirname "$0")/.."
jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p target/native
for src in stubs/native/*.c; do
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" "$src" -o "target/native/lib$(basename "$src" .c).so"
done
