#!/usr/bin/env bash
# Starts what the tests and the example need, and may be run again: memcached on 127.0.0.1:11211
# (Debian's package, installed when missing), the stand-in of the outside HTTP services
# (stubs/StandIn.java on 127.0.0.1:80) and the vw_SecurityId schema with its rows in MariaDB.
set -euo pipefail
cd "$(dirname "$0")"

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

if ! command -v memcached >/dev/null; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq memcached >/dev/null
fi
listening 11211 || memcached -d -u memcache -l 127.0.0.1 -p 11211

if ! listening 80; then
	nohup java stubs/StandIn.java 80 stubs/data >"${TMPDIR:-/tmp}/srt-standin.log" 2>&1 &
fi

db=$(command -v mariadb || command -v mysql)
"$db" -h 127.0.0.1 -u root test < src/main/resources/sql/vw_SecurityId.sql
"$db" -h 127.0.0.1 -u root test < stubs/securities.sql

for _ in $(seq 1 60); do
	listening 80 && listening 11211 && exit 0
	sleep 1
done
echo "memcached or the stand-in did not start" >&2
exit 1
