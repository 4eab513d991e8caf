#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is missing, starts it, and creates the database
# and user that src/main/resources/db.properties names, with the tables of schema.sql.
# Running it again does no harm.
set -euo pipefail
cd "$(dirname "$0")/src/main/resources"
prop() { sed -n "s/^$1=//p" db.properties; }
url=$(prop url) user=$(prop user) password=$(prop password)
db=${url##*/}
db=${db%%\?*}

if [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start

mariadb <<SQL
CREATE DATABASE IF NOT EXISTS \`$db\`;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
GRANT ALL ON \`$db\`.* TO '$user'@'localhost';
GRANT ALL ON trading.* TO '$user'@'localhost';
GRANT ALL ON tradingRef.* TO '$user'@'localhost';
SQL
mariadb "$db" < schema.sql
