#!/usr/bin/env bash
# Makes one class folder per flavor (stubs/flavors.properties) from the compiled classes: everything
# but the channel SDK folders that the flavor does not pack, so that Utils.hasClass finds only its own.
set -euo pipefail
classes=$1 out=$2
props=$(dirname "$0")/flavors.properties
all=$(grep -v '^#' "$props" | cut -d= -f2 | tr ' ' '\n' | sort -u)
rm -rf "$out"
grep -v '^#' "$props" | while IFS='=' read -r flavor packs; do
    cp -al "$classes" "$out/$flavor" 2>/dev/null || { mkdir -p "$out"; cp -al "$classes" "$out/$flavor"; }
    for folder in $all; do
        case " $packs " in *" $folder "*) ;; *) rm -rf "${out:?}/$flavor/$folder" ;; esac
    done
done
