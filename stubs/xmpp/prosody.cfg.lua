-- Stand-in configuration for the app's XMPP server (the service that SharePushClient/PushConnection log in to):
-- Debian's prosody, started by stubs/xmpp/start.sh. Host "127.0.0.1" = strings.xml xmpp_service_name,
-- c2s on 127.0.0.1:5222 only, no TLS, login over plaintext (Smack 3.2.1: non-SASL iq:auth or SASL PLAIN),
-- rooms at conference.<host>, the user search that PushControl asks at search.<host>, vcard-temp,
-- private storage (bookmarks), rosters, offline messages and ping.
-- Accounts, pidfile and logs are kept in <repo>/target/xmpp (or $XMPP_RUN_DIR), never in git.

-- This file's folder (stubs/xmpp); the run folder is <repo>/target/xmpp unless XMPP_RUN_DIR is set.
local stub_dir = debug.getinfo(1, "S").source:sub(2):gsub("/[^/]*$", "")
if stub_dir:sub(1, 1) ~= "/" then stub_dir = ENV_PWD .. "/" .. stub_dir end
local run_dir = ENV_XMPP_RUN_DIR or (stub_dir .. "/../../target/xmpp")

-- Started as root (CI) without the system prosody user: stay root (start.sh runs it in the foreground, -F).
run_as_root = true
pidfile = run_dir .. "/prosody.pid"
data_path = run_dir .. "/data"
certificates = run_dir
log = { info = run_dir .. "/prosody.log"; error = run_dir .. "/prosody.err"; }
plugin_paths = { stub_dir }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }

-- No TLS; PLAIN and iq:auth allowed over the plain stream (prosody 0.12 has no DIGEST-MD5).
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"

modules_enabled = {
	"roster";      -- 好友列表
	"saslauth";    -- SASL PLAIN
	"legacyauth";  -- non-SASL iq:auth (XEP-0078), what PushConnection uses
	"disco";
	"private";     -- jabber:iq:private, storage:bookmarks of the rooms
	"vcard";       -- vcard-temp, stored as sent
	"ping";
	"offline";     -- messages to users not logged in
	"muc_status_order"; -- room-created status last, as Smack 3.2.1 reads it (mod_muc_status_order.lua here)
}
modules_disabled = { "s2s"; "tls"; }

VirtualHost "127.0.0.1"

-- 群聊
Component "conference.127.0.0.1" "muc"

-- jabber:iq:search over the accounts of 127.0.0.1 (PushControl.searchContact, field "Username")
Component "search.127.0.0.1" "share_search"
