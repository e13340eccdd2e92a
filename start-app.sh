#!/usr/bin/env bash
# Starts the app as a user would: the backend if needed, then the launcher activity under
# Robolectric for the given user, and writes a screenshot of the screen to target/screens.
# Usage: ./start-app.sh [user] [password]
set -euo pipefail
cd "$(dirname "$0")"
server/start.sh
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dapp.user="${1:-demo}" -Dapp.password="${2:-demo-password}" | grep -v '^\[' || true
