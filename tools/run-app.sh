#!/usr/bin/env bash
# Starts the app under Robolectric against the backend stand-in and prints each screen it reaches.
# Arguments: texts or view ids to click, in order, e.g.  tools/run-app.sh Agree
# Builds first (without running the tests) when there is no build.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ ! -f target/test-classpath.txt ] || [ ! -f target/test-classes/com/callatro/aifit/pro/LaunchApp.class ]; then
  mvn -B -q test-compile
fi
IFS=,; clicks="$*"; unset IFS
java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native -Dclicks="$clicks" \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
  com.callatro.aifit.pro.LaunchApp | grep -v "^Intent = "
