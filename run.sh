#!/bin/sh
# Starts the program: the assembled Equinox runtime (runtime/target/eclipse, built by `mvn package`)
# with the stand-in application, under Xvfb when no display is set. Its configuration area is
# runtime/target/configuration (kept outside the install area, so that no run inherits another's state);
# the workbench layout of the last run is not restored (the application does not restore its parts).
#   ./run.sh [-data DIR] [-Dprop=value] [other Eclipse args]   the program; workspace DIR (default ./workspace):
#                                                   each folder in it opens as a project
#   ./run.sh --test [-Dtests=Name,...]               the tests bundle, in a fresh workspace (edit mode on)
#   ./run.sh --prepare                               only write configuration/config.ini
set -e
ROOT=$(cd "$(dirname "$0")" && pwd)
E="$ROOT/runtime/target/eclipse"
[ -d "$E/plugins" ] || { echo "runtime not built: run 'mvn -B package' first" >&2; exit 2; }
MODE=run
case "$1" in --test|--prepare) MODE=${1#--}; shift ;; esac

APP=com.geensys.ab.platform.application
CONF="$ROOT/runtime/target/configuration"
WS="$PWD/workspace"
if [ "$MODE" = test ]; then
  APP=com.lorbezo.ab.tests.app
  CONF="$ROOT/runtime/target/test-configuration"
  WS="$ROOT/runtime/target/test-workspace"
  rm -rf "$WS" "$CONF"
  set -- -Dedit "$@"   # the Simulink editor's edit mode: its editing jobs are tested too
fi
mkdir -p "$CONF"
{
  printf 'osgi.bundles='
  sep=
  for j in "$E"/plugins/*.jar; do
    n=$(basename "$j")
    case $n in
      *.org.eclipse.osgi.jar|*.org.eclipse.equinox.launcher.jar) continue ;;
      *com.lorbezo.ab.tests.jar) [ "$MODE" = test ] || continue ;;
    esac
    case $n in
      *.org.apache.felix.scr.jar|*.org.eclipse.equinox.common.jar|*.org.eclipse.equinox.event.jar) s='@2:start' ;;
      *.org.eclipse.core.runtime.jar) s='@start' ;;
      *) s='' ;;
    esac
    printf '%s' "${sep}reference:file:$j$s"; sep=','
  done
  printf '\nosgi.bundles.defaultStartLevel=4\n'
  printf 'osgi.framework=file:%s\n' "$E/plugins/org.eclipse.platform.org.eclipse.osgi.jar"
  printf 'eclipse.application=%s\n' "$APP"
  # 005 adds its activity bindings to the extension registry at run time: that needs the null user token
  printf 'eclipse.registry.nulltoken=true\n'
  printf 'osgi.instance.area=%s\n' "$WS"
} > "$CONF/config.ini"
[ "$MODE" = prepare ] && exit 0

PATH="$ROOT/stubs/matlab:$PATH"; export PATH
# -Dname=value arguments are Java system properties: they go before -jar
JVM=; for a in "$@"; do shift; case $a in -D*) JVM="$JVM $a" ;; *) set -- "$@" "$a" ;; esac; done
set -- java $JVM -jar "$E/plugins/org.eclipse.platform.org.eclipse.equinox.launcher.jar" \
  -install "$E" -configuration "$CONF" -clean -clearPersistedState -consoleLog -nosplash "$@"
if [ -z "$DISPLAY" ]; then
  exec xvfb-run -a -s "-screen 0 1280x1024x24" "$@"
fi
exec "$@"
