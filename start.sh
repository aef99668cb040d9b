#!/usr/bin/env bash
# The start: builds (without tests), runs the backend stand-in and launches the app's launcher activity under
# Robolectric; prints the visible text of the resumed screen and saves target/start.png.
set -euo pipefail
cd "$(dirname "$0")"
python3 tools/prepare.py
mvn -B -q -DskipTests test-compile
mvn -B -q -Drobolectric.usePreinstrumentedJars=false exec:java -Dexec.classpathScope=test -Dexec.mainClass=ru.quarevio.start.Start
