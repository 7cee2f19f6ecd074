#!/usr/bin/env bash
# The start command: runs the app under Robolectric as a device would, with the stand-in news server,
# and writes a PNG and the on-screen texts of each screen to target/screens/.
#   tools/start.sh                         # the launcher activity
#   tools/start.sh 'gr://...'              # a link (or a URL, or an activity class name) to open
#   tools/start.sh '' 'Deportes' id:menu   # then steps, one after another: a tap on a text on screen or id:NAME,
#   tools/start.sh '' 'No, quizá después' 'BÚSQUEDA' 'text:=movilidad' enter back   # text:LABEL=VALUE, enter, back
cd "$(dirname "$0")/.." || exit 1
open=${1:-}; shift || true
taps=$(IFS='|'; echo "$*")
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.open="$open" -Dstart.taps="$taps"
status=$?
ls target/screens 2>/dev/null
exit $status
