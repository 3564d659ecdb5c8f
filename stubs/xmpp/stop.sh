#!/usr/bin/env bash
# Stand-in for the app's XMPP server: stops the prosody that stubs/xmpp/start.sh started (by its pid), if any.
set -uo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
XMPP_RUN_DIR="${XMPP_RUN_DIR:-$HERE/../../target/xmpp}"
PIDFILE="$XMPP_RUN_DIR/prosody.started.pid"
[ -f "$PIDFILE" ] || exit 0
pid="$(cat "$PIDFILE")"
# only a prosody process counts: the pid may have been reused since
if [ -n "$pid" ] && grep -qa prosody "/proc/$pid/cmdline" 2> /dev/null; then
	kill "$pid"
	for _ in $(seq 1 50); do
		kill -0 "$pid" 2> /dev/null || break
		sleep 0.1
	done
	kill -0 "$pid" 2> /dev/null && kill -9 "$pid"
fi
rm -f "$PIDFILE"
exit 0
