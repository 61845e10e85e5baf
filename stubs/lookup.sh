#!/usr/bin/env bash
# Runs ellero.lookup against the yellow-pages stand-in: starts stubs/YellowPages.java on
# 127.0.0.1:80, points yp.yahoo.com at it through stubs/hosts, stops it afterwards and exits
# with lookup's status. Usage, after mvn -B package (port 80 needs root): stubs/lookup.sh NAME...
cd "$(dirname "$0")/.." || exit 1
java stubs/YellowPages.java >/dev/null &
server=$!
until (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; do
    kill -0 "$server" 2>/dev/null || { echo "the yellow-pages stand-in did not start" >&2; exit 1; }
    sleep 0.2
done
java -Djdk.net.hosts.file=stubs/hosts -cp target/classes ellero.lookup "$@"
status=$?
kill "$server"
wait "$server" 2>/dev/null
exit $status
