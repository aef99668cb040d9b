#!/usr/bin/env python3
"""Prepares the Maven build (run from the project's root before `mvn`):
1. copies the app's AARs (deps/pom.xml) and merges their classes into target/deps/aar-classes.jar;
2. rewrites the libraries' resources into a form that Debian's aapt (v1) reads, and runs aapt over them and
   src/main/res: the R classes of the app and of every library (compiled into target/deps/r-classes.jar), and
   the resource APK that Robolectric reads;
3. links every file of src/main/java that left-out.txt does not name into target/sources, the tree Maven compiles;
4. adds the Android sources of the npm packages that the React Native shell loads (NPM_SOURCES) to target/sources;
5. writes com/android/tools/test_config.properties for Robolectric;
6. builds the parcelize and Compose compiler plugins for kotlin-maven-plugin (deps/parcelize, deps/compose).
"""
import os, re, shutil, subprocess, sys, tarfile, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
DEPS = os.path.join(T, 'deps')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGES = ['ru.quarevio']
# npm packages whose Android module is plain Java: (package@version, its Java source root in the tarball).
NPM_SOURCES = [('react-native-get-random-values@1.11.0', 'package/android/src/main/java')]


def run(*cmd, quiet=False):
    if not quiet:
        subprocess.run(cmd, check=True, cwd=ROOT)
        return
    done = subprocess.run(cmd, cwd=ROOT, capture_output=True, text=True)
    if done.returncode:
        sys.stderr.write(done.stdout + done.stderr)
        raise SystemExit(f'prepare: {cmd[0]} failed')


def copy_aars():
    out = os.path.join(DEPS, 'aars')
    if not os.path.isdir(out) or not os.listdir(out):
        run('mvn', '-q', '-B', '-f', 'deps/pom.xml', 'dependency:copy-dependencies', '-DoutputDirectory=' + out)
    return sorted(os.path.join(out, f) for f in os.listdir(out) if f.endswith('.aar'))


def merge_classes(aars):
    seen = set()
    target = os.path.join(DEPS, 'aar-classes.jar')
    with zipfile.ZipFile(target + '.tmp', 'w', zipfile.ZIP_DEFLATED) as merged:
        for aar in aars:
            with zipfile.ZipFile(aar) as z:
                jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
                for j in jars:
                    tmp = os.path.join(DEPS, 'tmp.jar')
                    with open(tmp, 'wb') as f:
                        f.write(z.read(j))
                    with zipfile.ZipFile(tmp) as cz:
                        for n in cz.namelist():
                            if n.endswith('/') or n in seen or n.startswith('META-INF/MANIFEST'):
                                continue
                            seen.add(n)
                            merged.writestr(n, cz.read(n))
                    os.remove(tmp)
    os.replace(target + '.tmp', target)


API_QUALIFIER = re.compile(r'-v(\d+)$')


def rewrite_values(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<attr (format="[^"]*" )?name="(android:[^"]+)"( format="[^"]*")?\s*/>', r'<attr name="\2"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    text = text.replace('<attr name="android:lStar"/>', '')
    for name, value in macros.items():
        text = text.replace('@macro/' + name, value)
    return text


def library_res(aars):
    """Extracts and rewrites each AAR's res/; returns [(package, res dir)]."""
    libs = []
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            manifest = z.read('AndroidManifest.xml').decode() if 'AndroidManifest.xml' in names else ''
            package = re.search(r'package="([^"]+)"', manifest)
            rtxt = z.read('R.txt').decode() if 'R.txt' in names else ''
            res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
            if not package or not rtxt.strip():
                continue
            out = os.path.join(DEPS, 'res', name)
            shutil.rmtree(out, ignore_errors=True)
            macros = {}
            for n in res:
                if n.endswith('.xml') and n.split('/')[1].startswith('values'):
                    for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(n).decode()):
                        macros[m.group(1)] = m.group(2)
            for n in res:
                folder = n.split('/')[1]
                q = API_QUALIFIER.search(folder)
                if q and int(q.group(1)) >= 30:
                    continue
                data = z.read(n)
                if n.endswith('.xml'):
                    text = data.decode()
                    if folder.startswith('values'):
                        text = rewrite_values(text, macros)
                    else:
                        text = re.sub(r'"@id/', '"@+id/', text)
                        for mname, value in macros.items():
                            text = text.replace('@macro/' + mname, value)
                    data = text.encode()
                path = os.path.join(out, n[len('res/'):])
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, 'wb') as f:
                    f.write(data)
            os.makedirs(out, exist_ok=True)
            libs.append((package.group(1), out))
    return libs


def aapt(libs):
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages = sorted(set(APP_PACKAGES + [p for p, _ in libs]))
    cmd = ['aapt', 'package', '-f', '-m', '-J', gen, '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res']
    for _, res in libs:
        cmd += ['-S', res]
    cmd += ['--auto-add-overlay', '-I', FRAMEWORK, '--extra-packages', ':'.join(packages),
            '-F', os.path.join(T, 'resources.ap_')]
    cmd += ['-A', merge_assets()]
    run(*cmd, quiet=True)
    sources = []
    for dirpath, _, files in os.walk(gen):
        if 'R.java' in files:
            add_lstar(os.path.join(dirpath, 'R.java'))
            sources.append(os.path.join(dirpath, 'R.java'))
    classes = os.path.join(DEPS, 'r-classes')
    shutil.rmtree(classes, ignore_errors=True)
    run('javac', '-nowarn', '-encoding', 'UTF-8', '-d', classes, *sources)
    run('jar', 'cf', os.path.join(DEPS, 'r-classes.jar'), '-C', classes, '.')


def merge_assets():
    """src/main/assets and every AAR's assets/, in one folder for aapt and Robolectric."""
    out = os.path.join(DEPS, 'assets')
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    for aar in sorted(os.listdir(os.path.join(DEPS, 'aars'))):
        with zipfile.ZipFile(os.path.join(DEPS, 'aars', aar)) as z:
            for n in z.namelist():
                if n.startswith('assets/') and not n.endswith('/'):
                    path = os.path.join(out, n[len('assets/'):])
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    with open(path, 'wb') as f:
                        f.write(z.read(n))
    own = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(own):
        shutil.copytree(own, out, dirs_exist_ok=True)
    return out


def add_lstar(path):
    """androidx.core reads R.styleable.ColorStateListItem_android_lStar (API 31), which aapt can't know: put
    android.R.attr.lStar back into the array, after the framework's ids, and shift the indexes after it."""
    text = open(path).read()
    m = re.search(r'public static final int\[\] ColorStateListItem = \{([^}]*)\};', text)
    if not m or 'ColorStateListItem_android_lStar' in text:
        return
    ids = [i.strip() for i in m.group(1).split(',') if i.strip()]
    at = sum(1 for i in ids if int(i, 16) < 0x7f000000)
    ids.insert(at, '0x0101064e')
    text = text.replace(m.group(0), 'public static final int[] ColorStateListItem = {\n            '
                        + ', '.join(ids) + '\n        };')

    def shift(mm):
        n = int(mm.group(2))
        return f'public static final int ColorStateListItem_{mm.group(1)} = {n + 1 if n >= at else n};'
    text = re.sub(r'public static final int ColorStateListItem_(\w+) = (\d+);', shift, text)
    text = text.replace('public static final int[] ColorStateListItem = {',
                        f'public static final int ColorStateListItem_android_lStar = {at};\n        '
                        'public static final int[] ColorStateListItem = {', 1)
    open(path, 'w').write(text)


def left_out():
    paths = []
    with open(os.path.join(ROOT, 'left-out.txt')) as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith('#'):
                paths.append(line.split()[0].rstrip('/'))
    return paths


def link_sources():
    src = os.path.join(ROOT, 'src', 'main', 'java')
    out = os.path.join(T, 'sources')
    shutil.rmtree(out, ignore_errors=True)
    excluded = left_out()
    count = 0
    for dirpath, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(dirpath, name), src)
            if any(rel == p or rel.startswith(p + '/') for p in excluded):
                continue
            dest = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(os.path.join(dirpath, name), dest)
            count += 1
    os.makedirs(out, exist_ok=True)
    print(f'prepare: {count} source files in the build, {len(excluded)} paths left out (left-out.txt)')


def npm_sources():
    cache = os.path.join(DEPS, 'npm')
    os.makedirs(cache, exist_ok=True)
    for spec, root in NPM_SOURCES:
        name = spec.replace('@', '-', 1) + '.tgz'
        if not os.path.exists(os.path.join(cache, name)):
            run('npm', 'pack', spec, '--pack-destination', cache, quiet=True)
        with tarfile.open(os.path.join(cache, name)) as tgz:
            for member in tgz.getmembers():
                if member.isfile() and member.name.startswith(root + '/') and member.name.endswith('.java'):
                    dest = os.path.join(T, 'sources', os.path.relpath(member.name, root))
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    with open(dest, 'wb') as out:
                        out.write(tgz.extractfile(member).read())


def test_config():
    d = os.path.join(T, 'test-config', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write(f'android_resource_apk={T}/resources.ap_\n'
                f'android_merged_manifest={ROOT}/src/main/AndroidManifest.xml\n'
                f'android_merged_assets={DEPS}/assets\n'
                'android_custom_package=ru.quarevio.client\n')


def main():
    # target/deps is made anew whenever deps/pom.xml changes.
    stamp = os.path.join(DEPS, 'pom.xml')
    with open(os.path.join(ROOT, 'deps', 'pom.xml')) as f:
        wanted = f.read()
    if not os.path.exists(stamp) or open(stamp).read() != wanted:
        shutil.rmtree(DEPS, ignore_errors=True)
    os.makedirs(DEPS, exist_ok=True)
    if not os.path.exists(os.path.join(DEPS, 'parcelize-compiler.jar')):
        run('mvn', '-q', '-B', '-f', 'deps/parcelize/pom.xml', 'package')
    if not os.path.exists(os.path.join(DEPS, 'compose-compiler.jar')):
        run('mvn', '-q', '-B', '-f', 'deps/compose/pom.xml', 'package')
    aars = copy_aars()
    if not os.path.exists(os.path.join(DEPS, 'aar-classes.jar')):
        merge_classes(aars)
        with open(stamp, 'w') as f:
            f.write(wanted)
    aapt(library_res(aars))
    link_sources()
    npm_sources()
    test_config()


if __name__ == '__main__':
    sys.exit(main())
