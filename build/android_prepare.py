#!/usr/bin/env python3
"""Prepares the Android parts of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unzips the classes of each AAR that maven-dependency-plugin copied to target/aars into
   target/classes (runtime AARs) or target/test-classes (AARs only the tests bring).
2. Merges the libraries' manifests into src/main/AndroidManifest.xml.
3. Compiles src/main/res with the libraries' res through Debian's aapt, giving the app's R,
   one R per library package (from the libraries' R.txt with the app's values) and the
   resources file.
4. Writes the test_config.properties through which Robolectric finds the manifest and resources.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

ANDROID = 'http://schemas.android.com/apk/res/android'
APP_PACKAGE = 'com.obdato.codescanner'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# aapt v1 fails on attributes that these define in another format than support 28 does.
SKIPPED_RES = ('androidx.core.core-', 'androidx.coordinatorlayout.coordinatorlayout-')

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
target = os.path.join(base, 'target')
work = os.path.join(target, 'android')
classes = os.path.join(target, 'classes')
test_classes = os.path.join(target, 'test-classes')
gen = os.path.join(target, 'generated-sources', 'r')


def unzip_jar(data, dest):
    os.makedirs(dest, exist_ok=True)
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.startswith('META-INF/') or name.endswith('/'):
                continue
            path = os.path.join(dest, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(jar.read(name))


def explode(aar_dir, dest_classes):
    """Unzips each AAR; returns (name, folder) pairs."""
    out = []
    for aar in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
        name = aar[:-4]
        folder = os.path.join(work, 'aar', name)
        shutil.rmtree(folder, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
            z.extractall(folder)
            for entry in z.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    unzip_jar(z.read(entry), dest_classes)
        out.append((name, folder))
    return out


def merge_manifest(libs):
    ET.register_namespace('android', ANDROID)
    ET.register_namespace('tools', 'http://schemas.android.com/tools')
    tree = ET.parse(os.path.join(base, 'src', 'main', 'AndroidManifest.xml'))
    root = tree.getroot()
    app = root.find('application')
    have = {(e.tag, e.get('{%s}name' % ANDROID)) for e in list(root) + list(app)}
    for _, folder in libs:
        path = os.path.join(folder, 'AndroidManifest.xml')
        if not os.path.exists(path):
            continue
        text = open(path, encoding='utf-8').read().replace('${applicationId}', APP_PACKAGE)
        lib = ET.fromstring(text)
        package = lib.get('package')
        for child in lib:
            if child.tag == 'uses-permission' and (child.tag, child.get('{%s}name' % ANDROID)) not in have:
                root.insert(0, child)
                have.add((child.tag, child.get('{%s}name' % ANDROID)))
        lib_app = lib.find('application')
        if lib_app is None:
            continue
        for child in lib_app:
            name = child.get('{%s}name' % ANDROID)
            if name and name.startswith('.'):
                name = package + name
                child.set('{%s}name' % ANDROID, name)
            if (child.tag, name) not in have:
                app.append(child)
                have.add((child.tag, name))
    os.makedirs(work, exist_ok=True)
    merged = os.path.join(work, 'AndroidManifest.xml')
    tree.write(merged, encoding='utf-8', xml_declaration=True)
    return merged


def read_r_txt(path):
    """Returns {(type, name): (java_type, value)} from an R.txt."""
    entries = {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) == 4:
            entries[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return entries


def write_r(package, names, app_values):
    types = {}
    for (rtype, name), (java_type, value) in names.items():
        # Resources that aapt left out keep the library's own values.
        types.setdefault(rtype, []).append((name, app_values.get((rtype, name), (java_type, value))))
    lines = ['package %s;' % package, '', 'public final class R {']
    for rtype in sorted(types):
        lines.append('    public static final class %s {' % rtype)
        for name, (java_type, value) in sorted(types[rtype]):
            lines.append('        public static %s %s = %s;' % (java_type, name, value))
        lines.append('    }')
    lines.append('}')
    folder = os.path.join(gen, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(lines) + '\n')


def main():
    main_libs = explode(os.path.join(target, 'aars', 'main'), classes)
    main_names = {n for n, _ in main_libs}
    test_dir = os.path.join(target, 'aars', 'test')
    test_only = os.path.join(work, 'aars-test-only')
    shutil.rmtree(test_only, ignore_errors=True)
    os.makedirs(test_only)
    for aar in os.listdir(test_dir) if os.path.isdir(test_dir) else []:
        if aar[:-4] not in main_names:
            shutil.copy(os.path.join(test_dir, aar), test_only)
    explode(test_only, test_classes)

    manifest = merge_manifest(main_libs)
    shutil.rmtree(gen, ignore_errors=True)
    symbols = os.path.join(work, 'symbols')
    os.makedirs(symbols, exist_ok=True)
    os.makedirs(gen, exist_ok=True)
    resources = os.path.join(target, 'resources.ap_')
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest,
               '-S', os.path.join(base, 'src', 'main', 'res')]
    for name, folder in main_libs:
        if os.path.isdir(os.path.join(folder, 'res')) and not name.startswith(SKIPPED_RES):
            command += ['-S', os.path.join(folder, 'res')]
    command += ['-I', FRAMEWORK, '-J', gen, '--output-text-symbols', symbols, '-F', resources]
    subprocess.run(command, check=True)

    app_values = read_r_txt(os.path.join(symbols, 'R.txt'))
    packages = {}
    for _, folder in main_libs:
        r_txt = os.path.join(folder, 'R.txt')
        manifest_path = os.path.join(folder, 'AndroidManifest.xml')
        if not os.path.exists(r_txt) or not os.path.exists(manifest_path):
            continue
        package = ET.parse(manifest_path).getroot().get('package')
        if package != APP_PACKAGE:
            packages.setdefault(package, {}).update(read_r_txt(r_txt))
    for package, names in packages.items():
        write_r(package, names, app_values)

    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (manifest, resources, APP_PACKAGE))


main()
