#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources: copies src/main/java to target/src-main (the build's
# sourceDirectory) less the files that excluded-sources.txt lists, and sets BuildConfig.API_BASE_URL
# to the api.base.url property given as $1.
set -euo pipefail
cd "$(dirname "$0")"; out=target/src-main
rm -rf "$out"; mkdir -p target; cp -rp src/main/java "$out"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' excluded-sources.txt | while read -r f; do
  [ -e "$out/$f" ] || { echo "excluded-sources.txt: no such file $f" >&2; exit 1; }
  rm "$out/$f"
done
b=$out/com/sysafen/driver/BuildConfig.java
if [ -e "$b" ]; then sed -i "s#API_BASE_URL = \"[^\"]*\"#API_BASE_URL = \"$1\"#" "$b"; fi
