#!/usr/bin/env bash
# Compiles every file of src/main/java (and stubs/src), ignoring build-excludes.txt, and prints the
# number of compiler errors per file, most first, then the total. Kotlin errors stop the build before
# javac runs, so Java files are counted once Kotlin compiles. BUILD_DIR=target-NAME builds apart.
# Full log: $BUILD_DIR/all-files.log, counts: $BUILD_DIR/all-files-errors.txt
cd "$(dirname "$0")/.." || exit 1
dir=${BUILD_DIR:-target}
mkdir -p "$dir"
mvn -B -Pall-files -Dbuild.dir="$PWD/$dir" compile "$@" > "$dir/all-files.log" 2>&1
grep -E '^\[ERROR\] (file://)?/.*\.(kt|java):' "$dir/all-files.log" | sort -u |
  sed -E 's#^\[ERROR\] (file://)?##; s#^.*/(all-src|build-src)/#src/main/java/#; s#\.(kt|java):.*$#.\1#' |
  sort | uniq -c | sort -rn > "$dir/all-files-errors.txt"
cat "$dir/all-files-errors.txt"
echo "total: $(awk '{s+=$1} END {print s+0}' "$dir/all-files-errors.txt") errors in $(wc -l < "$dir/all-files-errors.txt") files"
