#!/usr/bin/env bash
# Stand-in for pulling the hardware token out: removes the SoftHSM2 token and every driver insert.sh placed.
state=$(dirname "$(cd "$(dirname "$0")" && pwd)")/state
rm -rf "$state/tokens" "$state/driver.so" "$state"/windows\\* "$state"/scratch\\*
