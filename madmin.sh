#!/usr/bin/env bash
# Starts MAdmin: builds the plug-ins if needed, lays out the OSGi configuration from the Maven-resolved
# plug-ins (madmin.product/target/plugins) and launches Equinox with the application madmin.ui.application.
#   MADMIN_HOME  where the configuration and the workspace (-data) live (default ~/.madmin)
# The workbench opens in its defined layout each time (-clearPersistedState): the advisor does not ask
# to save and restore it. Further arguments go to Equinox (e.g. -clean).
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
plugins="$root/madmin.product/target/plugins"
home="${MADMIN_HOME:-$HOME/.madmin}"

stamp="$plugins/.built"
if [ ! -f "$stamp" ] || [ -n "$(find "$root/src" "$root/madmin.core" "$root/madmin.ui" "$root/stubs" "$root/pom.xml" \
      -newer "$stamp" -type f ! -path '*/target*' -print -quit)" ]; then
  (cd "$root" && mvn -q -DskipTests package)
  touch "$stamp"
fi

conf="$home/configuration"
mkdir -p "$conf" "$home/workspace"
# after a build, Equinox drops what it cached of the old plug-ins (e.g. the driver jar inside the core)
clean=; [ "$stamp" -nt "$conf/config.ini" ] && clean=-clean
bundles=()
for b in "$plugins"/*; do   # jars and directory bundles (batik, the two plug-ins)
  name=$(basename "$b")
  case "$name" in org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-[0-9]*) continue;; esac
  if [ -d "$b" ]; then mf=$(cat "$b/META-INF/MANIFEST.MF"); else mf=$(unzip -p "$b" META-INF/MANIFEST.MF 2>/dev/null || true); fi
  grep -q '^Bundle-SymbolicName' <<<"$mf" || continue   # plain jars are not bundles
  case "$name" in
    org.apache.felix.scr-*) b="$b@2:start";;
    org.eclipse.core.runtime-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) b="$b@start";;
  esac
  bundles+=("reference:file:$b")
done
{
  echo "osgi.bundles=$(IFS=,; echo "${bundles[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "eclipse.application=madmin.ui.application"
  echo "eclipse.product=madmin.ui.product"
  echo "org.osgi.framework.bootdelegation=sun.awt.*"
} > "$conf/config.ini"

# The trace tool runs the server's profiler tbprof: the stand-in's (stubs/bin) unless the PATH has one.
export PATH="$PATH:$root/stubs/bin"

# The launcher runs the framework and ends the program when the workbench closes.
exec java -Dosgi.framework="file:$(ls "$plugins"/org.eclipse.osgi-[0-9]*.jar | head -1)" \
  -jar "$(ls "$plugins"/org.eclipse.equinox.launcher-[0-9]*.jar | head -1)" \
  -configuration "$conf" -data "$home/workspace" -clearPersistedState -consoleLog -nosplash $clean "$@"
