#!/usr/bin/env python3
"""Android part of the Maven build (called by exec-maven-plugin in generate-sources).

1. Unpacks each AAR of <target>/aars into <target>/classes (compile class path) and each AAR of
   <target>/aars-test that are not in <target>/aars into <target>/test-aar-classes
   (surefire's additional class path); keeps their res/ and manifest package.
2. Runs Debian's aapt over src/main/res and the AARs' res: <target>/resources.ap_ and R classes in
   <target>/generated-sources/r (not for the packages whose R.java the first commit holds).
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
    cmd = ['aapt', 'package', '-f', '-m', '-M', MANIFEST, '-S', os.path.join(ROOT, 'src/main/res')]
    for _, res in aars:
        if res:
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
