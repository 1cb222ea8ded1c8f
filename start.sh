#!/bin/bash
# Starts the stand-in API server (unless one already listens on $PORT), then the app under
# Robolectric from its launcher, pointed at that server. Commands come from standard input.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8080}
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
if ! (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then
  java -cp target/test-classes stubserver.ApiServer $PORT stubs/server/data.txt "${NEWEST_VERSION:-1.1}" \
    target/baozipinche_driver.apk &
  echo $! > target/server.pid
fi
exec java -Dhttp.root.domain=http://127.0.0.1:$PORT -Drobolectric.usePreinstrumentedJars=false \
  -Dscreen.png=target/screen.png -Dapp.data=target/appdata \
  -cp target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt) start.AppStart
