-- Stand-in XMPP set-up: configuration of Debian's real prosody for runs and tests, started by
-- stubs/xmpp/start.sh (stopped by stubs/xmpp/stop.sh). Chat domain im.helpdesk.example (the app's
-- Internet.XMPP_SERVICE_NAME; test2.helpdesk.example is the other one Main6Activity can pick), notice domain
-- notify.helpdesk.example (Internet.NOTICE_XMPP_SERVICE_NAME), MUC at conference.<chat domain>; stubs/hosts maps
-- all of them to 127.0.0.1. Client port 7222 on 127.0.0.1 only, no TLS (no certificate, so none is offered),
-- plain or SCRAM password login, no server-to-server. Accounts are made by the stand-in helpdesk server
-- (stubs/server, ImArea) through the admin console on 127.0.0.1:7582: the agent "kf_<name>" with the one-time
-- password of .../otp, the notice login kf_<name> with md5(kf_<name> + "NOTICE_PASSWORD_SALT"), and its own
-- control accounts bw8adminwork (chat domains) and notice_center (notice domain).
-- Paths: everything under $HELPDESK_XMPP_DIR (start.sh sets it to target/xmpp).

run_as_root = true
daemonize = false
data_path = ENV_HELPDESK_XMPP_DIR .. "/data"
pidfile = ENV_HELPDESK_XMPP_DIR .. "/prosody.pid"
log = { info = ENV_HELPDESK_XMPP_DIR .. "/prosody.log" }
plugin_paths = { }
certificates = ENV_HELPDESK_XMPP_DIR .. "/certs"

modules_enabled = { "roster", "saslauth", "disco", "vcard", "ping", "time", "version", "posix", "admin_telnet" }
modules_disabled = { "s2s", "offline", "tls" }
authentication = "internal_hashed"
storage = "internal"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
s2s_ports = { }
c2s_ports = { 7222 }
c2s_interfaces = { "127.0.0.1" }
console_ports = { 7582 }
console_interfaces = { "127.0.0.1" }
limits = { }

VirtualHost "im.helpdesk.example"
Component "conference.im.helpdesk.example" "muc"
    muc_room_locking = false
    muc_room_default_public = true
    muc_room_default_history_length = 50
    max_history_messages = 50

VirtualHost "test2.helpdesk.example"
Component "conference.test2.helpdesk.example" "muc"
    muc_room_locking = false
    muc_room_default_public = true
    muc_room_default_history_length = 50
    max_history_messages = 50

VirtualHost "notify.helpdesk.example"
