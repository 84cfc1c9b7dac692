#!/bin/sh
# Starts the stand-in database server (H2 in Oracle mode, standing in for the Oracle and
# Tibero-family servers) on 127.0.0.1.
# Builds stubs/target/madmin-stubs.jar first if it is missing or older than the sources.
# Settings: --product (Tibero) --port (8629; 1521 for Oracle) --version (6; 11 for Oracle)
#           --dir (default: a new temporary directory, removed on exit)
#           --trace-dir (where SQL trace files go; default: trace/ in --dir)
#   internal family: stubs/start-server.sh
#   Oracle:          stubs/start-server.sh --product Oracle   (port 1521, version 11)
set -e
here=$(cd "$(dirname "$0")" && pwd)
jar="$here/target/madmin-stubs.jar"
if [ ! -f "$jar" ] || [ -n "$(find "$here/src" "$here/pom.xml" -newer "$jar" 2>/dev/null | head -1)" ]; then
	(cd "$here/.." && mvn -q -pl stubs package)
fi
exec java -cp "$jar" com.m.stubs.server.StandInServer "$@"
