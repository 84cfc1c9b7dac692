#!/bin/sh
# Starts the stand-in database server (H2 in Oracle mode, standing in for the Oracle and
# Tibero-family servers) on 127.0.0.1. Builds stubs/target/madmin-stubs.jar first if it is missing.
# Settings: --port (8629) --product (Tibero) --version (6) --dir (a new temporary directory)
#   internal family: stubs/start-server.sh
#   Oracle:          stubs/start-server.sh --port 1521 --product Oracle --version 11
set -e
here=$(cd "$(dirname "$0")" && pwd)
jar="$here/target/madmin-stubs.jar"
if [ ! -f "$jar" ]; then
	(cd "$here/.." && mvn -q -pl stubs package)
fi
exec java -cp "$jar" com.m.stubs.server.StandInServer "$@"
