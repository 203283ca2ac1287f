#!/usr/bin/env bash
# Installs (when missing) and starts what the program and its tests need: MariaDB and RabbitMQ
# from Debian's packages, the database with its user and schema, and the two stand-ins in stubs/.
# Safe to run again: what already runs is left running.
set -euo pipefail
cd "$(dirname "$0")"
SUDO=""; [ "$(id -u)" -ne 0 ] && SUDO=sudo

listening() { (echo > "/dev/tcp/localhost/$1") 2>/dev/null; }
wait_for() {
  for _ in $(seq 1 120); do listening "$1" && return 0; sleep 1; done
  echo "port $1 did not open" >&2; return 1
}

if ! command -v mariadbd >/dev/null || ! command -v rabbitmq-server >/dev/null; then
  $SUDO apt-get update -q
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q mariadb-server rabbitmq-server
fi
listening 3306 || $SUDO service mariadb start
listening 5672 || $SUDO service rabbitmq-server start
wait_for 3306
wait_for 5672

$SUDO mariadb -e "CREATE DATABASE IF NOT EXISTS facturatie CHARACTER SET utf8mb4;
  CREATE USER IF NOT EXISTS 'facturatie'@'localhost' IDENTIFIED BY 'facturatie';
  GRANT ALL ON facturatie.* TO 'facturatie'@'localhost';"
$SUDO mariadb facturatie < src/main/resources/schema.sql

mkdir -p stubs/data
[ -f stubs/data/stub.p12 ] || keytool -genkeypair -alias stub -keyalg RSA -dname CN=localhost -validity 3650 \
  -storetype PKCS12 -keystore stubs/data/stub.p12 -storepass changeit -keypass changeit >/dev/null 2>&1
listening 8443 && listening 8010 || (cd stubs && mvn -B -q compile)
first_id=$($SUDO mariadb -N facturatie -e "SELECT GREATEST(COALESCE(MAX(LocalID), 0) + 1, 1000) FROM UUIDCache")
for stub in InvoicingApiStub:8443 UuidServiceStub:8010; do
  if ! listening "${stub#*:}"; then
    (cd stubs && exec nohup mvn -B -q exec:java -Dexec.mainClass="stubs.${stub%:*}" -Dfirst.id="$first_id") > "stubs/data/${stub%:*}.log" 2>&1 < /dev/null &
  fi
done
wait_for 8443
wait_for 8010
echo "MariaDB, RabbitMQ and the stand-ins are running"
