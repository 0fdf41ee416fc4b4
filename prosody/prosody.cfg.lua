-- Local stand-in for the chat server the app signs in to: plain c2s on loopback, one domain.
run_as_root = true
daemonize = false
pidfile = "/tmp/immnavigator-prosody/prosody.pid"
data_path = "/tmp/immnavigator-prosody/data"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
modules_enabled = { "roster"; "saslauth"; "disco"; "private"; "vcard"; "ping"; "posix"; }
modules_disabled = { "s2s"; "tls"; }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
storage = "internal"
certificates = "/tmp/immnavigator-prosody"
log = { info = "/tmp/immnavigator-prosody/prosody.log"; error = "/tmp/immnavigator-prosody/prosody.err"; }
VirtualHost "localhost"
