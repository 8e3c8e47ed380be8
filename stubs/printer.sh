#!/usr/bin/env bash
# Stand-in for the thermal printer 58130IVC: a raw CUPS queue of that name, made the default
# printer, whose device is socket://127.0.0.1:9100, where a socat listener appends the bytes
# of every job to /tmp/58130IVC.prn. Safe to run twice.
set -eu
out=/tmp/58130IVC.prn
if ! command -v cupsd >/dev/null || ! command -v lpr >/dev/null || ! command -v socat >/dev/null; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y cups cups-bsd socat
fi
pgrep -x cupsd >/dev/null || cupsd
for i in $(seq 30); do lpstat -r | grep -q 'is running' && break; sleep 1; done
if ! pgrep -f "TCP-LISTEN:9100" >/dev/null; then
	setsid socat TCP-LISTEN:9100,bind=127.0.0.1,fork,reuseaddr "OPEN:$out,creat,append" </dev/null >/dev/null 2>&1 &
fi
lpadmin -p 58130IVC -E -v socket://127.0.0.1:9100
lpadmin -d 58130IVC
