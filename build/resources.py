#!/usr/bin/env python3
"""Packages src/main/res with Debian's aapt (v1) so that every resource id equals the committed R.java.

usage: resources.py FRAMEWORK_RES_APK TARGET_DIR
  a. aapt -J: the names that res/ defines;
  b. TARGET_DIR/generated-res/values/public.xml pins each of them (and every R.id) to its R.java number;
  c. aapt -F TARGET_DIR/app.ap_: the resource apk that Robolectric loads (test_config.properties);
  d. prints each R.<type>.<name> that the Java code uses and res/ does not define. Names that only the
     screens nothing starts use are listed apart; any other gap fails the build.
"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
R_JAVA = os.path.join(ROOT, 'src/main/java/com/share/shuxin/R.java')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
RES = os.path.join(ROOT, 'src/main/res')
ASSETS = os.path.join(ROOT, 'src/main/assets')
SOURCES = [os.path.join(ROOT, 'src/main/java'), os.path.join(ROOT, 'stubs/java')]
# screens that nothing in the app starts: their jobs are served by other screens
UNLAUNCHED = {'ActLife.java', 'ActPublish.java', 'ActAdvert.java', 'ActNecessiteLifeList.java',
              'ActShopUserData.java'}


def read_r(path):
    """type -> {name: id} of an R.java (styleable arrays left out)."""
    types, current = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            current = types.setdefault(m.group(1), {})
            continue
        m = re.match(r'\s*public static final int (\w+)=(0x[0-9a-fA-F]+);', line)
        if m and current is not None:
            current[m.group(1)] = m.group(2)
    types.pop('styleable', None)
    return types


def r_java(folder):
    for path in (os.path.join(folder, 'com/share/shuxin/R.java'), os.path.join(folder, 'R.java')):
        if os.path.exists(path):
            return path
    sys.exit('aapt wrote no R.java in ' + folder)


def aapt(*args):
    cmd = ['aapt', 'package', '-f', '-M', MANIFEST, '-I', FRAMEWORK] + list(args)
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    proc = subprocess.run(cmd, capture_output=True, text=True)
    if proc.returncode != 0:
        sys.stderr.write(proc.stdout + proc.stderr)
        sys.exit('aapt failed')


def used_names():
    """(type, name) -> set of java files that use R.type.name."""
    pattern = re.compile(r'(?<![\w.])(?:com\.share\.shuxin\.)?R\.(\w+)\.(\w+)')
    used = {}
    for top in SOURCES:
        for folder, _, files in os.walk(top):
            for f in files:
                if not f.endswith('.java') or f == 'R.java':
                    continue
                text = open(os.path.join(folder, f), encoding='utf-8', errors='replace').read()
                for t, n in pattern.findall(text):
                    used.setdefault((t, n), set()).add(f)
    return used


def main():
    global FRAMEWORK
    FRAMEWORK, target = sys.argv[1], sys.argv[2]
    committed = read_r(R_JAVA)
    names_dir = os.path.join(target, 'aapt-names')
    os.makedirs(names_dir, exist_ok=True)
    aapt('-S', RES, '-J', names_dir)
    defined = read_r(r_java(names_dir))

    extra = [(t, n) for t in defined for n in defined[t] if n not in committed.get(t, {})]
    if extra:
        sys.exit('res/ defines names that R.java lacks (add them to R.java with a free id): %s' % extra)

    values = os.path.join(target, 'generated-res/values')
    os.makedirs(values, exist_ok=True)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    for t in sorted(committed):
        names = committed[t] if t == 'id' else defined.get(t, {})
        for n in sorted(names):
            if t == 'id':
                lines.append('    <item type="id" name="%s"/>' % n)
            lines.append('    <public type="%s" name="%s" id="%s"/>' % (t, n, committed[t][n]))
    lines.append('</resources>')
    with open(os.path.join(values, 'public.xml'), 'w', encoding='utf-8') as out:
        out.write('\n'.join(lines) + '\n')

    check_dir = os.path.join(target, 'aapt-check')
    os.makedirs(check_dir, exist_ok=True)
    aapt('-S', RES, '-S', os.path.dirname(values), '--auto-add-overlay', '-J', check_dir,
         '-F', os.path.join(target, 'app.ap_'))
    packaged = read_r(r_java(check_dir))
    wrong = [(t, n) for t in packaged for n in packaged[t] if packaged[t][n] != committed[t][n]]
    if wrong:
        sys.exit('packaged ids differ from R.java: %s' % wrong)

    gaps, unlaunched = [], []
    for (t, n), files in sorted(used_names().items()):
        if n in packaged.get(t, {}):
            continue
        (unlaunched if files <= UNLAUNCHED else gaps).append('R.%s.%s (%s)' % (t, n, ', '.join(sorted(files))))
    for g in unlaunched:
        print('resource used only by an unlaunched screen: ' + g)
    for g in gaps:
        print('resource gap: ' + g)
    if gaps and os.environ.get('RESOURCE_GAPS') != 'allow':
        sys.exit('%d resources that the code uses are missing from src/main/res' % len(gaps))


if __name__ == '__main__':
    main()
