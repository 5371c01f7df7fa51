#!/usr/bin/env bash
# Stand-in for inserting a hardware token: a fresh SoftHSM2 token with the user PIN given,
# behind shim.c built as the driver of KIND, placed under that kind's driver file names as
# mycert.utility.UtilityWindow builds them with SystemRoot=stubs/state/windows.
# Usage: stubs/token/insert.sh [hypersecu|proxkey|mtoken|innait|softhsm] [PIN]
set -e
kind=${1:-hypersecu}
pin=${2:-11223344}
here=$(cd "$(dirname "$0")" && pwd)
state=$(dirname "$here")/state
"$here/remove.sh"
mkdir -p "$state/tokens" "$state/scratch"
printf 'directories.tokendir = %s\nobjectstore.backend = file\nlog.level = ERROR\n' "$state/tokens" > "$state/softhsm2.conf"
SOFTHSM2_CONF=$state/softhsm2.conf softhsm2-util --init-token --free --label "$kind" --so-pin 87654321 --pin "$pin" > /dev/null
case $kind in
    hypersecu) flags=(-DMANUFACTURER='"HYPERSECU"' -DMODEL='"ePass2003 FIPS"' -DSERIAL='"HS"' -DMAX_KEY_SIZE=4096 -DFIPS_LEVEL='"FIPS 140-3 L3"')
        names=("windows\\System32\\eps2003csp11.dll" "windows\\System32\\eps2003csp11v2.dll" "scratch\\lib\\HS2003-pkcs11") ;;
    proxkey) flags=(-DMANUFACTURER='"Watchdata"' -DMODEL='"WD PROXKEY"' -DSERIAL='"WDNX"')
        names=("windows\\System32\\SignatureP11.dll") ;;
    mtoken) flags=(-DMANUFACTURER='"LONGMAI"' -DMODEL='"mToken K3"' -DSERIAL='"CL"' -DFIRMWARE_MAJOR=3 -DFIRMWARE_MINOR=12)
        names=("windows\\System32\\CryptoIDA_pkcs11.dll" "windows\\System32\\ShuttleCsp11_3003.dll") ;;
    innait) flags=(-DMANUFACTURER='"Precision Biometric"' -DMODEL='"PK3 InnaIT Key"' -DSERIAL='"PR"')
        names=("windows\\System32\\innaitpkcs11.dll") ;;
    softhsm) flags=()
        names=("windows\\System32\\eps2003csp11v2.dll") ;;
    *) echo "unknown token kind: $kind" >&2; exit 1 ;;
esac
gcc -shared -fPIC -I/usr/include/p11-kit-1 -o "$state/driver.so" "${flags[@]}" -DSOFTHSM='"/usr/lib/softhsm/libsofthsm2.so"' "$here/shim.c" -ldl
for name in "${names[@]}"; do
    cp "$state/driver.so" "$state/$name"
done
echo "inserted a $kind token (user PIN $pin)"
