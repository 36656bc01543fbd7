#!/usr/bin/env bash
# Builds each native stand-in stubs/native/<name>.c into <target>/native/lib<name>.so.
# Usage (run by the pom): build/native.sh <target dir> <java home>
set -euo pipefail
target=$1
jdk=$2
cd "$(dirname "$0")/.."
mkdir -p "$target/native"
for src in stubs/native/*.c; do
	name=$(basename "$src" .c)
	gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" "$src" -o "$target/native/lib$name.so" -lm
done
