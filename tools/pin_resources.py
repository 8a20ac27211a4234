#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and ids_public.xml) so that every resource that src/main/res
defines and that the first commit's R classes name keeps the value those R classes give it.
The R classes stay in the tree, out of the compile; the build runs this before aapt."""
import glob, os, re, sys
from xml.etree import ElementTree

root = sys.argv[1] if len(sys.argv) > 1 else "."
res = os.path.join(root, "src/main/res")
# the first commit's R classes, the main one first: a name found in several keeps the first value
r_files = ["com/duowan/mobile/R.java", "com/duowan/mobile/livecore/R.java",
           "com/yy/yyplayersdk_lib/R.java", "com/webank/facelight/R.java"]
values = {}
for rel in r_files:
    path = os.path.join(root, "src/main/java", rel)
    if not os.path.exists(path):
        continue
    kind = None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+)\s*\{", line)
        if m:
            kind = m.group(1)
        m = re.search(r"\bint (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
        if m and kind != "styleable":
            values.setdefault((kind, m.group(1)), int(m.group(2), 0))

defined = set()
value_tags = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "bool": "bool",
              "integer": "integer", "plurals": "plurals", "array": "array", "string-array": "array",
              "integer-array": "array", "attr": "attr", "drawable": "drawable"}
for f in glob.glob(os.path.join(res, "values*/*.xml")):
    if os.path.basename(f) in ("public.xml", "ids_public.xml"):
        continue
    for el in ElementTree.parse(f).getroot().iter():
        name = el.get("name")
        if not name:
            continue
        if el.tag == "item" and el.get("type"):
            defined.add((el.get("type"), name))
        elif el.tag in value_tags:
            defined.add((value_tags[el.tag], name))
for d in glob.glob(os.path.join(res, "*")):
    kind = os.path.basename(d).split("-")[0]
    if kind == "values" or not os.path.isdir(d):
        continue
    for f in os.listdir(d):
        defined.add((kind, f.split(".")[0]))
        if f.endswith(".xml"):
            for m in re.finditer(r'"@\+id/(\w+)"', open(os.path.join(d, f), encoding="utf-8").read()):
                defined.add(("id", m.group(1)))

pins, taken = [], set()
for kind, name in sorted(defined):
    v = values.get((kind, name))
    if v is None or v in taken:
        continue
    taken.add(v)
    pins.append((kind, name, v))
os.makedirs(os.path.join(res, "values"), exist_ok=True)
with open(os.path.join(res, "values/public.xml"), "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pin_resources.py -->\n<resources>\n')
    for kind, name, v in pins:
        out.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (kind, name, v))
    out.write("</resources>\n")
with open(os.path.join(res, "values/ids_public.xml"), "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pin_resources.py -->\n<resources>\n')
    for kind, name, v in pins:
        if kind == "id":
            out.write('    <item type="id" name="%s" />\n' % name)
    out.write("</resources>\n")
print("pinned %d resources" % len(pins))
