#!/usr/bin/env bash
# Starts the stand-in game client with the mod, the way its users start it: through the loader's
# mixin agent and the mod's fabric.mod.json. Builds first when needed (build output goes to
# stderr). Arguments go to the game ([game directory, default ./run] [--username NAME]); host
# actions are read from standard input, one a line (see README). Paths are relative to the
# current directory. JAVA_OPTS adds JVM settings (such as the skin host's, see README).
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
jar=$root/target/welvoria-client-1.0.jar
if [ ! -f "$jar" ] || [ ! -f "$root/target/start-classpath.txt" ] \
        || [ -n "$(find "$root/pom.xml" "$root/src" "$root/stubs" -newer "$jar" -type f -not -path '*/target/*' | head -1)" ]; then
    mvn -B -q -f "$root/stubs/pom.xml" install -DskipTests >&2
    mvn -B -q -f "$root/pom.xml" package -Dmaven.test.skip=true >&2
    touch "$jar"
fi
libs=$(cat "$root/target/start-classpath.txt")
host=$(tr ':' '\n' < "$root/target/start-classpath.txt" | grep '/host-1.0.jar$')
exec java ${JAVA_OPTS:-} -javaagent:"$host" -cp "$jar:$libs:$(cat "$root/target/start-logger.txt")" net.minecraft.client.main.Main "$@"
