#!/usr/bin/env bash
# Stand-in for the app's XMPP server: starts Debian's prosody with stubs/xmpp/prosody.cfg.lua on 127.0.0.1:5222
# (stopping one this script started earlier), waits until the port accepts, then registers the seed users of
# stubs/xmpp/seed-users.txt ("user password" a line). Accounts, pidfile and logs: <repo>/target/xmpp or $XMPP_RUN_DIR.
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
export XMPP_RUN_DIR="${XMPP_RUN_DIR:-$HERE/../../target/xmpp}"
mkdir -p "$XMPP_RUN_DIR/data"
XMPP_RUN_DIR="$(cd "$XMPP_RUN_DIR" && pwd)"
CFG="$HERE/prosody.cfg.lua"

"$HERE/stop.sh"

# -F: prosody stays in the foreground of this background process
nohup prosody -F --config "$CFG" > "$XMPP_RUN_DIR/prosody.out" 2>&1 < /dev/null &
echo $! > "$XMPP_RUN_DIR/prosody.started.pid"

for _ in $(seq 1 100); do
	if (exec 3<>/dev/tcp/127.0.0.1/5222) 2> /dev/null; then
		break
	fi
	if ! kill -0 "$(cat "$XMPP_RUN_DIR/prosody.started.pid")" 2> /dev/null; then
		echo "prosody exited:" >&2
		cat "$XMPP_RUN_DIR/prosody.out" "$XMPP_RUN_DIR/prosody.err" >&2 2> /dev/null || true
		exit 1
	fi
	sleep 0.1
done
if ! (exec 3<>/dev/tcp/127.0.0.1/5222) 2> /dev/null; then
	echo "prosody does not accept on 127.0.0.1:5222" >&2
	exit 1
fi

while read -r user password _; do
	case "$user" in ""|\#*) continue ;; esac
	"$HERE/register.sh" "$user" "$password"
done < "$HERE/seed-users.txt"
echo "prosody is running (pid $(cat "$XMPP_RUN_DIR/prosody.started.pid")), run folder $XMPP_RUN_DIR"
