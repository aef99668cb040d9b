#!/usr/bin/env bash
# Builds the app and runs its tests: `bash build.sh` (extra arguments go to Maven, e.g. `bash build.sh -DskipTests`).
set -euo pipefail
cd "$(dirname "$0")"
python3 tools/prepare.py
mvn -B --no-transfer-progress test "$@"
