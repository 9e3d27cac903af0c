#!/bin/sh
# Stands in for WebLogic's WLST: runs the given WLST script with python3 and wlst_stub.py's online commands.
exec python3 -u "$(dirname "$0")/wlst_stub.py" "$@"
