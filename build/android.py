#!/usr/bin/env python3
"""Android part of the Maven build (called by exec-maven-plugin in generate-sources).

1. Unpacks each AAR of <target>/aars into <target>/classes (compile class path) and each AAR of
   <target>/aars-test that are not in <target>/aars into <target>/test-aar-classes
   (surefire's additional class path); keeps their res/ and manifest package.
2. Runs Debian's aapt over src/main/res and the AARs' res: <target>/resources.ap_ and R classes in
   <target>/generated-sources/r (not for the packages whose R.java the first commit holds).
   <target>/pinned-res/values/public.xml pins each resource that these define and a first-commit R.java
   names to the number that R.java gives it.
3. Writes com/android/tools/test_config.properties, which tells Robolectric where they are.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = sys.argv[1]
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
APP_PACKAGE = 'com.solmetor.app.proxy.maintenance'
OWN_PACKAGES = ['eu.ralvara.app', 'com.solmetor.lib_string_res']
# R.java of these stands in src/main/java
HELD_R = [APP_PACKAGE, 'com.solmetor.lib.proxy.common', 'com.torlerel.lib.fleet',
          'androidx.lifecycle.runtime', 'androidx.test.core']


def unpack(aar_dir, classes_dir, res_root, skip=()):
    """Returns [(package, res dir or None)] of the AARs in aar_dir, less those named in skip."""
    found = []
    for aar in sorted(glob.glob(os.path.join(aar_dir, '*.aar'))):
        if os.path.basename(aar) in skip:
            continue
        name = os.path.basename(aar)[:-4]
        out = os.path.join(res_root, name)
        with zipfile.ZipFile(aar) as z:
            manifest = z.read('AndroidManifest.xml').decode('utf-8')
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
            for jar in jars:
                path = os.path.join(out, jar)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, 'wb') as f:
                    f.write(z.read(jar))
                with zipfile.ZipFile(path) as cz:
                    for n in cz.namelist():
                        if n.endswith('.class') and not n.startswith('META-INF/'):
                            cz.extract(n, classes_dir)
            res = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
            for n in res:
                z.extract(n, out)
        res_dir = os.path.join(out, 'res') if res else None
        if res_dir:
            # Android 10's aapt cannot read <id name="..."/> in values files
            for values in glob.glob(os.path.join(res_dir, 'values*', '*.xml')):
                with open(values, encoding='utf-8') as f:
                    text = f.read()
                fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                if fixed != text:
                    with open(values, 'w', encoding='utf-8') as f:
                        f.write(fixed)
        found.append((package, res_dir))
    return found


def defined_resources(res_dirs):
    """The (type, name) pairs that the resource folders define."""
    found = set()
    for res in res_dirs:
        for folder in os.listdir(res):
            kind = folder.split('-')[0]
            for file in glob.glob(os.path.join(res, folder, '*')):
                if kind == 'values':
                    with open(file, encoding='utf-8') as f:
                        text = f.read()
                    for tag, attrs in re.findall(r'<(\w[\w-]*)\s([^>]*?)/?>', text):
                        name = re.search(r'\bname="([^"]+)"', attrs)
                        if not name or tag in ('public', 'declare-styleable', 'eat-comment'):
                            continue
                        item_type = re.search(r'\btype="([^"]+)"', attrs)
                        kind_of = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                        if tag == 'item':
                            if not item_type:
                                continue  # an item of a style or array
                            kind_of = item_type.group(1)
                        found.add((kind_of, name.group(1)))
                else:
                    found.add((kind, os.path.splitext(os.path.basename(file))[0].split('.')[0]))
                    if file.endswith('.xml'):
                        with open(file, encoding='utf-8') as f:
                            found |= {('id', n) for n in re.findall(r'"@\+id/(\w+)"', f.read())}
    return found


def pin(res_dirs, out):
    """Writes out/values/public.xml for the resources that the first commit's R.java files number."""
    numbers = {}
    for package in HELD_R:
        with open(os.path.join(ROOT, 'src/main/java', package.replace('.', '/'), 'R.java')) as f:
            kind = None
            for line in f:
                m = re.search(r'class (\w+) \{', line)
                if m:
                    kind = m.group(1)
                m = re.search(r'int (\w+) = (\d+);', line)
                if m:
                    numbers[(kind, m.group(1))] = int(m.group(2))
    defined = defined_resources(res_dirs)
    os.makedirs(os.path.join(out, 'values'), exist_ok=True)
    with open(os.path.join(out, 'values', 'public.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for (kind, name), number in sorted(numbers.items()):
            if (kind, name) in defined:
                if kind == 'id':  # the layouts' ids are made after public.xml is read
                    f.write('    <item type="id" name="%s" />\n' % name)
                f.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (kind, name, number))
        f.write('</resources>\n')


def main():
    classes = os.path.join(TARGET, 'classes')
    test_classes = os.path.join(TARGET, 'test-classes')
    test_aar_classes = os.path.join(TARGET, 'test-aar-classes')
    res_root = os.path.join(TARGET, 'aar-res')
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(res_root, ignore_errors=True)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    os.makedirs(gen)
    aars = unpack(os.path.join(TARGET, 'aars'), classes, res_root)
    unpack(os.path.join(TARGET, 'aars-test'), test_aar_classes, res_root,
           os.listdir(os.path.join(TARGET, 'aars')))

    apk = os.path.join(TARGET, 'resources.ap_')
    res_dirs = [d for d in [os.path.join(ROOT, 'src/main/res')] if os.path.isdir(d)]
    res_dirs += [res for _, res in aars if res]
    pinned = os.path.join(TARGET, 'pinned-res')
    pin(res_dirs, pinned)
    cmd = ['aapt', 'package', '-f', '-m', '-M', MANIFEST, '-S', pinned]
    for res in res_dirs:
        cmd += ['-S', res]
    extra = sorted({p for p, _ in aars} | set(OWN_PACKAGES))
    cmd += ['--auto-add-overlay', '-I', FRAMEWORK, '-J', gen, '-F', apk,
            '--extra-packages', ':'.join(extra)]
    subprocess.run(cmd, check=True)
    for package in HELD_R:
        r = os.path.join(gen, package.replace('.', '/'), 'R.java')
        if os.path.exists(r):
            os.remove(r)

    config = os.path.join(test_classes, 'com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n'
                % (apk, MANIFEST, APP_PACKAGE))


if __name__ == '__main__':
    main()
