#!/usr/bin/env bash
# Build step run by Maven (initialize): unpacks the AARs onto the class path, copies the
# sources that compile (src/main/java less not-compiled.txt) and compiles the resources with aapt.
# Usage: prepare.sh <basedir> <builddir>
set -euo pipefail
base=$1; out=$2
cd "$base"
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "missing $tool: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install -y android-framework-res" >&2; exit 1; }

# 1. AARs: each one unzipped into its own folder; classes.jar and libs/*.jar into the output folder.
unpack() {  # <aar folder> <classes folder>
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$out/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qn "$jar" -x 'META-INF/MANIFEST.MF' -d "$2"
    done
  done
  return 0
}
unpack "$out/aar-files" "$out/classes"
unpack "$out/test-aar-files" "$out/test-classes"

# 2. Sources: a fresh copy of src/main/java without the files that the list names.
list=not-compiled.txt
copy="$out/src-main"
rm -rf "$copy"; mkdir -p "$copy"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$list" > "$out/excluded.txt"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > "$out/all-sources.txt"
grep -vxFf "$out/excluded.txt" "$out/all-sources.txt" > "$out/compiled.txt" || true
(cd src/main/java && tar cf - -T "$out/compiled.txt") | (cd "$copy" && tar xf -)
first=$(git rev-list --max-parents=0 HEAD 2>/dev/null | tail -n 1 || true)
if [ -n "$first" ]; then
  git ls-tree -r --name-only "$first" -- src/main/java | sed 's|^src/main/java/||' | sort > "$out/first-commit.txt"
  n=$(grep -cxFf "$out/first-commit.txt" "$out/compiled.txt" || true)
  echo "[build] $n of $(wc -l < "$out/first-commit.txt") first-commit files compiled" > "$out/build-count.txt"
fi

# 3. Resources: the app's res first, then each library's; one R per package, all with the same ids.
args=(-S src/main/res); pkgs=(com.st.rewardsdk com.st.core com.st.adsdk com.st.errorsdk com.st.pushsdk com.chad.library)
for dir in "$out"/aar/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rdir="$out/generated-sources/r"
rm -rf "$rdir"; mkdir -p "$rdir"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  "${args[@]}" "${assets[@]}" -I "$framework" -J "$rdir" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
