#!/bin/sh
# Starts the app under Robolectric from its launcher; commands come from standard input.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false -Dscreen.png=target/screen.png \
  -cp target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt) start.AppStart
