#!/usr/bin/env python3
"""Old support library resources (android.support.*) beside AndroidX, which reuses their names.
  filter <aar dir> <R.txt of the other libraries>...: drops the support copies of the attributes that AndroidX
      defines too (their formats differ, which aapt2 refuses), leaving references to AndroidX's; and copies each
      support layout that names support widget classes to sup_<name> (AndroidX's same-named layout names its
      own classes), listing the copies in <aar dir>/sup-layouts.txt.
  patch <R.java> <R.txt> <sup-layouts.txt>...: points the support R class's layout fields at those copies."""
import glob
import os
import re
import sys


def filter_aar(d, others):
    defined = set()
    for r in others:
        for line in open(r, encoding='utf-8'):
            m = re.match(r'int attr (\w+) ', line)
            if m:
                defined.add(m.group(1))
    values = os.path.join(d, 'res', 'values', 'values.xml')
    if os.path.exists(values):
        xml = open(values, encoding='utf-8').read()

        def strip(m):
            return m.group(1) + '<attr name="' + m.group(2) + '"/>' if m.group(2) in defined else m.group(0)

        xml = re.sub(r'(\s*)<attr name="(\w+)"[^>]*?/>', strip, xml)
        xml = re.sub(r'(\s*)<attr name="(\w+)"[^>]*?>.*?</attr>', strip, xml, flags=re.S)
        out, depth = [], 0
        for part in re.split(r'(<declare-styleable[^>]*>|</declare-styleable>)', xml):
            if part.startswith('<declare-styleable'):
                depth = 1
            elif part == '</declare-styleable>':
                depth = 0
            elif depth == 0:   # a reference-only <attr/> outside a styleable defines nothing
                part = re.sub(r'\s*<attr name="\w+"/>', '', part)
            out.append(part)
        open(values, 'w', encoding='utf-8').write(''.join(out))
    layouts = [p for p in glob.glob(os.path.join(d, 'res', 'layout*', '*.xml'))
               if not os.path.basename(p).startswith('sup_') and 'android.support.' in open(p, encoding='utf-8').read()]
    names = sorted({os.path.basename(p)[:-4] for p in layouts})
    for p in layouts:
        xml = open(p, encoding='utf-8').read()
        xml = re.sub(r'@layout/(\w+)', lambda m: '@layout/sup_' + m.group(1) if m.group(1) in names else m.group(0), xml)
        open(os.path.join(os.path.dirname(p), 'sup_' + os.path.basename(p)), 'w', encoding='utf-8').write(xml)
    open(os.path.join(d, 'sup-layouts.txt'), 'w').write('\n'.join(names) + '\n')


def patch(rjava, rtxt, lists):
    ids = dict(re.findall(r'int layout (\w+) (0x[0-9a-f]+)', open(rtxt, encoding='utf-8').read()))
    names = {n.strip() for f in lists for n in open(f) if n.strip()}
    src = open(rjava, encoding='utf-8').read()
    start = src.find('public static final class layout {')
    if start < 0:
        return
    end = src.find('}', start)
    block = re.sub(r'(public static final int (\w+)=)0x[0-9a-f]+;',
                   lambda m: m.group(1) + ids['sup_' + m.group(2)] + ';' if m.group(2) in names and 'sup_' + m.group(2) in ids else m.group(0),
                   src[start:end])
    open(rjava, 'w', encoding='utf-8').write(src[:start] + block + src[end:])


if sys.argv[1] == 'filter':
    filter_aar(sys.argv[2], sys.argv[3:])
else:
    patch(sys.argv[2], sys.argv[3], sys.argv[4:])
