#!/bin/sh
# Writes one R.java per unpacked AAR that has symbols: only the AAR's own names (its R.txt),
# with the final ids that aapt gave the whole app (target/R.txt).
set -e
for d in target/aar/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  out=target/generated-sources/r/$(echo "$pkg" | tr . /)
  mkdir -p "$out"
  awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    ($2 " " $3) in val && !(($2 " " $3) in done) {
      done[$2 " " $3] = 1
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " val[$2 " " $3] ";\n"
    }
    END {
      print "package " pkg ";\npublic final class R {"
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}"
    }' target/R.txt "$d/R.txt" > "$out/R.java"
done
