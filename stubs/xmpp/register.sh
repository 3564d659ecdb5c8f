#!/usr/bin/env bash
# Stand-in for the app's XMPP server: registers (or sets the password of) one account on host 127.0.0.1,
# also while prosody runs with stubs/xmpp/prosody.cfg.lua (the accounts are files it reads at each login).
# Usage: register.sh <user> <password>
set -euo pipefail
if [ $# -ne 2 ]; then
	echo "usage: $0 <user> <password>" >&2
	exit 2
fi
HERE="$(cd "$(dirname "$0")" && pwd)"
export XMPP_RUN_DIR="${XMPP_RUN_DIR:-$HERE/../../target/xmpp}"
mkdir -p "$XMPP_RUN_DIR/data"
exec prosodyctl --config "$HERE/prosody.cfg.lua" register "$1" 127.0.0.1 "$2"
