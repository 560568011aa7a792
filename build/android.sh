#!/usr/bin/env bash
# Run by exec-maven-plugin at generate-sources.
#  1. stages the sources to compile: src/main/java and stubs/android, less build/pending-sources.txt
#     (first-commit files not yet in the build) and the given R.java (aapt's R replaces it, checked below)
#  2. unpacks each AAR's classes.jar (+ libs/*.jar) into target/classes (test-only AARs: target/test-classes)
#  3. copies the AARs' res/ for aapt v1 (no -v30+ folders; fixres.py)
#  4. aapt (v1) packages src/main/res + the AARs' res and assets into target/aapt/resources.ap_ and writes R for the
#     SDK's package and every library package; the ids of the given R.java are pinned by a generated public.xml
set -euo pipefail
shopt -s nullglob
BASE=${1:?basedir}; OUT=${2:?builddir}
APP_PKG=me.sync.sdkcallerid
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
GIVEN_R=src/main/java/${APP_PKG//.//}/R.java
FW=/usr/share/android-framework-res/framework-res.apk
STAGED=$OUT/staged-sources
GEN=$OUT/generated-sources/aapt-r
W=$OUT/aapt
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }
rm -rf "$W" "$GEN" "$STAGED"; mkdir -p "$W/x" "$W/res" "$GEN" "$STAGED" "$OUT/classes" "$OUT/test-classes"

cd "$BASE"
{ echo "$GIVEN_R"; sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' build/pending-sources.txt; } > "$W/skip.txt"
for root in src/main/java stubs/android; do
  [ -d "$root" ] || continue
  find "$root" -type f \( -name '*.kt' -o -name '*.java' \) | sort | { grep -vxF -f "$W/skip.txt" || true; } |
    while read -r f; do rel=${f#"$root"/}; mkdir -p "$STAGED/$(dirname "$rel")"; cp -l "$f" "$STAGED/$rel" 2>/dev/null || cp "$f" "$STAGED/$rel"; done
done
echo "staged: $(find "$STAGED" -type f | wc -l) source files ($(grep -c . "$W/skip.txt") left out)"

extract_classes() { # aar-dir dest
  local d=$1 dest=$2 n; n=$(basename "$d")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qq -o "$j" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]   # 11: no META-INF to exclude
    # keep Kotlin module metadata (needed to resolve top-level functions), renamed so names never collide
    local t; t=$(mktemp -d)
    if unzip -q -o -j "$j" 'META-INF/*.kotlin_module' -d "$t" 2>/dev/null; then
      mkdir -p "$dest/META-INF"; for k in "$t"/*; do mv "$k" "$dest/META-INF/$n-$(basename "$k")"; done
    fi
    rm -rf "$t"
  done
}

LIBS=()
for a in "$OUT"/aars/*.aar; do
  n=$(basename "$a" .aar); d=$W/x/$n; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  extract_classes "$d" "$OUT/classes"
  LIBS+=("$n")
done
for a in "$OUT"/aars-test-all/*.aar; do
  n=$(basename "$a" .aar); [ -f "$OUT/aars/$n.aar" ] && continue
  d=$W/x/$n; mkdir -p "$d"; unzip -q -o "$a" -d "$d"; extract_classes "$d" "$OUT/test-classes"
done

# priority for aapt -S (first wins): the SDK, then dependents before their dependencies
prio() { case $1 in
  com.afollestad.*) echo 10;; com.google.android.material.*) echo 20;; androidx.constraintlayout.*) echo 30;;
  androidx.appcompat.appcompat-[0-9]*) echo 40;; androidx.appcompat.*) echo 41;; androidx.fragment.*) echo 50;;
  androidx.activity.*) echo 60;; androidx.recyclerview.*) echo 70;; androidx.core.*) echo 95;; *) echo 80;; esac; }

SARGS=(); PKGS=()
mkdir -p "$W/res/00-app"; cp -r "$APP_RES"/. "$W/res/00-app/"
for n in $(for l in "${LIBS[@]}"; do echo "$(prio "$l") $l"; done | sort -n -k1,1 -k2 | awk '{print $2}'); do
  d=$W/x/$n
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); PKGS+=("$p")
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  r=$W/res/$n; mkdir -p "$r"
  for q in "$d"/res/*; do
    qn=$(basename "$q")
    # framework-res is API 29: drop resources qualified for API 30+ (they reference API 30+ framework symbols)
    if [[ $qn =~ -v([0-9]+)$ ]] && (( BASH_REMATCH[1] >= 30 )); then continue; fi
    cp -r "$q" "$r/"
  done
  python3 "$BASE/build/fixres.py" "$r"   # lStar, <macro>, <id/>, duplicate styleable attrs
  SARGS+=(-S "$r")
done
# the AARs' assets (libphonenumber-android's metadata, ThreeTenABP's time zones) go into the apk too
rm -rf "$W/assets"; mkdir -p "$W/assets"
for l in "${LIBS[@]}"; do if [ -d "$W/x/$l/assets" ]; then cp -r "$W/x/$l/assets"/. "$W/assets/"; fi; done
# me.sync.admob (the ad layer) reads the SDK's resources through an R of its own package
EXTRA=$(printf '%s\n' "${PKGS[@]}" me.sync.admob | grep -vx "$APP_PKG" | sort -u | paste -sd: -)

run_aapt() { # apk gendir
  aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
    --min-sdk-version 21 --target-sdk-version 34 \
    -M "$MANIFEST" -S "$W/res/00-app" "${SARGS[@]}" -A "$W/assets" -I "$FW" \
    --extra-packages "$EXTRA" -J "$2" -F "$1"
}

# pass 1: learn the real resource names (R field names mangle '.' to '_')
mkdir -p "$W/pass1"
run_aapt "$W/pass1/res.ap_" "$W/pass1"
aapt dump resources "$W/pass1/res.ap_" | sed -n 's/^ *resource 0x[0-9a-f]* [^:]*:\([a-z-]*\)\/\([^:]*\):.*/\1 \2/p' | sort -u > "$W/defined.txt"

# public.xml pinning the ids of the given R.java; pass 2 writes the R that is compiled
python3 "$BASE/build/rjava.py" public "$GIVEN_R" "$W/defined.txt" > "$W/res/00-app/values/public.xml"
run_aapt "$W/resources.ap_" "$GEN"
python3 "$BASE/build/rjava.py" check "$GIVEN_R" "$GEN/${APP_PKG//.//}/R.java"
echo "aapt: $(ls "$W"/res | wc -l) res dirs, R for $APP_PKG + ${#PKGS[@]} library packages -> $W/resources.ap_"
